/*
 * Forwards a tap on the "yes" button of the sent-invitation removal prompt to the activity's
 * removeInvitation, which removes the invitation.
 */
package com.talsavio.giftshare.listeners;

import android.view.View;

import com.talsavio.giftshare.mobile.SentInvitationsActivity;

public class RemoveInvitationOnYesClickListener implements View.OnClickListener{
	SentInvitationsActivity activity;
	@Override
	public void onClick(View v) {
		activity.removeInvitation();
	}
	
	/**
	 * The activity is required, since onClick uses it unchecked.
	 */
	public RemoveInvitationOnYesClickListener(SentInvitationsActivity activity){
		this.activity = activity;
	}

}
