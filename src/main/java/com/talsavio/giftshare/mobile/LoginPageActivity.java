/*
 * Password step of login for an account whose email arrives in the "email" extra. The login button
 * runs LoginProgressTask, which shows a progress dialog on the UI thread and calls
 * DTOAccessor.updateAccounts on a worker thread. On success it saves the email, the password and
 * an automatic-login flag, then finishes with RESULT_OK. The forgotten-password button runs
 * SendLostPasswordProgressTask, which shows a toast on success. Both tasks leave their error text
 * in the shared errorMessage field for the alert shown on failure, and both close the pw popup
 * before they start.
 */
package com.talsavio.giftshare.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talsavio.giftadvisor.dto.AuthorizationException;
import com.talsavio.giftadvisor.dto.GiftList;

import java.io.IOException;

public class LoginPageActivity extends Activity {

	private Vibrator vibrator;
	private PopupWindow pw;
	/**
	 * Written by the background tasks and read by their failure alerts; each task clears it to an
	 * empty string first, so it holds only the latest task's error.
	 */
	private String errorMessage;
	public boolean accountCreated = false;
	EditText tbpassword;
	/**
	 * Stays null when the launching intent has no non-empty "email" extra; both tasks and the
	 * popup text use it as it is.
	 */
	String email;
	TextView twEmail;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.loginpage);		
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		tbpassword = (EditText) this.findViewById(R.id.editTextPassword);
		
        twEmail = (TextView) findViewById(R.id.textViewEmail);

    	Bundle extras = getIntent().getExtras();
    	if (extras != null) {
    	    String message = extras.getString("email");
    	    if (message != null && message.length() > 0) {
    	    	this.email = message;
    	    	twEmail.setText(email);
    	    }
    	}
	}
	
	/**
	 * Builds a focusable popup of 250 by 150 pixels centred on the screen, asking whether to send
	 * the password to email. The No button closes it through cancelSendLostEmail, and any failure
	 * while inflating or finding views is printed rather than thrown.
	 */
	public void initiateDeleteGiftQuestionPopup(GiftList gl) {
		try {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.questionpopup,
		                               (ViewGroup) findViewById(R.id.popup_element));
			// Kept in pw so cancelSendLostEmail and each task's onPreExecute can dismiss it later.
			pw = new PopupWindow(layout, 250, 150, true);
			pw.showAtLocation(layout, Gravity.CENTER, 0, 0);
			Button buttonYes = (Button) layout.findViewById(R.id.buttonPopupYes);
			buttonYes.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
				}
			});
			Button buttonNo = (Button) layout.findViewById(R.id.buttonPopupNo);
			buttonNo.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					cancelSendLostEmail();
					
				}
			});
			TextView textViewMessage = (TextView) layout.findViewById(R.id.popupMessage);
			String message = "Send password to " + email;
			textViewMessage.setText(message);
		}
    	catch (Exception e) {
    		e.printStackTrace();
    	}

    }
    
    public void buttonLoginOnClick(View view) {
		// A new task is created on every click, because an AsyncTask instance can be executed only
		// once.
		LoginProgressTask loginTask = new LoginProgressTask(this);
		loginTask.execute();
    }
    
    public void buttonSendForgottenPasswordOnClick(View view) {
    	SendLostPasswordProgressTask sendPWTask = new SendLostPasswordProgressTask(this);
    	sendPWTask.execute();
    }
    
    void vibrate(long amilliSec) {
		if (vibrator != null) {
			vibrator.vibrate(amilliSec);
		}
	}

 
    
    public void cancelSendLostEmail() {
    	if (pw != null) {
    		pw.dismiss();
    	}
    }
    
    private class LoginProgressTask extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog dialog;
        private LoginPageActivity activity;
        private Context context;
        
        /**
         * The dialog is built in the constructor, on the calling UI thread, so onPreExecute can
         * show it straight away.
         */
        public LoginProgressTask(LoginPageActivity activity) {
            this.activity = activity;
            this.context = activity;
            dialog = new ProgressDialog(context);
        }

        // can use UI thread here
        @Override
        protected void onPreExecute() {
        	// Any open popup is dismissed before the progress dialog appears.
        	if (pw != null) {
        		pw.dismiss();
        	}
            this.dialog.setMessage("Logging in");
            this.dialog.show();
        }
 
        // automatically done on worker thread (separate from UI thread)
        @Override
        protected Boolean doInBackground(final String... args) {
    		boolean result = false;
    		try {
    			// Cleared first so the message from an earlier attempt can't reach this attempt's
    			// alert.
    			LoginPageActivity.this.errorMessage = "";
                SharedPreferences prefs = PreferenceManager .getDefaultSharedPreferences(activity);
                // Runs on the worker thread; vibrate only uses the Vibrator service and touches no
                // views.
                vibrate(50);
    			try {
    	    		// The flag is false during the call and becomes true only if updateAccounts
    	    		// returns without throwing.
    	    		DTOAccessor.isLoggedIn = false;
					DTOAccessor.updateAccounts(LoginPageActivity.this.email, LoginPageActivity.this.tbpassword.getText().toString());
    				DTOAccessor.isLoggedIn = true;
                    // Three separate synchronous commits save the account id, the password text
                    // and the automatic-login flag, in that order, only after updateAccounts has
                    // succeeded.
                    prefs.edit().putString(activity.getString(R.string.accountId), LoginPageActivity.this.email).commit();
                    prefs.edit().putString(activity.getString(R.string.pw), LoginPageActivity.this.tbpassword.getText().toString()).commit();
                    prefs.edit().putBoolean(activity.getString(R.bool.loginAutomatically), true).commit();
            		Intent intent = activity.getIntent(); 
            		String msg = "LoginActivity";
            		intent.putExtra("activity", msg);
            		// The same result is set again in onPostExecute, using the same intent and
            		// extra.
            		LoginPageActivity.this.setResult(RESULT_OK, intent);
    				result = true;
    			} catch (AuthorizationException e) {
    	    		// A rejected login resets the flag and keeps the exception's message for the
    	    		// alert.
    	    		DTOAccessor.isLoggedIn = false;
    				result = false;
    				LoginPageActivity.this.errorMessage = e.getMessage();
    			} catch (IOException e) {
    				// Network failures get a fixed message, and the login flag stays false as it
    				// was set before the call.
    				result = false;
					LoginPageActivity.this.errorMessage = "Problem with network. Please try again later.";
				}
    		}
    		catch (Exception e) {
    			// Any other exception leaves result false and stores its message, which may be
    			// null, for the alert.
    			LoginPageActivity.this.errorMessage = e.getMessage();
    		} 
			return result;
		}

        // can use UI thread here
        @Override
        protected void onPostExecute(final Boolean success) {
            // The outcome is handled only while the progress dialog is still showing; if it is
            // already gone, neither finish nor the alert happens.
            if (dialog.isShowing()) {
                dialog.dismiss();
	            // Unboxing is safe here because doInBackground always returns a boxed primitive
	            // and never null.
	            if (success) {
	        		Intent intent = activity.getIntent(); 
	        		String msg = "LoginActivity";
	        		intent.putExtra("activity", msg);
	        		LoginPageActivity.this.setResult(RESULT_OK, intent);
	        		activity.finish();
	            } 
	            else {
	            	// onPostExecute already runs on the UI thread, so runOnUiThread runs this
	            	// block immediately.
	            	activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
			                // Handle error
			                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			                // Shows whichever message doInBackground left in errorMessage.
			                builder.setMessage(LoginPageActivity.this.errorMessage)
				               .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				                   public void onClick(DialogInterface dialog, int id) {
				                        dialog.dismiss();
				                   }
				               });
			                builder.show();
						}
	            	});
	            }
            }
        }
    };
    
    private class SendLostPasswordProgressTask extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog dialog;
        private LoginPageActivity activity;
        private Context context;
        
        public SendLostPasswordProgressTask(LoginPageActivity activity) {
            this.activity = activity;
            this.context = activity;
            dialog = new ProgressDialog(context);
        }

        // can use UI thread here
        @Override
        protected void onPreExecute() {
        	if (pw != null) {
        		pw.dismiss();
        	}
            this.dialog.setMessage("Sending email");
            this.dialog.show();
        }
 
        // automatically done on worker thread (separate from UI thread)
        @Override
        protected Boolean doInBackground(final String... args) {
    		boolean result = false;
    		try {
    			LoginPageActivity.this.errorMessage = "";
    			try {
					// Sends to the email taken from the intent extra; the password field plays no
					// part in this request.
					DTOAccessor.sendPassword(LoginPageActivity.this.email);
					result = true;
				} catch (IOException e) {
					// Network failures get the same fixed retry message as login.
					result = false;
					LoginPageActivity.this.errorMessage = "Problem with network. Please try again later.";
				}
    		}
    		catch (Exception e) {
    			// Any other exception ends up here with its own message, and result stays false.
    			LoginPageActivity.this.errorMessage = e.getMessage();
    		} 
			return result;
		}

        // can use UI thread here
        @Override
        protected void onPostExecute(final Boolean success) {
            if (dialog.isShowing()) {
                dialog.dismiss();
	            // Success is reported with a long toast naming the address; failure uses the same
	            // alert pattern as login.
	            if (success) {
	            	Toast.makeText(context, "Password sent to " + LoginPageActivity.this.email, Toast.LENGTH_LONG).show();
	            } 
	            else {
	            	activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
			                // Handle error
			                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			                builder.setMessage(LoginPageActivity.this.errorMessage)
				               .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				                   public void onClick(DialogInterface dialog, int id) {
				                        dialog.dismiss();
				                   }
				               });
			                builder.show();
						}
	            	});
	            }
            }
        }
    };



}
