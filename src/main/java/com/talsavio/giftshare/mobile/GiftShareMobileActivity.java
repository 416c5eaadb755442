/*
 * Acts as the app's entry screen. When DTOAccessor marks a session as logged in, it opens the
 * received-invitations screen if any invitations are pending, and otherwise builds a tab host with
 * Lists and Gifts tabs. When no session is logged in, it opens the email page and passes on any
 * splash message. Every child screen is started for a result, and onActivityResult either finishes
 * this screen or rebuilds the tabs, so control keeps returning here. The options menu opens
 * settings, logs out, or opens either invitation screen after clearing the tabs.
 */
package com.talsavio.giftshare.mobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.talsavio.giftadvisor.dto.Account;
import com.talsavio.giftadvisor.dto.AuthorizationException;
import com.talsavio.giftadvisor.dto.Person;

import java.io.IOException;

public class GiftShareMobileActivity extends TabActivity {

    /**
     * Obtained once in onCreate; vibrate() skips the call while it is null.
     */
    private Vibrator vibrator;
    
    boolean createAccountActivityStarted = false;
    boolean addPersonActivityStarted = false;
    public Person removePerson = null;
    Adapter adapter;
    ProgressDialog progressDialog;
    
    
    /**
     * Index of the last tab the user switched to, or -1 when no tab has been recorded yet; the
     * tab-change listener writes it and setTabView reads it back.
     */
    int selectedTab = -1;
    boolean addLoaded = false;
    /**
     * Stays null until setTabView has run, so the menu handlers and onActivityResult test it
     * before clearing tabs.
     */
    TabHost tabHost = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
       
        Intent intent = new Intent(GiftShareMobileActivity.this, ReceivedInvitationsActivity.class);
        
        // Pending invitations take precedence over the tabs. An AuthorizationException clears the
        // login flag and shows its message on the email page, while an IOException keeps the flag
        // and shows a network message.
        if (DTOAccessor.isLoggedIn){
        	try{
	        	if(DTOAccessor.getReceivedGiftListInvitations().size() > 0)
	        	{
	        		startActivityForResult(intent,0);
	        	}
	        	else
	        	{
	        		setTabView();
	
	        	}
        	}
        	catch (AuthorizationException e)
        	{
        		e.printStackTrace();
        		DTOAccessor.isLoggedIn = false;
        		setDefaultiview(e.getMessage());
        	}
        	catch (IOException e)
			{
				e.printStackTrace();
        		setDefaultiview("Problem with network. Please try again later.");
			}
        }
        else{        	
        	// Without a session, a splashmessage extra from the launching intent is shown on the
        	// email page when present.
        	Bundle extras = getIntent().getExtras();
            if(extras != null && extras.getString("splashmessage") != null){
                String message = extras.getString("splashmessage");
            	setDefaultiview(message);
        }
        	else
        	{
        		setDefaultiview();
        	}
        	
        }
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    }
   
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
    	boolean result = true;
        switch (item.getItemId()) {
            case R.id.itemSettings:
            	Intent i = new Intent(this, Prefs.class);
                startActivity(i);
                break;
            case R.id.itemLogOut:  
                {
                	// Log-out blanks the stored password preference, marks the current tab's
                	// TabGroupActivity for reboot, drops every tab and returns to the email page.
                	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            	    prefs.edit().putString(getString(R.string.pw),"").commit();
            	    if(tabHost != null){
            			// The activity shown in the current tab is looked up through the local
            			// activity manager by that tab's tag.
            			Activity activity = this.getLocalActivityManager().getActivity(tabHost.getCurrentTabTag());
            			if(activity instanceof TabGroupActivity){
            				((TabGroupActivity) activity).setReboot(true);
            			}
            			tabHost.clearAllTabs();
            		}
            	    setDefaultiview();
                }
                break;
            case R.id.itemReceivedInvitationsMenu:  
                // The tabs come back only when the opened screen returns RESULT_OK to
                // onActivityResult.
                if(tabHost != null){
                	tabHost.clearAllTabs();
                }
            	Intent iGiftLists = new Intent(this, ReceivedInvitationsActivity.class);
                startActivityForResult(iGiftLists,0);
                break;
            case R.id.sentInvitations:  
                if(tabHost != null){
                	tabHost.clearAllTabs();
                }
            	Intent iSentInvitations = new Intent(this, SentInvitationsActivity.class);
                startActivityForResult(iSentInvitations,0);
                break;
            default:
            	// Unknown items return false so the framework can handle them.
            	result = false;
        }
		return result;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {    
        super.onDestroy();
    }
    
    /**
     * Loads the account, saves its id, password, name and email to default preferences, then adds
     * the Lists and Gifts tabs, each hosting a tab-group activity, and reopens the remembered tab.
     */
    private void setTabView()
    {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        setContentView(R.layout.tabviewmain);

        try {
            Account account = DTOAccessor.getAccount();
            
            // With false, defaults from the settings XML are applied only if they have not been
            // applied before.
            PreferenceManager.setDefaultValues(this, R.xml.settings, false);
    	    prefs.edit().putString(getString(R.string.accountId),account.getAccountId()).commit();
    	    prefs.edit().putString(getString(R.string.pw),account.getPw()).commit();
    	    prefs.edit().putString(getString(R.string.accountName),account.getAccountName()).commit();
    	    prefs.edit().putString(getString(R.string.email),account.getEmail()).commit();
    	    prefs.edit().commit(); 
           
            // get the TabHost to which we will add tabs
            tabHost = (TabHost)findViewById(android.R.id.tabhost);
            if(tabHost != null){
            	tabHost.clearAllTabs();
            }
            TabWidget tabWidget = (TabWidget)findViewById(android.R.id.tabs);
            // The remembered index lets a later rebuild reopen the same tab. Adding the first tab
            // resets it through the listener, so it is kept here first.
            int tab = selectedTab;
            tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
					@Override
					public void onTabChanged(String tabId) {
						GiftShareMobileActivity.this.setSelectedTab(tabHost.getCurrentTab()); 
					}	
                  });
     
            
            // Set only once getAccount has succeeded, because any exception skips to the catch
            // that clears the flag.
            DTOAccessor.isLoggedIn = true;
            Intent intent = new Intent(this, TabGroupActivityGiftLists.class);
            tabHost.addTab(tabHost.newTabSpec("Lists")                    
                    .setIndicator("Lists", 
                            getResources().getDrawable(R.anim.giftlists))                
                    .setContent(intent));

         

            tabHost.addTab(tabHost.newTabSpec("Gifts")
                    .setIndicator("Gifts", 
                            getResources().getDrawable(R.anim.gifts))
                    .setContent(new Intent(this, TabGroupActivityGifts.class) ));

            // Example: the user was on Gifts (index 1) and returns from an invitations screen with
            // RESULT_OK. Here tab still holds 1, although adding Lists has moved selectedTab to 0,
            // so Gifts is reopened.
            if(tab != -1){
            	tabHost.setCurrentTab(tab);
            }
        } catch (Exception e) { 
        	 // Any failure, including in getAccount, signs out and opens the email page with its
        	 // message.
        	 e.printStackTrace();
        	 DTOAccessor.isLoggedIn = false;
        	 setDefaultiview(e.getMessage());
        }
    }

    public void setSelectedTab(int tab){
    	selectedTab = tab; 
    }
    
    /**
     * Opens EmailPageActivity for a result, with the message as an extra. A failure to start it is
     * only printed.
     */
    private void setDefaultiview(String message)
    {
    	
        try {
    		Intent i = new Intent(GiftShareMobileActivity.this, EmailPageActivity.class);
        		 
    		i.putExtra("message", message);
        	startActivityForResult(i,0);
            }
    	 catch (Exception e) { 
        	 e.printStackTrace();
        }
    }
    
    /**
     * Same as the overload above, but passes no message extra.
     */
    private void setDefaultiview()
    {
        try {
        	Intent i = new Intent(GiftShareMobileActivity.this, EmailPageActivity.class);
                
        	startActivityForResult(i,0);
            }
    	 catch (Exception e) { 
        	 e.printStackTrace();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of a child screen closes the whole app screen.
        if(resultCode == RESULT_CANCELED)
        {
        	finish();
        }
        // The tabs are rebuilt from scratch.
        if(resultCode == RESULT_OK)
        {
        	if(tabHost != null)
        		tabHost.clearAllTabs();
        	this.setTabView();
            // After the rebuild, a result tagged activity=LoginActivity runs the same invitation
            // check and error handling as onCreate. A fresh login with pending invitations
            // therefore opens the invitations screen above the new tabs.
            Bundle extras = data.getExtras();
            if(extras != null){
            	String activityString = extras.getString("activity");
            	if(activityString != null && activityString.equals("LoginActivity")){
            		try{
            			 if(DTOAccessor.isLoggedIn && DTOAccessor.getReceivedGiftListInvitations().size() > 0)
            	        	{
            	        		Intent intent = new Intent(GiftShareMobileActivity.this, ReceivedInvitationsActivity.class);
            	        		startActivityForResult(intent,0);
            	        	}
            		}
            		
	            	catch (AuthorizationException e)
	            	{
	            		e.printStackTrace();
	            		DTOAccessor.isLoggedIn = false;
	            		setDefaultiview(e.getMessage());
	            	}
	            	catch (IOException e)
					{
						e.printStackTrace();
	            		setDefaultiview("Problem with network. Please try again later.");
					}
            	}
            }
        }
        
    }
    
    /**
     * The result of the create-account screen comes back through onActivityResult like every other
     * child screen.
     */
    public void buttonCreateAccountOnClick(View view)
    {
    	createAccountActivityStarted = true;
    	vibrate(50);
        Intent i = new Intent(GiftShareMobileActivity.this, CreateAccountActivity.class);
        startActivityForResult(i,0);
    }
    
    public void buttonAddPersonOnClick(View view)
    {
    	createAccountActivityStarted = true;
    	vibrate(50);
        // The intent is built from the clicked view's context rather than from this activity.
        Intent i = new Intent(view.getContext(), AddPersonActivity.class);
        addPersonActivityStarted = true;
        startActivityForResult(i,0);
    }
    
    public void buttonModifyAccountOnClick(View view)
    {
    }
    
    /**
     * Has no effect when the vibrator service was not available.
     */
    void vibrate (long duration)
    {
    	if(vibrator != null)
    		vibrator.vibrate(duration);
    }
}
