/*
 * Forwards a tap on the cancel button of the lost-password dialog to the login activity's
 * cancelSendLostEmail.
 */
package com.talsavio.giftshare.listeners;

import android.view.View;

import com.talsavio.giftshare.mobile.LoginPageActivity;

public class SendLostPasswordOnCancelClickListener implements View.OnClickListener{

	LoginPageActivity activity;
	@Override
	public void onClick(View v) {
		activity.cancelSendLostEmail();
		
	}
	/**
	 * The activity is required, since onClick calls it without a null check.
	 */
	public SendLostPasswordOnCancelClickListener(LoginPageActivity acitivty){
		this.activity = acitivty;
	}
}
