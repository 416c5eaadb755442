/*
 * Forwards a tap on the "yes" button of the send-invitation prompt to the activity's
 * sendInvitation, always passing true.
 */
package com.talsavio.giftshare.listeners;

import android.view.View;

import com.talsavio.giftshare.mobile.GiftListDetailsActivity;

public class SendinvitationOnYesClickListener implements View.OnClickListener{
	GiftListDetailsActivity activity;
	@Override
	public void onClick(View v) {
		activity.sendInvitation(true);
	}
	
	
	/**
	 * The activity is required, since onClick calls it without a null check.
	 */
	public SendinvitationOnYesClickListener(GiftListDetailsActivity acitivty){
		this.activity = acitivty;
	}

}
