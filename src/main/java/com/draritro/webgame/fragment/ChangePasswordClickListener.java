/*
 * Shows the change-password panel, fills its username and current-password fields from the cached
 * account record, and counts the click with three analytics calls.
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
 * 密码修改按钮 -> 修改密码界面
 */
final class ChangePasswordClickListener implements View.OnClickListener {
    private AccountFragment fragment;

    ChangePasswordClickListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 显示密码修改界面
     */
    @Override
    public final void onClick(View v) {
        // 显示密码修改界面
        fragment.showPanel(fragment.changePasswordPanel);
        
        // 读取并显示账户信息
        AccountInfo accountInfo = AccountCache.get(AppConfig.dataDir + fragment.getActivity().getPackageName() + File.separator + AppConfig.accountFileName).getAccount();

        // The cache path is dataDir, then the package name, a separator and accountFileName. When
        // no account is cached, both fields keep their previous text.
        if (accountInfo != null) {
            String userName = accountInfo.getUsername();
            String passWord = accountInfo.getPassword();
            
            fragment.changeUsernameText.setText(userName);
            fragment.currentPasswordText.setText(passWord);
        }

		// The counts are sent whether or not an account was found.
		LogUtil.log("AccountFragment", "cnzz统计:修改密码");
		MobileProbe.onEvent(fragment.getActivity(), "修改密码", 1L);
		MobileLog.onEvent(fragment.getActivity(), "修改密码点击", 1L);
    }
}
