package com.draritro.webgame.fragment;

import android.view.View;

/**
 * 密码修改按钮 -> 修改密码界面
 */
final class SecurityClickListener implements View.OnClickListener {
    private AccountFragment fragment;

    SecurityClickListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 显示密码修改界面
     */
    @Override
    public final void onClick(View v) {
        // 显示密码修改界面
        fragment.bindChangePasswordViews();
    }
}
