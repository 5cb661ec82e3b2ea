package com.draritro.webgame.fragment;

import android.view.View;

final class AccountSettingsClickListener implements View.OnClickListener {
    private AccountFragment fragment;

    AccountSettingsClickListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 显示绑定手机界面
     */
    @Override
    public final void onClick(View v) {   	
        fragment.bindBindingMobileViews();
    }
}
