package com.draritro.webgame.fragment;

import android.view.View;

/**
 * Marks the field's row while the field has the focus.
 */
final class AuthCodeFocusListener implements View.OnFocusChangeListener {
	private AccountFragment fragment;

	AuthCodeFocusListener(AccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		fragment.authLayout.setSelected(hasFocus);
	}
}
