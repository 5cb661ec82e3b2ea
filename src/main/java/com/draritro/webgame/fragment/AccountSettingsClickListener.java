/*
 * Forwards a click to AccountFragment.submitBindMobile; the listener holds no state beyond that
 * fragment reference.
 */
package com.draritro.webgame.fragment;

import android.view.View;

final class AccountSettingsClickListener implements View.OnClickListener {
    private AccountFragment fragment;

    AccountSettingsClickListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 提交手机绑定
     */
    @Override
    public final void onClick(View v) {   	
        fragment.submitBindMobile();
    }
}
