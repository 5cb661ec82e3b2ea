package com.draritro.webgame.fragment;

import android.view.View;

/**
 * 显示菜单列表界面
 */
final class AccountMenuClickListener implements View.OnClickListener {
    private AccountFragment fragment;

    AccountMenuClickListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 显示菜单列表界面
     */
    @Override
    public final void onClick(View v) {
        fragment.bindMenuViews();
    }
}
