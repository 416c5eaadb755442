/*
 * Forwards a tap on the "no" button of the send-invitation prompt to the activity's
 * cancelSendInvitation, so nothing is sent.
 */
package com.talsavio.giftshare.listeners;

import android.view.View;

import com.talsavio.giftshare.mobile.GiftListDetailsActivity;

public class SendInvitationOnNoClickListener implements View.OnClickListener{

	GiftListDetailsActivity activity;
	@Override
	public void onClick(View v) {
		activity.cancelSendInvitation();
		
	}
	
	/**
	 * The activity is required, since onClick calls it without a null check.
	 */
	public SendInvitationOnNoClickListener(GiftListDetailsActivity acitivty){
		this.activity = acitivty;
	}
}
