/*
 * Shows the account-creation form and, when the create button's handler runs, asks DTOAccessor
 * whether the entered email already has an account, then shows one of two indicator images.
 * setComponents binds the text fields and the create button, so it has to run after the layout is
 * set. A validation runnable built by setValidationTask enables the create button only when the
 * account name and email are non-empty and passwordOk holds. queueValidationCheck delays that
 * runnable on the handler and cancels any earlier pending run.
 */
package com.talsavio.giftshare.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.IOException;

public class DefaultViewAcitivity extends Activity {
	
	EditText editAccountName;
	EditText editEmail;
	EditText editPassword;
	EditText editConfirmPassoword;
	TextWatcher textWatcher;
	Button buttonCreate;
	Button buttonTestLogin;
	private Runnable validationTask;
	private Handler handler;
		
	@Override
	public void onBackPressed(){
	    // Back finishes the parent activity instead of this one, and the default back handling is
	    // never called.
	    Activity ac = (Activity)getParent();
	    ac.finish();
	    return;
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated with no parent view and then set as the whole content view.
		LinearLayout l = (LinearLayout) View.inflate(this, R.layout.main, null);        
	   
	    //use the main.xml layout 
	    setContentView(l);
	    // This must follow setContentView, because findViewById only finds views in the layout
	    // that is already set.
	    setComponents();
	 }

	
	 protected void onRestart() {
		super.onRestart();
	}
	 protected void onResume() {
		super.onResume();
	}
	protected void onPause() {
		super.onPause();
	}
	protected void onStop() {
		super.onStop();
	}
	protected void onDestroy() {
		super.onDestroy();
	}
	 
	public void buttonCancelOnClick(View view){
		finish();
	}
	
	public void buttonTestLoginOnClick(View view){

	}
	
	public void buttonCreateAccountOnClick(View view){
		try {
			// An IOException from the lookup is caught here and shown to the user as a long toast.
			checkAccount(editEmail.getText().toString());
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "Problem with network. Please try again later.", Toast.LENGTH_LONG).show();
		}
	}
	
	private boolean checkAccount(String login) throws IOException {
		boolean result = false;

		boolean accountExists = DTOAccessor.accountExists(login);
		
		ImageView iwOk = (ImageView) findViewById(R.id.imageViewOk);
		ImageView iwNotOk = (ImageView) findViewById(R.id.imageViewNotOk);
		
		// Both indicators are hidden first, so exactly one of them is visible once the check
		// finishes.
		iwOk.setVisibility(View.GONE);
		iwNotOk.setVisibility(View.GONE);

		if (accountExists) {
			iwNotOk.setVisibility(View.VISIBLE);
			// Focus goes back to the email field so the user can change an address that is already
			// taken.
			editEmail.requestFocus();
		} else {
			iwOk.setVisibility(View.VISIBLE);
		}

		// True means the email is free, which is the reverse of accountExists.
		return (!accountExists);
	}
		
	void setComponents(){
		editAccountName = (EditText) findViewById(R.id.editTextAccountName);
		editEmail = (EditText) findViewById(R.id.editTextEmail);
		editConfirmPassoword = (EditText) findViewById(R.id.editTextConfirmPassword);
		editPassword = (EditText) findViewById(R.id.editTextPassword);
		buttonCreate = (Button) findViewById(R.id.buttonCreate);
	}
	
	void setTextChangeListeners(){
		editAccountName.addTextChangedListener(textWatcher);
		editEmail.addTextChangedListener(textWatcher);
		editConfirmPassoword.addTextChangedListener(textWatcher);
		editPassword.addTextChangedListener(textWatcher);
	}
	
	 void queueValidationCheck(long ms)
	 {
		 // Removing the pending run first means only the latest request runs: three requests 200
		 // ms apart with ms = 700 give one run, 700 ms after the last request.
		 handler.removeCallbacks(validationTask);
		 handler.postDelayed(validationTask, ms);
	 }
	 
	 void setValidationTask()
	 {
		 validationTask = new Runnable() {
			 
		    	@Override
				public void run() {
		    		// Only the length is checked, so a name made only of spaces passes.
		    		boolean accountNameOk = (editAccountName.getText().toString().length() > 0);
			  		boolean passwordOk = passwordOk();
			  		boolean emailOk = (editEmail.getText().toString().length() > 0);
			  		
			  		boolean canCreate = accountNameOk && passwordOk && emailOk;
			  		buttonCreate.setEnabled(canCreate);

					
				}
		    };
	 }
	 
	boolean passwordOk()
	{
		boolean result = false;
		
		// Both fields need at least five characters before they are compared: "abcd"/"abcd" fails,
		// "abcde"/"abcde" passes, and "abcde"/"abcdf" fails.
		if (( editPassword.getText().toString().length() > 4) && (editConfirmPassoword.getText().toString().length() > 4)){
			result = editPassword.getText().toString().equals(editConfirmPassoword.getText().toString());
		}	

		return result;
	}

	
}
