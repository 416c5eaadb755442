/*
 * Forwards a tap on the "yes" button of the gift delete prompt to the activity's deleteGift, which
 * performs the deletion.
 */
package com.talsavio.giftshare.listeners;

import android.view.View;

import com.talsavio.giftshare.mobile.GiftsActivity;

public class DeleteGiftOnYesClickListener implements View.OnClickListener{
	GiftsActivity activity;
	@Override
	public void onClick(View v) {
		
		activity.deleteGift();
	}

	/**
	 * The activity is required, since onClick calls it directly.
	 */
	public DeleteGiftOnYesClickListener(GiftsActivity acitivty){
		this.activity = acitivty;
	}
}
