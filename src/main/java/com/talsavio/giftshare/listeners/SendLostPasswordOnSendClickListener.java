/*
 * Listens for taps on the send button of the lost-password dialog, holding the login activity it
 * was given at construction.
 */
package com.talsavio.giftshare.listeners;

import android.view.View;

import com.talsavio.giftshare.mobile.LoginPageActivity;

public class SendLostPasswordOnSendClickListener implements View.OnClickListener{

	LoginPageActivity activity;
	@Override
	public void onClick(View v) {
		
		
	}
	
	/**
	 * The login activity is kept in a field for the click handler.
	 */
	public SendLostPasswordOnSendClickListener(LoginPageActivity acitivty){
		this.activity = acitivty;
	}

}
