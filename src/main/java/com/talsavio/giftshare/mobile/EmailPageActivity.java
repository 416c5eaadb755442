/*
 * First step of sign-in or sign-up, where the user types an email. Next is enabled only when the
 * text has a character, '@' and another character, checked 700 ms after typing stops. Next asks
 * DTOAccessor whether the account exists and then opens LoginPageActivity or PasswordPageActivity
 * for a result, passing the email along. When that screen returns RESULT_OK, this one passes the
 * returned "activity" extra up in its own result and finishes, so the screen chain unwinds.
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
import android.widget.Toast;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailPageActivity extends Activity {
	
	EditText email;
	Button next;
	TextWatcher textWatcher;
	private Runnable validationTask;
	Handler handler;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	   
	    setContentView(R.layout.emailpage);
	    email = (EditText) findViewById(R.id.editTextEmail);
	    next = (Button) findViewById(R.id.buttonNext);
	    next.setEnabled(false);
	    
	    // The handler and the runnable must exist before the watcher is attached, because each
	    // edit posts to them.
	    handler = new Handler();
	    setValidationTask();
	    setTextChangeWatcher();
	    setTextChangeListeners();
	    // A message handed on by the screen that opened this one, such as a failed sign-in's.
	    if (getIntent().getStringExtra("message") != null)
	    	Toast.makeText(this, getIntent().getStringExtra("message"), Toast.LENGTH_LONG).show();
	 }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result unwinds the chain. A cancelled result leaves the user here to edit the
		// email.
		if (resultCode == RESULT_OK){
			Intent intent = getIntent();
	    	String msg = data.getStringExtra("activity");
	    	intent.putExtra("activity", msg);
			setResult(RESULT_OK,intent);
			this.finish();
		}
	}
	
	public void buttonNextOnClick(View view){
		startActivity();
	}
	
	private void startActivity(){
		Intent nextintent = null;
		try {
    		// The lookup runs inside the click handler. An IOException leaves the user on this
    		// page with a toast.
    		if(accountExists())
    			nextintent = new Intent(this, LoginPageActivity.class);
    		else
    			nextintent = new Intent(this, PasswordPageActivity.class);
    		nextintent.putExtra("email", email.getText().toString());

			// Request code 0 is passed, and onActivityResult does not look at it.
			startActivityForResult(nextintent,0);

		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "Problem with network. Please try again later.", Toast.LENGTH_LONG).show();
		}	
	}
	

	 private boolean accountExists() throws IOException{
		 
	 		return (DTOAccessor.accountExists(email.getText().toString()));
	 	}
	
	void setTextChangeListeners(){
		email.addTextChangedListener(textWatcher);
	}
	
	 void queueValidationCheck(long ms)
	 {
		 handler.removeCallbacks(validationTask);
		 handler.postDelayed(validationTask, ms);
	 }
	 
	 void setValidationTask()
	 {
		 validationTask = new Runnable() {
			 
		    	@Override
				public void run() {
		    		// ".@." needs one character on each side of '@': "a@b" enables Next, while
		    		// "@b" and "a@" do not. find() matches anywhere, so "x a@b y" also passes.
		    		Pattern emailPattern = Pattern.compile(".@.");
			Matcher matcher = emailPattern.matcher(email.getText().toString());
		         next.setEnabled(matcher.find());	    		
				}
		    };
	 }
		 
		private void setTextChangeWatcher(){
		textWatcher = new TextWatcher() {
		
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			@Override
			public void afterTextChanged(Editable arg0) {
				queueValidationCheck(700);		
				
			}
		};
	}
}
