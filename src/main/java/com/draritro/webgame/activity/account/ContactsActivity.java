/*
 * Shows the contact screen from the kkk_contacts layout, looked up by name at runtime, and wires
 * up its two buttons.
 */
package com.draritro.webgame.activity.account;

import android.app.Activity;
import android.os.Bundle;

/**
 * The contact details of the game's service.
 */
public class ContactsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("kkk_contacts", "layout", getPackageName()));
		// kkk_back only closes this screen, while kkk_back_game closes it with RESULT_FIRST_USER.
		findViewById(getResources().getIdentifier("kkk_back", "id", getPackageName())).setOnClickListener(
				new BackClickListener(this));
		findViewById(getResources().getIdentifier("kkk_back_game", "id", getPackageName())).setOnClickListener(
				new CloseClickListener(this));
	}
}
