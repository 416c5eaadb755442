/*
 * Password step of account creation for the email passed in the "email" extra. The user types the
 * password twice, and Next stays disabled until both fields match and are longer than four
 * characters. The match check runs through a Handler 700 ms after the last edit in either field.
 * Next starts DisplayNameActivity with the email and the password. When that activity returns
 * RESULT_OK, this screen also finishes with RESULT_OK.
 */
package com.talsavio.giftshare.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class PasswordPageActivity extends Activity {

	TextView twEmail;
	EditText password;
	EditText confirmPassword;
	Button next;
	String email;
	Handler handler;
	TextWatcher textWatcher;
	private Runnable validationTask;

	   @Override
	    public void onCreate(Bundle icicle) {
	        super.onCreate(icicle);
	        setContentView(R.layout.inputpasswordpage);
	        twEmail = (TextView) findViewById(R.id.textViewEmail);
	        password = (EditText) findViewById(R.id.editTextPassword);
	        confirmPassword = (EditText) findViewById(R.id.editTextConfirmPassword);
	        next = (Button) findViewById(R.id.buttonNext);
	        // Stays disabled until a validation run accepts the passwords.
	        next.setEnabled(false);
			handler = new Handler(); 
			// Order matters here: the Runnable and the watcher must exist before
			// setTextChangeListeners registers the watcher on both fields.
			setValidationTask();
			setTextChangeWatcher();
			setTextChangeListeners();
	        Bundle extras = getIntent().getExtras();
	    	if (extras != null) {
	    	    String eml = extras.getString("email");
	    	    if (eml != null && eml.length() > 0) {
	    	    	this.email = eml;
	    	        twEmail.setText(email);
	    	    }
	    	}
	    }
	    
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (resultCode == RESULT_OK) {
				Intent intent = getIntent(); 
				// Copies the value of a "LoginActivity" extra, or null if there is none, into the
				// result's "activity" extra.
				String msg = intent.getStringExtra("LoginActivity");
				intent.putExtra("activity", msg);
				this.setResult(RESULT_OK, intent);
				finish();
			}
			
		}

	    public void buttonNextOnClick(View view) {
	   		Intent intent = new Intent(this,DisplayNameActivity.class);
	   		intent.putExtra("email", this.email);
	   		intent.putExtra("password", this.password.getText().toString());
	   		this.startActivityForResult(intent, 0);
	    }
	    
		void setTextChangeListeners() {
			password.addTextChangedListener(textWatcher);
			confirmPassword.addTextChangedListener(textWatcher);
		}
		
		/**
		 * Removing any pending run first debounces typing: each edit restarts the delay, so the
		 * check runs once, 700 ms after the last keystroke.
		 */
		void queueValidationCheck(long ms) {
			handler.removeCallbacks(validationTask);
			handler.postDelayed(validationTask, ms);
		}

		void setValidationTask() {
			this.validationTask = new Runnable() {
				public void run() {
					boolean ok = passwordOk();
					next.setEnabled(ok);
				}
			};
		}
		
		private boolean passwordOk() {
			boolean result = false;
			// Both fields need at least five characters before equality is checked; for example,
			// "abcde" typed twice gives true, while "abcd" typed twice gives false.
			if (password.getText().length() > 4 && confirmPassword.getText().length() > 4) {
				result = password.getText().toString().equals(confirmPassword.getText().toString());
			}
			return result;
		}

		private void setTextChangeWatcher() {
			this.textWatcher = new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				};
				public void afterTextChanged(Editable s) {
					queueValidationCheck(700);
				}
			};
		}
}
