/*
 * Registers a new account in two background steps. The Create button starts
 * CheckAccountExistsProgressTask, which asks DTOAccessor whether the email is taken. Only if it is
 * free does creatAccount start CreateAccountProgressTask, which creates the account, stores its
 * credentials in the default SharedPreferences, makes it current through DTOAccessor.setAccount
 * and finishes with RESULT_OK. Both tasks show a ProgressDialog and first dismiss any open popup,
 * and failures are reported through the one PopupWindow kept in pw. A debounced TextWatcher on all
 * four fields enables Create once name, email and matching passwords are valid.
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talsavio.giftadvisor.dto.Account;
import com.talsavio.giftadvisor.dto.AccountExistsException;

import java.io.IOException;

public class CreateAccountActivity extends Activity{	
	EditText editAccountName,editEmail,editConfirmPassoword,editPassword;
	Button buttonTestLogin,buttonCreate;
	private static final int PROGRESSDIALOG = 0;
	private static final int SPLASHSCREEN = 1;
	ProgressDialog progressDialog;
	private Handler handler;
	TextWatcher textWatcher;
	/**
	 * The popup on screen, if any. Each initiatePopupWindow call replaces it, and it is dismissed
	 * by its OK button or by the next task's onPreExecute.
	 */
	private PopupWindow pw;
	private Runnable validationTask;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScrollView root = (ScrollView)View.inflate(this, R.layout.createaccount, null);
		setContentView(root);
	    handler = new Handler();
	    setValidationTask();
		setComponents();
	    setTextChangeWatcher();
	    setTextChangeListeners();
	    // The result defaults to RESULT_CANCELED with returnedData attached, so Cancel or Back
	    // reports canceled; a successful CreateAccountProgressTask replaces it with RESULT_OK.
	    Intent intent = getIntent();
	    String msg = intent.getStringExtra("sampleData");
	    // With no sampleData extra, getStringExtra returns null and concatenation yields the text
	    // null, Added at Third.
	    msg = msg + ", Added at Third";
	    intent.putExtra("returnedData", msg);
	    setResult(RESULT_CANCELED, intent);
	}
	
    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    protected void onRestart() {
      // When user re-enters the app
      super.onRestart();
    }

    @Override
    protected void onResume() {
      // When user resumes to the app after it was "Paused"
      super.onResume();
    }

    @Override
    protected void onPause() {
      // When user leaves the app
      super.onPause();
    }

    @Override
    protected void onStop() {
      // When user leaves the app
      super.onStop();
    }
    
    @Override
    protected void onDestroy() {
      // When app closes
      super.onDestroy();
    }	
	public void buttonCancelOnClick(View view) {
		finish();
	}
	/**
	 * Creation does not start here: the availability check runs first and chains to creatAccount
	 * only when the email is free.
	 */
	public void buttonCreateAccountOnClick(View view) {
		new CheckAccountExistsProgressTask(this).execute();
	}
	
	public void creatAccount(){
		new CreateAccountProgressTask(this).execute();
	}
	private void setTextChangeWatcher() {
	    textWatcher = new TextWatcher(){
	        public void beforeTextChanged(CharSequence s, int start, int count, int after){}
	        public void onTextChanged(CharSequence s, int start, int before, int count){}
	        public void afterTextChanged(Editable editable)
	        {
	            queueValidationCheck(700);
	        }
	    };		
	}	
	
	void setComponents(){
		editAccountName = ((EditText)findViewById(R.id.editTextAccountName));
		editEmail= ((EditText)findViewById(R.id.editTextEmail));
		editConfirmPassoword=((EditText)findViewById(R.id.editTextConfirmPassword));
		editPassword =((EditText)findViewById(R.id.editTextPassword));
		buttonCreate = ((Button)findViewById(R.id.buttonCreate));
	}
	
	void setTextChangeListeners(){
	    editAccountName.addTextChangedListener(textWatcher);
	    editEmail.addTextChangedListener(textWatcher);
	    editConfirmPassoword.addTextChangedListener(textWatcher);
	    editPassword.addTextChangedListener(textWatcher);
	}
	
	/**
	 * Any pending check is cancelled before reposting, so validation runs once, ms after the last
	 * keystroke, on the UI thread that owns handler.
	 */
	void queueValidationCheck(long ms){
	    handler.removeCallbacks(validationTask);
	    handler.postDelayed(validationTask, ms);
	}
	/**
	 * Create is enabled only when account name and email are non-empty and passwordOk holds; the
	 * email's format is not checked.
	 */
	void setValidationTask(){
		validationTask = new Runnable()
		  {public void run()
		    {
			  boolean accountNameOk, emailOk, passwordOk,canCreate;
			  accountNameOk = false;
			  emailOk = false;
			  passwordOk = false;
			  canCreate = false;
			  if((editAccountName.getText().toString().length()) > 0){
				  accountNameOk = true;
			  }
			  passwordOk = passwordOk();
			  if((editEmail.getText().toString().length()) > 0){
				  emailOk = true;
			  }
			  canCreate = (accountNameOk && passwordOk && emailOk);
		      buttonCreate.setEnabled(canCreate);
		    }
		  };		
	}
	
	/**
	 * Both fields must be at least 5 characters and identical. For example, abcd/abcd fails on
	 * length, while abcde/abcde passes.
	 */
	boolean passwordOk(){
		boolean result = false;
		if(editPassword.getText().toString().length() > 4 && editConfirmPassoword.getText().toString().length() > 4){
			result = (editPassword.getText().toString().equals(editConfirmPassoword.getText().toString()));
		}		
		return result;
	}
	  /**
	   * loginOk is true when the email is free. doInBackground sets it, and onPostExecute reads it
	   * afterwards on the UI thread.
	   */
	  private class CheckAccountExistsProgressTask extends AsyncTask<String, Void, Boolean> {
	        private CreateAccountActivity activity;
	        boolean loginOk = false;
		    private Context context;
		    private ProgressDialog dialog;
		    private String errorMessage;
		    
		    public CheckAccountExistsProgressTask(CreateAccountActivity owner) {
		        this.activity = owner;
		        this.context = owner;
		        dialog = new ProgressDialog(this.context);
		    }

		    protected void onPreExecute() {
		        if(pw != null){
		        	pw.dismiss();
		        }
		    	this.dialog.setMessage("Checking account availability");
		        this.dialog.show();
		    }

		    protected void onPostExecute(final Boolean success) {
		        if(this.dialog.isShowing()){
		        	this.dialog.dismiss();
		         }
		        
		        // Lookup succeeded and the email is free, so chain straight into account creation.
		        if(success == true && loginOk == true)  {
		        	this.activity.creatAccount();
		           }
		        
		        // Email taken: both status icons are hidden, then the not-ok icon is shown, focus
		        // moves to email and a popup explains why. onPostExecute already runs on the UI
		        // thread, so runOnUiThread runs the block immediately.
		        if(success == true && loginOk == false) {
		        	activity.runOnUiThread(new Runnable() {
					        public void run() {
			        ImageView iwOk = (ImageView) findViewById(R.id.imageViewOk);
			        ImageView iwNotOk = (ImageView) findViewById(R.id.imageViewNotOk);
			 		iwOk.setVisibility(ImageView.GONE);
			 		iwNotOk.setVisibility(ImageView.GONE);;
			        if(loginOk == false){
			        	iwNotOk.setVisibility(ImageView.VISIBLE);
		 				editEmail.requestFocus();	        	
			        }else{
			        	iwOk.setVisibility(ImageView.VISIBLE);
			        }
		        	initiatePopupWindow("Acount creation failed.\r\nEmail " + editEmail.getText().toString() + " already exists. \r\nPlease change your email and try again.");
				}					        	
		        	});
		        	
		        
		        }
		        // errorMessage is non-null here because doInBackground resets it before the
		        // lookup; a false result only comes with the network message.
		        if(success == false && errorMessage.length() > 0 )  {
		             		//Handle error here
		        	activity.runOnUiThread(new Runnable() {
					        public void run() {
					        	initiatePopupWindow(errorMessage);
							}					        	
		        	});
		        
		        }        
		        
		    }

		    /**
		     * Starts by assuming success with the email free. An existing account clears loginOk,
		     * and only an IOException gives false.
		     */
		    protected Boolean doInBackground(final String... args) {
		    	boolean result = true;
		    	errorMessage = "";
		        try{
		        		loginOk = true;
		        		String email = editEmail.getText().toString();
		        		boolean accountExists = DTOAccessor.accountExists(email);		         
		    			if (accountExists){		    
		    					loginOk = false;
		    			}		
		        	}catch(IOException e){
		        		errorMessage = "Problem with network. Please try again later.";
		        		result = false;
		        	 }

		        return result;
		    }
		    
		}
	  private class CreateAccountProgressTask extends AsyncTask<String, Void, Boolean> {
	        private CreateAccountActivity activity;
		    private Context context;
		    private ProgressDialog dialog;
		    private String errorMessage;
		    
		    
		    public CreateAccountProgressTask(CreateAccountActivity owner) {
		        this.activity = owner;
		        this.context = owner;
		        dialog = new ProgressDialog(this.context);
		    }

		    protected void onPreExecute() {
		    	if(pw != null){
		        	pw.dismiss();
		        }
		        this.dialog.setMessage("Creating account");
		        this.dialog.show();
		    }

		    /**
		     * Success closes the activity with the RESULT_OK set in doInBackground. Failure shows
		     * errorMessage in a popup, shows the not-ok icon and focuses email.
		     */
		    protected void onPostExecute(final Boolean success) {
		        if (this.dialog.isShowing()) {
		            this.dialog.dismiss();
		         }
		        if (success) {
		             activity.finish();
		           } else {
		             //Handle error here
		        	initiatePopupWindow(errorMessage);
			        ImageView iwOk = (ImageView) findViewById(R.id.imageViewOk);
			        ImageView iwNotOk = (ImageView) findViewById(R.id.imageViewNotOk);
			 		iwOk.setVisibility(ImageView.GONE);
			 		iwNotOk.setVisibility(ImageView.VISIBLE);
		                editEmail.requestFocus();		             
		         }        
		        
		    }

		    protected Boolean doInBackground(final String... args) {
		    	boolean result = true;
		    	try{
		    		try{
		    			errorMessage = "";
		    			// The email is passed as both the third and fourth argument. The returned
		    			// id and the form values then build the local Account, whose account id is
		    			// the email.
		    			long accountId = DTOAccessor.createAccount(editAccountName.getText().toString(), editPassword.getText().toString(), editEmail.getText().toString(),editEmail.getText().toString());
		    			
		        		Account ac = new Account();
		        		ac.setId(accountId);
		        		ac.setAccountName(editAccountName.getText().toString());
		        		ac.setEmail(editEmail.getText().toString());
		        		ac.setAccountId(editEmail.getText().toString());
		        		ac.setPw(editPassword.getText().toString());
		        		// Each value is committed through its own editor under a string-resource
		        		// key, so the credentials persist. setAccount then makes the new account
		        		// the current one.
		        		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
			    		prefs.edit().putString(activity.getString(R.string.accountId), ac.getAccountId()).commit();
			    		prefs.edit().putString(activity.getString(R.string.pw), ac.getPw()).commit();
			    		prefs.edit().putString(activity.getString(R.string.accountName), ac.getAccountName()).commit();
			    		prefs.edit().putString(activity.getString(R.string.email), ac.getEmail()).commit();
			    		prefs.edit().commit();
		    			DTOAccessor.setAccount(ac);
		    	        Intent intent = activity.getIntent();
		    	        setResult(RESULT_OK, intent);
		        		}catch (AccountExistsException e){  
		        			errorMessage = "Acount creation failed.\r\nEmail " + editEmail.getText().toString() + " already exists. \r\nPlease change your email and try again.";
		        			result = false;
		        		
		        		}catch(IOException e){
		        			errorMessage = "Problem connecting to network. Please try again later";
		        			result = false;
		        		}
				}catch(Exception e){
					result = false;
				}    		
		        return result;
		    }
		    
		}

	    /**
	     * Inflates the notification layout into a focusable 250 by 150 popup centred on screen,
	     * wires its OK button to dismiss pw and sets the message text. Any error while inflating
	     * or showing it is only printed.
	     */
	    private void initiatePopupWindow(String message) {
	        try {
	            LayoutInflater inflater = (LayoutInflater) CreateAccountActivity.this
	                    .getSystemService(LAYOUT_INFLATER_SERVICE);
	             View layout = inflater.inflate(R.layout.notificationpopup,
	                    (ViewGroup) findViewById(R.id.popup_element));
	            pw = new PopupWindow(layout, 250, 150, true);
	            pw.showAtLocation(layout, Gravity.CENTER, 0, 0);
	            Button okButton = (Button) layout.findViewById(R.id.buttonPopupOk);
	            okButton.setOnClickListener(ok_button_click_listener);
	            TextView textViewMessage = (TextView) layout.findViewById(R.id.popupMessage);
	            textViewMessage.setText(message);
	           
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	    /**
	     * Dismisses whichever popup pw refers to at click time.
	     */
	    private View.OnClickListener ok_button_click_listener =
                new View.OnClickListener() {
		@Override
		public void onClick(View v) {
					 pw.dismiss();
							}
							};	    	 	    	    
}
