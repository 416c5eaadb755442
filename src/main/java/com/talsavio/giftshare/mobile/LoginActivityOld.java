/*
 * Login screen that tracks login through the static DTOAccessor.isLoggedIn flag, which onCreate
 * resets to false. onCreate fills the account field with the account id saved in preferences and
 * shows any non-empty "message" extra. Both leaving paths reuse the launching intent as the result
 * with the extra "activity" set to "LoginActivity". Back closes the screen with RESULT_CANCELED. A
 * RESULT_OK from the create-account screen closes it with RESULT_OK. The options menu can open
 * settings, log out or open received invitations, and its items are enabled only while logged in.
 * Lost-password handling reads the email from editPopupEmail and closes the pw popup.
 */
package com.talsavio.giftshare.mobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsavio.giftadvisor.dto.SystemException;

import java.io.IOException;

public class LoginActivityOld extends Activity {
	private Vibrator vibrator;
	/**
	 * sendLostEmail, cancelSendLostEmail and LoginProgressTask.onPreExecute all dismiss this
	 * popup, and each checks it for null first.
	 */
	private PopupWindow pw;
	TextView twMessage;
	private String errorMessage;
	/**
	 * sendLostEmail reads this field and then clears it, so a second call without a new value
	 * sends nothing.
	 */
	EditText editPopupEmail;
	public boolean accountCreated = false;

    @Override
	public void onBackPressed() {
		// The result carries the launching intent's extras plus "activity", so the caller can tell
		// which screen closed; RESULT_CANCELED means no login or account creation happened here.
		Intent intent = getIntent(); 
		String msg = "LoginActivity";
		intent.putExtra("activity", msg);
		this.setResult(RESULT_CANCELED, intent);
		finish();
	}
    
	@Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        try {
            // Every entry to this screen counts as logged out until something sets the flag again;
            // onPrepareOptionsMenu reads it to enable the menu items.
            DTOAccessor.isLoggedIn = false;
        	vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	        setContentView(R.layout.main);
	        twMessage = (TextView) findViewById(R.id.textViewMessage);
	        SharedPreferences prefs = PreferenceManager .getDefaultSharedPreferences(this);
	        // Pre-fills the account field with the last saved account id, or an empty string when
	        // none was stored.
	        String login = prefs.getString(getString(R.string.accountId), "");
	        prefs.getString(getString(R.string.pw), "");
	        EditText tblogin = (EditText) this.findViewById(R.id.editTextAccountId);
	        tblogin.setText(login);
	
	    	// Only a non-empty "message" extra replaces the text view's content; a missing bundle
	    	// or blank message leaves the layout's default.
	    	Bundle extras = getIntent().getExtras();
	    	if (extras != null) {
	    	    String message = extras.getString("message");
	    	    if (message != null && message.length() > 0) {
	    	    	twMessage.setText(message);
	    	    }
	    	}
       	}
    	catch (Exception e) {
    		// Any failure while building the screen is only printed, so the activity stays open
    		// with whatever views were set up before the failure.
    		e.printStackTrace();
	    	}
    }
    
    public void initiateLostPasswordPopup() {

    }

    public void buttonLoginOnClick(View view) {
    }
    
    public void buttonCreateAccountOnClick(View view) {
    	this.accountCreated = false;
  		vibrate(50);
		Intent intent = new Intent(this,CreateAccountActivity.class);
		// The request code is not checked in onActivityResult, so any RESULT_OK return from the
		// child closes this screen.
		startActivityForResult(intent, 0);
    }
    
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful child result is passed back: this activity finishes with RESULT_OK and
		// the same "activity" extra as onBackPressed, while a cancelled child leaves the login
		// screen showing.
		if (resultCode == RESULT_OK) {
			Intent intent = getIntent(); 
			String msg = "LoginActivity";
			intent.putExtra("activity", msg);
			this.setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	void vibrate(long amilliSec) {
		if (vibrator != null) {
			vibrator.vibrate(amilliSec);
		}
	}    

    @Override
	protected void onResume() {
		super.onResume();
	}
    
    public boolean onCreateOptionsMenu(Menu menu) {
       
        // Returning false tells Android not to display the options menu, and nothing is inflated
        // into it here.
        return false;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
    	// True reports the item as handled; unknown ids reach the default branch and return false
    	// so the framework can pass them on.
    	boolean availableOption = true;
        switch (item.getItemId()) {
        case R.id.itemSettings:
            startActivity(new Intent(this, Prefs.class));
            break;
        
        case R.id.itemLogOut:
            SharedPreferences prefs = PreferenceManager .getDefaultSharedPreferences(this);
            // Clears the stored automatic-login flag with a synchronous commit before this screen
            // closes.
            prefs.edit().putBoolean(getString(R.bool.loginAutomatically), false).commit();
            this.finish();
            break;
        
        case R.id.itemReceivedInvitationsMenu:
            startActivity(new Intent(this, ReceivedInvitationsActivity.class));
        break;
        
        default:
        	availableOption = false;
            break;
        }
    	return availableOption;
    }

    @Override
	public boolean onPrepareOptionsMenu(Menu menu) {
    	// Items are addressed by position 0 to 2, so the menu must hold at least three items, and
    	// all three are enabled only while DTOAccessor reports a login.
    	menu.getItem(0).setEnabled(DTOAccessor.isLoggedIn);
    	menu.getItem(1).setEnabled(DTOAccessor.isLoggedIn);
    	menu.getItem(2).setEnabled(DTOAccessor.isLoggedIn);
		return true;
	}

	public void sendLostEmail() {
    	TextView twMessage = (TextView) findViewById(R.id.textViewMessage);
    	// Red is the colour for both failure outcomes; only a successful send switches the text
    	// back to black before the confirmation is shown.
    	twMessage.setTextColor(Color.RED);
    	if (editPopupEmail != null) {
    		String email = editPopupEmail.getText().toString();
    		try {
				DTOAccessor.sendPassword(email);
				twMessage.setTextColor(Color.BLACK);
				String message = "Your password has been sent to " + email; 
				twMessage.setText(message);
			} catch (IOException e) {
		    	TextView twmessages = (TextView) findViewById(R.id.textViewMessage);
		    	// A network failure keeps the red colour and shows a fixed retry message instead
		    	// of the exception text.
		    	twmessages.setText("Problem with network. Please try again later.");
			} catch (SystemException e) {
				e.printStackTrace();
		    	TextView twErrorMessage = (TextView) findViewById(R.id.textViewMessage);
		    	// Shows the SystemException's own message in red.
		    	twErrorMessage.setText(e.getMessage());
			}
    		// Cleared whatever the outcome, so each value placed in editPopupEmail leads to at
    		// most one send.
    		editPopupEmail = null;
    	}
    	if (pw != null) {
    		pw.dismiss();
    	}
    }
    
    public void cancelSendLostEmail() {
    	if (pw != null) {
    		pw.dismiss();
    	}
    }
    
	public void buttonSendPasswordOnClick(View view) {
		try {
			initiateLostPasswordPopup();
		}
		catch (Exception e) {

		}
    	}
	
    private class LoginProgressTask extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog dialog;
        private Context context;

        public LoginProgressTask(LoginActivityOld activity) {
        }
        
        @Override
        protected void onPreExecute() {
        	if (pw != null) {
        		pw.dismiss();
        	}
            this.dialog.setMessage("Logging in");
            this.dialog.show();
        }
  
        @Override
        protected void onPostExecute(final Boolean success) {
            // The result is acted on only while the progress dialog is still showing.
            if (dialog.isShowing()) {
                dialog.dismiss();
                success.booleanValue();
            }
        }
  
        @Override
        protected Boolean doInBackground(final String... args) {
    		boolean result = false;
			return result;
		}
	};
}
