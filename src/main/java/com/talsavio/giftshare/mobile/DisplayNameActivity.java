/*
 * Final sign-up step, where the user picks a display name while the email and password arrive as
 * extras from the previous screen. The finish button starts disabled, and every edit restarts a
 * 700 ms countdown on the handler before the validation runnable re-enables it. A click runs
 * CreateAccountProgressTask. Its doInBackground creates the account through DTOAccessor, stores
 * the credentials in the default SharedPreferences and sets the DTOAccessor account. onPostExecute
 * then either finishes with RESULT_OK or shows the error in a popup. In onCreate, the handler, the
 * runnable and the watcher must all exist before the watcher is attached.
 */
package com.talsavio.giftshare.mobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsavio.giftadvisor.dto.Account;
import com.talsavio.giftadvisor.dto.AccountExistsException;

import java.io.IOException;

public class DisplayNameActivity extends Activity {
	
	EditText displayName;
	TextView twEmail;
	Button finishAct;
	private PopupWindow pw;
	TextWatcher textWatcher;
	private Runnable validationTask;
	Handler handler;
	String email;
	String password;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.inputdisplaynamepage);
		finishAct = (Button)findViewById(R.id.buttonFinnish);
 		twEmail =  (TextView) findViewById(R.id.textViewEmail);    

		// The button stays disabled until the validation runnable sees a non-empty name.
		finishAct.setEnabled(false);
		displayName =(EditText) findViewById(R.id.editTextDisplayName);
		// The Handler is created on the UI thread, so the posted validation runs there and can
		// change the button.
		handler = new Handler();
		
		setValidationTask();
		setTextChangeWatcher();
		// setTextChangeListeners registers whatever textWatcher holds at the time, so it has to
		// come after setTextChangeWatcher.
		setTextChangeListeners();
		
        Bundle extras = getIntent().getExtras();

        // Missing or empty extras are ignored. The email or password field then stays null and
        // twEmail keeps its layout text.
        if (extras != null) {
        	String eml=extras.getString("email");
    		if (eml != null && eml.length() >0)
    		{   			
    			email = eml;
    			twEmail.setText(email);
    		}
        	
        	String password=extras.getString("password");
    		if (password != null && password.length() >0)
    		{   			
    			this.password = password;
    		}
        	
        }
	}
	
	 
	public void buttonNextOnClick(View view){

		// A new task is made on each click, because an AsyncTask instance can only be executed
		// once.
		new CreateAccountProgressTask(this).execute(new String[0]);

	}
		
	void setTextChangeListeners(){
		displayName.addTextChangedListener(textWatcher);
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
		    		// Any non-empty display name enables the finish button.
		    		finishAct.setEnabled(displayName.getText().length() > 0);	    		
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
				// Every edit restarts the 700 ms countdown, so validation runs once after typing
				// pauses.
				queueValidationCheck(700);		
				
			}
		};
	}
	
	private View.OnClickListener ok_button_click_listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// pw is set by initiatePopupWindow, which is the only place this listener is attached,
			// so pw is set whenever this runs.
			pw.dismiss();
		}
	};
	
	private void initiatePopupWindow(String message)
	{
		 try
		 {
		    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		    View layout = inflater.inflate(R.layout.notificationpopup,(ViewGroup) findViewById(R.id.popup_element));
		    // The window is 300 by 300 pixels and focusable, so it takes input until it is
		    // dismissed.
		    pw = new PopupWindow(layout, 300, 300, true);
		   
	        pw.showAtLocation(layout, Gravity.CENTER,0,0);
		    Button okButton = (Button) layout.findViewById(R.id.buttonPopupOk);
		    okButton.setOnClickListener(ok_button_click_listener);
		    TextView textViewMessage = (TextView) layout.findViewById(R.id.popupMessage);
		    textViewMessage.setText(message);
		  }
		  catch (Exception e) 
		  {
		          // Any failure while building the popup is only printed, and the message may not
		          // be shown.
		          e.printStackTrace();
		  }
	}
	
	private class CreateAccountProgressTask extends AsyncTask<String, Void, Boolean> {
		private Context context;
		/**
		 * activity and context hold the same object. One is used for activity calls and the other
		 * to build the dialog.
		 */
		private DisplayNameActivity activity;
		private String errorMessage;
	    private ProgressDialog dialog;
	    
	    public CreateAccountProgressTask(DisplayNameActivity activity) {    
	        this.activity = activity;
	        context = activity;
	        dialog = new ProgressDialog(context);
	    }
	    
	    @Override
	    protected void onPreExecute() {
	    	// A popup left over from an earlier failed attempt is closed before the progress
	    	// dialog appears.
	    	if (pw != null)
	        pw.dismiss();
	        dialog.setMessage("Creating account");
	        dialog.show();
	    }

	    @Override
	    protected void onPostExecute(final Boolean success) {
	        if (dialog.isShowing()) {
	            dialog.dismiss();
	        }
	        if (success) {	        	
	        	Intent intent = activity.getIntent();
	        	// The launcher's "LoginActivity" extra is passed back under the key "activity".
	        	// EmailPageActivity copies it into its own result.
	        	String msg = intent.getStringExtra("LoginActivity");
	        	intent.putExtra("activity", msg);
	        	setResult(RESULT_OK,intent);
	        	activity.finish();
	        } else {
	        	// errorMessage was set in doInBackground, and onPostExecute runs on the UI thread
	        	// after doInBackground has finished.
	        	initiatePopupWindow(errorMessage);
				displayName.requestFocus();
	        }
	    }

	    @Override
	    protected Boolean doInBackground(final String... args) {

	    	try {

	    		// errorMessage is reset so that only this run's failure is reported.
	    		errorMessage = "";
	        
	        	try{
		        	// The email is passed twice, and it is also stored below as the account id.
		        	long accountId = DTOAccessor.createAccount(displayName.getText().toString(), password, email, email);		    		
	        		Account ac = new Account();
	        		ac.setId(accountId);
	        		ac.setAccountName(displayName.getText().toString());
	        		ac.setEmail(email);
	        		ac.setAccountId(email);
	        		ac.setPw(password);

	        		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
	        		// Each value is written in its own edit and committed synchronously before the
	        		// next one.
	        		prefs.edit().putString(activity.getString(R.string.accountId), ac.getAccountId()).commit();
	        		prefs.edit().putString(activity.getString(R.string.pw), ac.getPw()).commit();
	        		prefs.edit().putString(activity.getString(R.string.accountName), ac.getAccountName()).commit();
	        		prefs.edit().putString(activity.getString(R.string.email), ac.getEmail()).commit();
	        		prefs.edit().commit();

	        		// The in-memory account is set only after the preferences are written, so the
	        		// two match.
	        		DTOAccessor.setAccount(ac);
	        		Intent intent = activity.getIntent();
	        		// This result is replaced by the later setResult call in onPostExecute, which
	        		// adds the "activity" extra.
	        		setResult(RESULT_OK, intent);

	        	}
	        	catch (AccountExistsException e2)
	        	{
	        		// The \r\n sequences split the message into lines inside the popup's text
	        		// view.
	        		errorMessage = "Acount creation failed.\r\nEmail "+ email +" already exists. \r\nPlease change your email and try again." ;
	        		return false;
	        	}
	        	catch (IOException ex) {
	        		errorMessage = "Problem connecting to network. Please try again later";
	        		return false; 
	        	}
	    	}
	    	catch (Exception ex) {
	    		// Any other failure shows the exception's own message, which may be null.
	    		errorMessage = ex.getMessage();
	    		return false;
	        }
	        return true;
	    }
	}

}
