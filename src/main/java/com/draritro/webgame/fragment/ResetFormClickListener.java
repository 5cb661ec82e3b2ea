/*
 * On each click, returns AccountFragment to its menu panel, empties the phone and auth-code
 * inputs, and then calls cancelAuthRequest.
 */
package com.draritro.webgame.fragment;

import android.view.View;

/**
 * 返回菜单列表界面并清空手机号和验证码
 */
final class ResetFormClickListener implements View.OnClickListener {
    private AccountFragment fragment;

    ResetFormClickListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 显示菜单列表界面
     */
    @Override
    public final void onClick(View v) {
        // 显示菜单列表界面
        fragment.showPanel(fragment.menuPanel);
        fragment.phoneInput.setText("");
        fragment.authCodeInput.setText("");
        
        fragment.cancelAuthRequest();
    }
}
