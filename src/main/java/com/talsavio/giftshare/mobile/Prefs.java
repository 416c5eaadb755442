/*
 * Preference screen for account settings that sends each edited account name, password or email
 * through DTOAccessor. onCreate loads the settings XML and caches the stored values as the last
 * accepted ones. While the screen is resumed it listens for changes. Each change is validated and
 * sent, then copied into the cached Account. If it is rejected, the stored value is put back and
 * an error dialog is shown, whose Ok button restarts the screen.
 */
package com.talsavio.giftshare.mobile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.talsavio.giftadvisor.dto.Account;
import com.talsavio.giftadvisor.dto.AuthorizationException;

import java.io.IOException;

public class Prefs extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	SharedPreferences prefs;
	/**
	 * These three fields hold the last values accepted by DTOAccessor, or the values loaded at
	 * start, and are used to put a preference back after a refused edit.
	 */
	String localPw;
	String localEmail;
	String localAccountName;
	Context context;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing false applies the XML defaults only if they have not been applied before.
        PreferenceManager.setDefaultValues(this, R.xml.settings, false);
        addPreferencesFromResource(R.xml.settings);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        context = getApplicationContext();           
        this.localPw = prefs.getString(getString(R.string.pw), "");
        this.localAccountName = prefs.getString(getString(R.string.accountName), "");
        this.localEmail = prefs.getString(getString(R.string.email), "");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means no change callbacks arrive while the
        // screen is paused.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
    	// Unregistered while handling so the commits that put values back don't call this method
    	// again; the listener is registered again at the end.
    	prefs.unregisterOnSharedPreferenceChangeListener(this);
    	Account ac = DTOAccessor.getAccount();
    	// Keys are matched against these literal names, while values are read and written through
    	// resource-string keys.
    	if (key.equals("accountname")) {
    		String accountName = prefs.getString(getString(R.string.accountName),""); 
    		// An empty name is refused: clearing the field puts localAccountName back and shows an
    		// error.
    		if (accountName.length() < 1) {
    			prefs.edit().putString(getString(R.string.accountName), localAccountName).commit();
    			showErrorDialog("Account name must be at least one character long", "Account name too short");
    		}
    		else {
    			try {
    				DTOAccessor.updateAccountName(accountName);
    				// The cached Account and the local copy change only after DTOAccessor accepts
    				// the new value.
    				ac.setAccountName(accountName);
    				localAccountName = accountName;
    			} catch (AuthorizationException e) {
    				prefs.edit().putString(getString(R.string.accountName), localAccountName).commit();
					showErrorDialog("Please check your Account Id and password", "Login failed");
				} catch (IOException e) {
    				prefs.edit().putString(getString(R.string.accountName), localAccountName).commit();
					showErrorDialog("Problem with network. Please try again later.", "Network problem");
				}    			
    		}
    	}
    	if (key.equals("password")) {
    		String password = prefs.getString(getString(R.string.pw),""); 
    		// Passwords shorter than five characters are put back; for example, "abcd" (4
    		// characters) restores localPw.
    		if (password.length() < 5) {
    			prefs.edit().putString(getString(R.string.pw), localPw).commit();
    			showErrorDialog("Password must be at least five character long", "Password too short");
    		}
    		else {
    			try {
    				DTOAccessor.resetAccountPassword(password);
    				ac.setPw(password);
    				localPw = password;
    			} catch (AuthorizationException e) {
    				prefs.edit().putString(getString(R.string.pw), localPw).commit();
					showErrorDialog("Please check your Account Id and password", "Login failed");
				} catch (IOException e) {
    				prefs.edit().putString(getString(R.string.pw), localPw).commit();
					showErrorDialog("Problem with network. Please try again later.", "Network problem");
				}
    		}
    	}
    	if (key.equals("email")) {
    		String email = prefs.getString(getString(R.string.email), ""); 
    		if (email.length() < 1) {
    			prefs.edit().putString(getString(R.string.email), localEmail).commit();
    			showErrorDialog("You need to input your email.", "Empty email");
    		}
    		else {
    			try {
    				DTOAccessor.updateAccountEmail(email);
    				ac.setEmail(email);
    				localEmail = email;
    			} catch (AuthorizationException e) {
    				prefs.edit().putString(getString(R.string.email), localEmail).commit();
					showErrorDialog("Please check your Account Id and password", "Login failed");
				} catch (IOException e) {
    				prefs.edit().putString(getString(R.string.email), localEmail).commit();
					showErrorDialog("Problem with network. Please try again later.", "Network problem");
				}    			
    		}
    	}
    	prefs.registerOnSharedPreferenceChangeListener(this);
    }
    
    private void showErrorDialog(String errorString, String titleString) {
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(titleString);
		ad.setMessage(errorString);
		ad.setPositiveButton("Ok", 
		new DialogInterface.OnClickListener() 
		{
		   public void onClick(DialogInterface dialog, int id)
		   {
		     // Restarts this activity so the screen shows the restored preference values.
		     Prefs.this.reload();
		   } 
		 });
		ad.show();
    }
    
    private void reload() {
    	startActivity(getIntent());
    	finish();

    }

}
