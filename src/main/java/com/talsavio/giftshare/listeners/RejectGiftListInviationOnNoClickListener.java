/*
 * Forwards a tap on the "no" button of the invitation rejection prompt to the activity's
 * cancelRemoveInvitation, keeping the invitation.
 */
package com.talsavio.giftshare.listeners;

import android.view.View;

import com.talsavio.giftshare.mobile.ReceivedInvitationsActivity;

public class RejectGiftListInviationOnNoClickListener implements View.OnClickListener{

	ReceivedInvitationsActivity activity;
	@Override
	public void onClick(View v) {
		activity.cancelRemoveInvitation();
		
	}
	
	/**
	 * The activity is required, since onClick calls it without a null check.
	 */
	public RejectGiftListInviationOnNoClickListener(ReceivedInvitationsActivity acitivty){
		this.activity = acitivty;
	}
}
