/*
 * Closes the AccountActivity loading dialog if one is set and clears the field, so a second run
 * does nothing.
 */
package com.draritro.webgame.activity.account;

final class DismissRunnable implements Runnable {
	
	private AccountActivity activity;
	
	DismissRunnable(AccountActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
			activity.loadingDialog = null;
		}
	}
}
