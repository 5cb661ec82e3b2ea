/*
 * Applies the result of an account operation to AccountFragment's views. msg.what picks the
 * branch: 1 and 2 are password change success and failure, 3 and 4 phone binding, 6 and 7
 * unbinding, and 5 a bind-state reply. The handler reads and writes the fragment's package-visible
 * fields directly, so those views must already be set when a message arrives.
 */
package com.draritro.webgame.fragment;

import android.os.Handler;
import android.os.Message;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.draritro.mobilelog.external.MobileLog;
import com.draritro.webgame.session.SessionHolder;
import com.draritro.webgame.util.LogUtil;

final class AccountResultHandler extends Handler {
    private AccountFragment fragment;

    AccountResultHandler(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
    	// Runs before the switch, so every message clears the new-password field, including a
    	// bind-state reply or an unknown code.
    	fragment.newPasswordInput.setText("");
    	
         switch (msg.what) {
	         case 3:
	        	 fragment.showPanel(fragment.bindingSuccessPanel);
	        	 // Each bind and unbind branch calls refreshBindState after showing the result
	        	 // panel, whatever the outcome.
	        	 fragment.refreshBindState();
	        	 fragment.bindingTitle.setText("绑定手机");
	        	 fragment.bindingSuccessText.setText("手机绑定成功!");

				 // Only success branches are counted: a log line, a MobileProbe event and a
				 // MobileLog event, each with a count of 1.
				 LogUtil.log("AccountFragment", "cnzz统计:绑定成功数");
				 MobileProbe.onEvent(fragment.getActivity(), "绑定成功数", 1L);
		         MobileLog.onEvent(fragment.getActivity(), "绑定手机成功", 1L);
				 break;
	         case 4:
	        	 fragment.showPanel(fragment.bindingSuccessPanel);
	        	 fragment.refreshBindState();
	        	 fragment.bindingTitle.setText("绑定手机");
	        	 fragment.bindingSuccessText.setText("手机绑定失败!!");
	             break;
	         case 1:
	        	 fragment.showPanel(fragment.changeSuccessPanel);
	        	 fragment.changeSuccessText.setText("密码修改成功!");

			     LogUtil.log("AccountFragment", "cnzz统计:修改密码成功数");
			     MobileProbe.onEvent(fragment.getActivity(), "修改密码成功数", 1L);
		         MobileLog.onEvent(fragment.getActivity(), "修改密码成功", 1L);
	             break;
	         case 2:
	        	 fragment.showPanel(fragment.changeSuccessPanel);
	        	 fragment.changeSuccessText.setText("密码修改失败!");
	             break;
	         case 5:
	        	 // msg.obj must be non-null for code 5. 1001 sets the unbind label and icon, 1002
	        	 // sets the bind label and icon, and any other value leaves both unchanged.
	        	 String bindState = msg.obj.toString();
	        	 if (bindState.equals("1001")) {
	        		 fragment.bindingMobileButton.setText("手机解绑定");
	        		 // The icon is looked up by resource name at run time; getIdentifier returns 0
	        		 // if no drawable has that name.
	        		 fragment.tagIcon.setImageResource(fragment.getActivity().getResources().getIdentifier("kkk_tit_phone_normal", "drawable", fragment.getActivity().getPackageName()));
	        	 } else if (bindState.equals("1002")) {
	        		 fragment.bindingMobileButton.setText("绑定手机");
	        		 fragment.tagIcon.setImageResource(fragment.getActivity().getResources().getIdentifier("kkk_tit_phone", "drawable", fragment.getActivity().getPackageName()));
	        	 }
	        	 break;
	         case 6:
	        	 fragment.showPanel(fragment.bindingSuccessPanel);
	        	 fragment.refreshBindState();
	        	 fragment.bindingTitle.setText("解绑定手机");
	        	 fragment.bindingSuccessText.setText("解绑定成功!");
	        	 
	     		 // After a successful unbind, the stored binding for the logged-in user name is
	     		 // overwritten with an empty string.
	     		 String username = SessionHolder.getGameInfo(fragment.getActivity()).getUserInfo().getUser().getUsername();
	     		 fragment.bindingStore.save(username, "");

				 LogUtil.log("AccountFragment", "cnzz统计:解绑成功数");
				 MobileProbe.onEvent(fragment.getActivity(), "解绑成功数", 1L);
		         MobileLog.onEvent(fragment.getActivity(), "解绑手机成功", 1L);
	        	 break;
	         case 7:
	        	 fragment.showPanel(fragment.bindingSuccessPanel);
	        	 fragment.refreshBindState();
	        	 fragment.bindingSuccessText.setText("解绑定失败!!");
	        	 fragment.bindingTitle.setText("解绑定手机");
	        	 break;
         }

    }
}
