/*
 * Makes a row of tabs act as a single choice. On a tap it clears the selected state of every child
 * in the row, selects the tapped view and asks AccountActivity to switch to this tab's index and
 * item.
 */
package com.draritro.webgame.activity.account;

import android.view.View;
import android.widget.LinearLayout;

import com.draritro.webgame.data.bean.AccountItem;

final class TabClickListener implements View.OnClickListener{
	
	private AccountActivity activity;
	private LinearLayout layout;
	private int index;
	private AccountItem item;
	
	TabClickListener(AccountActivity activity, LinearLayout layout, int index, AccountItem item){
		this.activity = activity;
		this.layout = layout;
		this.index = index;
		this.item = item;
	}
	
	@Override
	public final void onClick(View view) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			layout.getChildAt(i).setSelected(false);
		}
		view.setSelected(true);
		activity.switchTab(index, item);
	}
}
