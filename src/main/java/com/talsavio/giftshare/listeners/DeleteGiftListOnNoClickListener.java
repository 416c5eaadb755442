/*
 * Forwards a tap on the "no" button of the gift-list delete prompt to the activity's
 * cancelListDelete, so the list is kept.
 */
package com.talsavio.giftshare.listeners;

import android.view.View;

import com.talsavio.giftshare.mobile.GiftRequestsByListActivity;

public class DeleteGiftListOnNoClickListener implements View.OnClickListener{

	GiftRequestsByListActivity activity;
	@Override
	public void onClick(View v) {
		activity.cancelListDelete();
		
	}
	
	/**
	 * The activity is required, since onClick calls it without a null check.
	 */
	public DeleteGiftListOnNoClickListener(GiftRequestsByListActivity acitivty){
		this.activity = acitivty;
	}
}
