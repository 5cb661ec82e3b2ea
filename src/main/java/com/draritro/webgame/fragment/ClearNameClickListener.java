/*
 * Returns AccountFragment to its menu panel, then empties the new-password input; no request is
 * cancelled here.
 */
package com.draritro.webgame.fragment;

import android.view.View;

/**
 * 返回菜单列表界面并清空输入
 */
final class ClearNameClickListener implements View.OnClickListener {
    private AccountFragment fragment;

    ClearNameClickListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 显示菜单列表界面
     */
    @Override
    public final void onClick(View v) {
        // 显示菜单列表界面
        fragment.showPanel(fragment.menuPanel);
        
        fragment.newPasswordInput.setText("");
    }
}
