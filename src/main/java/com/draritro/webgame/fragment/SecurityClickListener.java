/*
 * Forwards a click to AccountFragment.requestAuthCode; the listener holds only the fragment
 * reference and no state of its own.
 */
package com.draritro.webgame.fragment;

import android.view.View;

/**
 * 获取验证码按钮
 */
final class SecurityClickListener implements View.OnClickListener {
    private AccountFragment fragment;

    SecurityClickListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 请求验证码
     */
    @Override
    public final void onClick(View v) {
        fragment.requestAuthCode();
    }
}
