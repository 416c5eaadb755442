/*
 * Forwards a tap on the "no" button of the gift delete prompt to the activity's cancelGiftDelete,
 * so the gift is kept.
 */
package com.talsavio.giftshare.listeners;

import android.view.View;

import com.talsavio.giftshare.mobile.GiftsActivity;

public class DeleteGiftOnNoClickListener implements View.OnClickListener{

	GiftsActivity activity;
	@Override
	public void onClick(View v) {
		activity.cancelGiftDelete();
		
	}

	/**
	 * The activity is required, since onClick calls it directly.
	 */
	public DeleteGiftOnNoClickListener(GiftsActivity acitivty){
		this.activity = acitivty;
	}
	

}
