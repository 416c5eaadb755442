/*
 * Forwards a tap on the "no" button of the sent-invitation removal prompt to the activity's
 * cancelRemoveInvitation, leaving the invitation in place.
 */
package com.talsavio.giftshare.listeners;

import android.view.View;

import com.talsavio.giftshare.mobile.SentInvitationsActivity;

public class RemoveInvitationOnNoClickListener implements View.OnClickListener{

	SentInvitationsActivity activity;
	@Override
	public void onClick(View v) {
		activity.cancelRemoveInvitation();
		
	}
	
	/**
	 * The activity is required, since onClick uses it unchecked.
	 */
	public RemoveInvitationOnNoClickListener(SentInvitationsActivity acitivty){
		this.activity = acitivty;
	}

}
