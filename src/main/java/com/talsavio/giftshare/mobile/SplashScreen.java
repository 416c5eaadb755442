/*
 * Shows a splash layout, optionally logs in with credentials stored in the default shared
 * preferences, then opens the main activity. onCreate reads the preferences and starts a
 * background thread. That thread calls DTOAccessor.updateAccounts when automatic login is on,
 * records the outcome in DTOAccessor.isLoggedIn and message, waits up to _splashTime milliseconds,
 * and finally starts the next activity by action name, passing message as an extra. A touch clears
 * _active, which ends the wait early. The static context saved in onCreate is what
 * getAndroidVersion reads.
 */
package com.talsavio.giftshare.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.talsavio.giftadvisor.dto.AuthorizationException;
import com.talsavio.giftadvisor.dto.SystemException;

import java.io.IOException;

public class SplashScreen extends Activity {
    /**
     * Application context saved by onCreate; getAndroidVersion needs it, so calling that method
     * before any onCreate throws NullPointerException.
     */
    private static Context context;
    /**
     * Cleared by a touch to end the wait loop early.
     */
    protected boolean _active = true;
    // Set the display time, in milliseconds
    protected int _splashTime = 2000;
    
    boolean loginAutomatically = false;
    String login = "";
    String pw = "";
    /**
     * Error text for the next activity; it stays null when login succeeds or is not attempted.
     */
    String message = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();

        setContentView(R.layout.splash);
        
        // Read the stored login/pw and the automatic login setting
        PreferenceManager.setDefaultValues(this, R.xml.settings, false);
        // setDefaultValues with false writes the defaults from R.xml.settings only if they were
        // never applied, so values already stored are kept.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        login = prefs.getString(getString(R.string.accountId), "");
        pw = prefs.getString(getString(R.string.pw), "");
        // Missing entries give an empty login and pw and turn automatic login off.
        loginAutomatically = prefs.getBoolean(getString(R.bool.loginAutomatically), false);

        // thread for displaying the SplashScreen
        Thread splashTread = new Thread() {
            @Override
            public void run() {
                try {
                	
                    if (loginAutomatically)
                    {
                    	// Try login
                        try {
                        	// isLoggedIn is set to false first, so it ends true only if
                        	// updateAccounts returns without throwing; network and system errors
                        	// leave it false.
                        	DTOAccessor.isLoggedIn = false;
                        	message = null;
                        	DTOAccessor.updateAccounts(login, pw);
                        	DTOAccessor.isLoggedIn = true;
                        }
                        catch (AuthorizationException ex)
                        {
                        	DTOAccessor.isLoggedIn = false;
                    		// The authorization error's own message is passed on to the user.
                    		message = ex.getMessage();
                        }
                        catch (IOException ex)
                        {
                            ex.printStackTrace();
                    		message = "Problem with network. Please try again later.";
                        }
                        catch (SystemException ex)
                        {
                            ex.printStackTrace();
                    		message = "Problem with network. Please try again later.";
                        }
                    	
                    }
                    
                    // Waits in 100 ms steps: with _splashTime at 2000 that is at most 20 sleeps,
                    // and after a touch the loop ends at its next check, within about 100 ms.
                    int waited = 0;
                    while(_active && (waited < _splashTime)) {
                        sleep(100);
                        if(_active) {
                            waited += 100;
                        }
                    }
                    
                    
                } catch(InterruptedException e) {
                    // do nothing
                } finally {
                    // finally runs after a normal wait and after an interrupt, so in both cases
                    // the splash closes and the next activity starts.
                    finish();
                    // The next activity is resolved by this action string, not by class.
                    Intent in = new Intent("com.talsavio.giftshare.mobile.GiftShareMobileActivity");
                    if (message != null)
                    {
                        in.putExtra("splashmessage", message);
                    }
                    startActivity(in);
                }
            }
        };

        splashTread.start();
    }

    @Override 
    public boolean onTouchEvent(MotionEvent event) { 
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
          _active = false;
      }
      // Returning true consumes every touch event; only ACTION_DOWN ends the wait.
      return true; 
    }
    
    
    // Version name of the installed package
    public static String getAndroidVersion()
    {
    	// Returned unchanged when the package name is not found.
    	String result = "0.0";
        try {
        	result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {}
        return result;
    }
    
}
