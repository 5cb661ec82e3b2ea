package com.draritro.webgame.fragment;

import android.view.View;

/**
 * Marks the field's row while the field has the focus.
 */
final class PhoneFocusListener implements View.OnFocusChangeListener {
	private AccountFragment fragment;

	PhoneFocusListener(AccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		fragment.phoneLayout.setSelected(hasFocus);
	}
}
