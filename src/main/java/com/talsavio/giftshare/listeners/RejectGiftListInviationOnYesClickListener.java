/*
 * Forwards a tap on the "yes" button of the invitation rejection prompt to the activity's
 * rejectInvitation, which handles rejecting the received invitation.
 */
package com.talsavio.giftshare.listeners;

import android.view.View;

import com.talsavio.giftshare.mobile.ReceivedInvitationsActivity;

public class RejectGiftListInviationOnYesClickListener implements View.OnClickListener{
	ReceivedInvitationsActivity activity;
	@Override
	public void onClick(View v) {
		activity.rejectInvitation();
	}
	
	
	/**
	 * The activity is required, since onClick uses it unchecked.
	 */
	public RejectGiftListInviationOnYesClickListener(ReceivedInvitationsActivity activity){
		this.activity = activity;
	}

}
