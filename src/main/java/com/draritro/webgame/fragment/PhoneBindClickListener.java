/*
 * Shows the phone-binding panel, fills its username field from the cached account record, and
 * counts the click as a bind or unbind request.
 */
package com.draritro.webgame.fragment;

import android.view.View;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.draritro.mobilelog.external.MobileLog;
import com.draritro.webgame.data.AccountInfo;
import com.draritro.webgame.data.AppConfig;
import com.draritro.webgame.util.LogUtil;
import com.draritro.webgame.util.storage.AccountCache;

import java.io.File;

/**
 * 绑定手机按钮 -> 绑定手机界面
 */
final class PhoneBindClickListener implements View.OnClickListener {
    private AccountFragment fragment;

    PhoneBindClickListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 显示修改绑定手机界面
     */
    @Override
    public final void onClick(View v) {
        // 显示绑定手机界面
        fragment.showPanel(fragment.bindingMobilePanel);
        
        // 读取并显示账户信息
        AccountInfo accountInfo = AccountCache.get(AppConfig.dataDir + fragment.getActivity().getPackageName() + File.separator + AppConfig.accountFileName).getAccount();

        // A null cached account leaves the username field unchanged; the panel has already been
        // switched either way.
        if (accountInfo != null) {
            String userName = accountInfo.getUsername();
            fragment.bindingUsernameText.setText(userName);
        }
        
        // unbound is read from the fragment at click time: true counts a bind click and false
        // counts an unbind click. Each case sends its own log line, MobileProbe event and
        // MobileLog event.
        if (fragment.unbound) {
			LogUtil.log("AccountFragment", "cnzz统计:绑定手机");
			MobileProbe.onEvent(fragment.getActivity(), "绑定手机", 1L);
			MobileLog.onEvent(fragment.getActivity(), "绑定手机点击", 1L);
        } else {
			LogUtil.log("AccountFragment", "cnzz统计:解绑手机");
			MobileProbe.onEvent(fragment.getActivity(), "解绑手机", 1L);
			MobileLog.onEvent(fragment.getActivity(), "解绑手机点击", 1L);
        }
    }
}
