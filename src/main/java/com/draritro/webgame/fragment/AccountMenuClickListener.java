/*
 * Forwards a click to AccountFragment.submitNewPassword; the listener keeps only the fragment
 * reference it was built with.
 */
package com.draritro.webgame.fragment;

import android.view.View;

/**
 * 提交新密码
 */
final class AccountMenuClickListener implements View.OnClickListener {
    private AccountFragment fragment;

    AccountMenuClickListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 提交新密码
     */
    @Override
    public final void onClick(View v) {
        fragment.submitNewPassword();
    }
}
