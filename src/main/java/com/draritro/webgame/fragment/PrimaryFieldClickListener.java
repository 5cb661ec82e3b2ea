/*
 * Switches the owning AccountFragment back to its menu panel on click, without clearing any input
 * or cancelling any request.
 */
package com.draritro.webgame.fragment;

import android.view.View;

/**
 * 返回菜单列表界面
 */
final class PrimaryFieldClickListener implements View.OnClickListener {
    private AccountFragment fragment;

    PrimaryFieldClickListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 显示菜单列表界面
     */
    @Override
    public final void onClick(View v) {
        // 显示菜单列表界面
        fragment.showPanel(fragment.menuPanel);
    }
}
