/*
 * Lists gift requests inside a tab group, either for one gift list or, when the launching intent
 * has no extras, for all of the account's lists. Each onResume inflates a fresh layout and starts
 * ProgressTask. That task fetches data in the background, fills the shared fields giftRequests,
 * adapter, headerText, date and invitees, and binds them to the views on the UI thread. Removing a
 * gift goes through a yes/no popup that stores the chosen gift in grToDelete; its Yes listener
 * leads to deleteGift, which runs RemoveGiftProgressTask. Gift detail screens open through the
 * parent TabGroupActivity.
 */
package com.talsavio.giftshare.mobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsavio.giftadvisor.dto.AuthorizationException;
import com.talsavio.giftadvisor.dto.GiftList;
import com.talsavio.giftadvisor.dto.GiftListInvitation;
import com.talsavio.giftadvisor.dto.GiftRequest;
import com.talsavio.giftshare.adapters.GiftsAdapter;
import com.talsavio.giftshare.listeners.DeleteGiftOnNoClickListener;
import com.talsavio.giftshare.listeners.DeleteGiftOnYesClickListener;
import com.talsavio.giftshare.listeners.GiftsOnItemLongClickListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GiftsActivity extends Activity {
	/**
	 * Stays null in all-gifts mode or when the lookup finds nothing. headerOnClick and the owner
	 * check in ProgressTask rely on that.
	 */
	GiftList giftList;
	/**
	 * Filled by ProgressTask in the background and wrapped by the adapter, so the adapter and
	 * RemoveGiftProgressTask work on the same list.
	 */
	List<GiftRequest> giftRequests = new ArrayList<GiftRequest>();
	GiftsAdapter adapter;
	ListView listView;
	private PopupWindow popupWindow;
	Button addGift;
	TextView listName;

	EditText editEmail;
	LinearLayout details;
	RelativeLayout layout;
	private Vibrator vibrator;
	String headerText;
	String date;
	String invitees;
	/**
	 * True in all-gifts mode. It is set on the UI thread and disables the header click.
	 */
	boolean allGifts = false;
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	    }
	    
	    /**
	     * Because onResume calls this method, every return to the screen reloads the data through
	     * DTOAccessor. The add-gift button stays hidden and disabled until the loader knows that a
	     * single list is shown.
	     */
	    private void setUI()
	    {
	    	layout = (RelativeLayout)View.inflate(this, R.layout.giftsviewer, null);
	        listView = (ListView)layout.findViewById(R.id.gifts); 
	        // A new list is needed because ProgressTask only appends with addAll; reusing the old
	        // list would repeat every gift on each resume.
	        giftRequests = new ArrayList<GiftRequest>();
	        addGift = (Button)layout.findViewById(R.id.buttonAddGift);
	        details = (LinearLayout)layout.findViewById(R.id.linearLayoutDetails);
	        addGift.setEnabled(false);
	        addGift.setVisibility(View.GONE);
	        listView.setClickable(true);
	        setContentView(layout);
            new ProgressTask(this).execute();
	         
	    }
	    
	    /**
	     * Does nothing in all-gifts mode or before a list has loaded.
	     */
	    public void headerOnClick(View view){
	    	if(!allGifts && giftList != null){
		    	vibrate(50);
				Intent i = new Intent(this, GiftListDetailsActivity.class);
				i.putExtra("listId", giftList.getId());
				this.startActivityForResult(i,0);
	    	}
	    }
	    
	    /**
	     * Attached to the list view once loading finishes; a tap only records the item's
	     * description.
	     */
	    public AdapterView.OnItemClickListener myClickListener = new   AdapterView.OnItemClickListener() {
	    	   
	    	   public void onItemClick(AdapterView<?> parent, View v, int position,
	    	     long id) {
	    			               
	    		handleClick(position);

	    	  }
	    	  };
	    
	    
	    /**
	     * The clicked view's direct parent must be the ListView, because the row position is
	     * looked up there and then used to fetch the item from the adapter.
	     */
	    public void myClickHandler(View target) 
	    {
	    	
	    	ListView vwParentRow = (ListView)target.getParent();
	    	
	    	int position = vwParentRow.getPositionForView(target);
	    	GiftRequest gr =  (GiftRequest)adapter.getItem(position);
	    	
	    	startGiftDetailActivity(gr, layout);
	    }
	    
	    /**
	     * The detail screen receives both giftId and listId. It is started through the parent
	     * TabGroupActivity under the id GiftDetailActivity, so it opens inside the same tab.
	     */
	    void startGiftDetailActivity(GiftRequest gr, View view)
	    {
    		Intent i = new Intent(this.getParent(), GiftDetailActivity.class);
        	i.putExtra("giftId", gr.getId());
        	i.putExtra("listId", gr.getListId());
    	    
            ((TabGroupActivity) getParent()).startChildActivity("GiftDetailActivity", i);
	    }
	    
	    /**
	     * Stores the tapped gift's description in juttu.
	     */
	    void handleClick(int position) {
	    	 GiftRequest gi = (GiftRequest)adapter.getItem(position);
	    	 juttu = gi.getDescription();
	    }
	    

	    
	    String juttu;
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The layout is rebuilt and the data reloaded on every resume, including the first one
		// after onCreate.
		setUI();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Sends only listId, whereas the detail path also sends giftId. The button becomes visible and
	 * enabled only after a single list has loaded, so giftList is set when it is pressed.
	 */
	public void buttonAddGiftOnClick(View view){
		vibrate(50);
		Intent i = new Intent(this, GiftDetailActivity.class);
		i.putExtra("listId", giftList.getId());
		((TabGroupActivity) GiftsActivity.this.getParent()).startChildActivity("GiftDetailActivity", i);
	}
	
	void vibrate (long duration)
    {
    	if(vibrator != null)
    		vibrator.vibrate(duration);
    }
	
	public void sendInvitation(){
	}
	
	public void cancelSendInvitation(){
		if(popupWindow != null){
			popupWindow.dismiss();
		}
	}
	
	/**
	 * Set by the popup and read by RemoveGiftProgressTask. It is cleared on cancel or after a
	 * successful removal.
	 */
	GiftRequest grToDelete = null;
	/**
	 * Shows a 250 by 150 focusable popup in the centre of the screen whose Yes and No listeners
	 * receive this activity. Any error is only printed, in which case no question appears.
	 */
	public void initiateDeleteGiftQuestionPopup(GiftRequest gr){
		try{
			grToDelete = gr;
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View popupView = layoutInflater.inflate(R.layout.questionpopup,(ViewGroup) findViewById(R.id.popup_element));
		    popupWindow = new PopupWindow(popupView,250, 150,true); 
		    popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
		     
		    Button buttonYes = (Button)popupView.findViewById(R.id.buttonPopupYes);
		    buttonYes.setOnClickListener(new DeleteGiftOnYesClickListener(this));
		    
		    Button buttonNo = (Button)popupView.findViewById(R.id.buttonPopupNo);
		    buttonNo.setOnClickListener(new DeleteGiftOnNoClickListener(this));
		     
		    TextView textViewMessage = (TextView)popupView.findViewById(R.id.popupMessage);
		    textViewMessage.setText("Are you sure you wish to remove gift " + gr.getDescription() + "?");
		 }
		 catch (Exception ex) {
		       ex.printStackTrace();
		}  
	}
	
	public void cancelGiftDelete(){
		grToDelete = null;
		if(popupWindow != null){
			popupWindow.dismiss();
		}
	}
	
	public void deleteGift(){
			    new RemoveGiftProgressTask(this).execute();
	}
	
	/**
	 * Loads the data for the current mode and binds it. The progress dialog is created with the
	 * parent activity as its context.
	 */
	private class ProgressTask extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog dialog;
        private GiftsActivity activity;
        private Context context;

        public ProgressTask(GiftsActivity activity) {
            this.activity = activity;
            context = activity;
            dialog = new ProgressDialog(activity.getParent());
        }
        
        protected void onPreExecute() {
        	if(popupWindow != null){
				popupWindow.dismiss();
			}
        	dialog.setMessage("Loading");
            dialog.show();
        }
     
    	/* (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected Boolean doInBackground(final String... args) {
            
        	try{
	            
	            Bundle extras = activity.getIntent().getExtras();
	            if(extras != null){
	            	// getLong returns 0 when the giftListId key is absent, even though other
	            	// extras exist.
	            	long giftListId = extras.getLong("giftListId");
	            	
						giftList = DTOAccessor.getGiftListById(giftListId);
						// When the lookup returns null, headerText, date and invitees keep their
						// previous values and the list stays empty.
						if(giftList != null){
							date = "";
							// The due date is parsed as yyyy-MM-dd and reformatted in the device's
							// date format. A ParseException falls to the outer catch, so the task
							// returns false.
							if(giftList.getDueDate() != null && giftList.getDueDate().length() > 0){
								//yyyy-MM-dd
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
								Date dt = sdf.parse(giftList.getDueDate());
								
								date = DateFormat.getDateFormat(activity).format(dt);
							}
							giftRequests.addAll(giftList.getGiftRequests());
							activity.runOnUiThread(new Runnable() {
				                 public void run() {
				                		addGift.setVisibility(View.VISIBLE);
					       	            details.setVisibility(View.VISIBLE);
					       	            addGift.setEnabled(true);
					       	            allGifts = false;
				                 }
				             });
   
							headerText = giftList.getName();
			    	        // Example: three linked accounts give the text "3 people joined."
			    	        int inv = giftList.getLinkedAccounts().size();
			    	        invitees = Integer.toString(inv) + " people joined.";
						}
	            }
	            else{
	            	activity.runOnUiThread(new Runnable() {
		                 public void run() {
	            		 addGift.setEnabled(false);
	            		 addGift.setVisibility(View.GONE);
		            	    details.setVisibility(View.GONE);
		            	    allGifts = true;
		                 }
		             });
	            	date = "";
	            	invitees = "";
	            	headerText = "All gifts";
	            	List<GiftList> giftLists = new ArrayList<GiftList>();
	            	// An AuthorizationException here only clears the login flag; the task goes on
	            	// and reports success with whatever gifts it has gathered. Other exceptions
	            	// reach the outer catch.
	            	try {
						giftLists = DTOAccessor.getGiftListsByAccount();
						for(GiftList gl : giftLists){
							giftRequests.addAll(gl.getGiftRequests());
						}	
						
					} catch (AuthorizationException e) {
						DTOAccessor.isLoggedIn = false;
					}
	            }
	            
	            // The adapter wraps giftRequests itself, so later removals from its list affect
	            // this list too.
	            GiftsAdapter adt = new GiftsAdapter(giftRequests, activity);
	            activity.adapter = adt;
	            
            
            }
            catch(Exception ex){   
            	// Returning false skips the view binding below and makes onPostExecute show an
            	// error toast.
            	return false;
            }
           
            // Views may only be changed on the UI thread, so the fields computed above are bound
            // there.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                	
                	TextView header = (TextView)activity.layout.findViewById(R.id.textViewHeader);
                	TextView invitees = (TextView)activity.layout.findViewById(R.id.textViewInvitees);
                	TextView date = (TextView)activity.layout.findViewById(R.id.textViewDate);
                	
                	
                	date.setText(activity.date);
                	activity.listView.setAdapter(activity.adapter);
                	header.setText(activity.headerText);
                	invitees.setText(activity.invitees);
               	    
                	activity.listView.setOnItemClickListener(myClickListener);
                	// only the list owner may long-click gifts to remove them
                	if(giftList != null && giftList.getAccountId() == DTOAccessor.getAccount().getId()){
                		listView.setClickable(true);
            	        listView.setOnItemLongClickListener(new GiftsOnItemLongClickListener(GiftsActivity.this));
		    	                	    
		    	    }
                    
                }

               
            });
            return true;
		    
        }
        
        @Override
        protected void onPostExecute(final Boolean success) {
        	
        	// The adapter can still be null when loading failed before it was created.
        	if (activity.adapter != null) {
        		activity.adapter.notifyDataSetChanged();
        	}
        	if (dialog.isShowing()) {
                dialog.dismiss();
            }
        	if (! success) {
                Toast.makeText(context, "Problem loading data. Please try again later.",
                        Toast.LENGTH_LONG).show();
            }
        }

	}
	
	/**
	 * Removes grToDelete on the server and then takes it off the adapter's list.
	 */
	private class RemoveGiftProgressTask extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog dialog;
        private GiftsActivity activity;
        private Context context;

        public RemoveGiftProgressTask(GiftsActivity activity) {
            this.activity = activity;
            context = activity;
            dialog = new ProgressDialog(activity.getParent());
        }
        
        protected void onPreExecute() {
        	if(popupWindow != null){
				popupWindow.dismiss();
			}
        	dialog.setMessage("Removing");
            dialog.show();
        }
     
    	/* (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected Boolean doInBackground(final String... args) {
       	 Boolean b = false;
        	try{
	            	try {
						// If grToDelete is null, the resulting exception is caught by the outer
						// catch and the task reports failure.
						DTOAccessor.removeGiftreques(activity.grToDelete.getId());
						// Removed on the UI thread that the list view reads the list from.
						final GiftRequest removed = grToDelete;
						activity.runOnUiThread(new Runnable() {
							public void run() {
								activity.adapter.getGiftRequests().remove(removed);
								activity.adapter.notifyDataSetChanged();
							}
						});
						DTOAccessor.getGiftListsByAccount();
						
					} catch (AuthorizationException e) {
						e.printStackTrace();
						return false;
					} catch (IOException e) {			
						e.printStackTrace();
						return false;
					}
	            
					// Cleared only when the removal and the following refresh both succeeded.
					activity.grToDelete = null;
			
	            // Authorization and network errors return false above, so only a removal that
	            // went through reports success.
	            b = true; 
            }
            
			catch(Exception ex){
            	b = false;
            }
           
            return b;
        }
        
        @Override
        protected void onPostExecute(final Boolean success) {
        	
        	// Called on every outcome so the list reflects any row that was already removed.
        	activity.adapter.notifyDataSetChanged();
        	if (dialog.isShowing()) {
                dialog.dismiss();
            }
        	if (success) {
                Toast.makeText(context, "Gift removed.",
                        Toast.LENGTH_LONG).show();
            }
        	else{
        		Toast.makeText(context, "Removing failed.",
                        Toast.LENGTH_LONG).show();
        	}
        }

	}
	
	
	/**
	 * Builds an invitation to the typed email address for the current list, with the signed-in
	 * account as inviter, and sends it.
	 */
	private class SendInvitationProgressTask extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog dialog;
        private GiftsActivity activity;
        private Context context;

        public SendInvitationProgressTask(GiftsActivity activity) {
            this.activity = activity;
            context = activity;
            dialog = new ProgressDialog(activity.getParent());
        }
        
        protected void onPreExecute() {
        	if(popupWindow != null){
				popupWindow.dismiss();
			}
        	dialog.setMessage("Sending");
            dialog.show();
        }
     
    	/* (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected Boolean doInBackground(final String... args) {
       	 Boolean b = false;
        	try{
	            
	            // When editEmail is null, nothing is sent, yet the task still reports success.
	            if(activity.editEmail != null){
	            	
	            	String email = activity.editEmail.getText().toString();
	  			  	GiftListInvitation invitation = new GiftListInvitation();
	  			  	invitation.setListId(activity.giftList.getId());
	  			  	invitation.setInviterAccount(DTOAccessor.getAccount().getId());
	  			  	invitation.setPassword("");
	  			  	invitation.setInvitedEmail(email);
		  			try {
		  				DTOAccessor.createInvitation(invitation);
		  				
					} catch (AuthorizationException e) {
						// Both exceptions are rethrown so that the outer catches turn them into a
						// false result.
						throw e;
					} catch (IOException e) {			
						throw e;
					}
	
	            }
	            b = true; 
            }
            
			catch(AuthorizationException e){
            	b = false;
            }
            catch(IOException e){
            	//Connection problem, send still not possible
            	b = false;
            }
            catch(Exception ex){
            	b = false;
            }
           
            return b;
        }
        
        @Override
        protected void onPostExecute(final Boolean success) {
        	
        	if (dialog.isShowing()) {
                dialog.dismiss();
            }
        	if (success) {
                Toast.makeText(context, "Invitation sent.",
                        Toast.LENGTH_LONG).show();
            }
        	else{
        		Toast.makeText(context, "Sending failed.",
                        Toast.LENGTH_LONG).show();
        	}
        }

	}
}
