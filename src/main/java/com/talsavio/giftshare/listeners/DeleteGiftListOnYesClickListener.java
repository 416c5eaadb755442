/*
 * Forwards a tap on the "yes" button of the gift-list delete prompt to the activity's deleteList,
 * which carries out the removal.
 */
package com.talsavio.giftshare.listeners;

import android.view.View;

import com.talsavio.giftshare.mobile.GiftRequestsByListActivity;

public class DeleteGiftListOnYesClickListener implements View.OnClickListener{
	GiftRequestsByListActivity activity;
	@Override
	public void onClick(View v) {
		
		activity.deleteList();
	}

	/**
	 * The activity is required, since onClick calls it without a null check.
	 */
	public DeleteGiftListOnYesClickListener(GiftRequestsByListActivity acitivty){
		this.activity = acitivty;
		}
}
