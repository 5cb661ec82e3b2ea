package com.draritro.webgame.activity;

import android.view.View;
import android.widget.EditText;

import com.draritro.webgame.external.WebGameConnect;
import com.rayjoy.android.tank.kkk5.R;

/**
 * Pay the amount typed in editText01 (1 when empty), signed by the SDK login.
 */
final class FixedPayClickListener implements View.OnClickListener {
	private GameMenuActivity activity;

	FixedPayClickListener(GameMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// trim makes a field holding only spaces count as empty, which pays "1"; any other text is
		// passed on exactly as typed.
		String amount = ((EditText) activity.findViewById(R.id.editText01)).getText().toString().trim();
		// The null key makes pay sign with the session's user and token, so pay shows a login
		// prompt when no one is logged in.
		WebGameConnect.getInstance().pay(activity, activity.gameId, activity.channelId,
				amount.length() == 0 ? "1" : amount, null);
	}
}
