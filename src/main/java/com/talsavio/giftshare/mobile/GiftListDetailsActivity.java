/*
 * Shows one gift list for viewing and editing, and sends invitations to join it. onCreate loads
 * the list whose id arrives in the "listId" extra and fills the name field, the due date and one
 * row per linked account. It also wires a delayed check that enables Save only while the name is
 * non-empty and the name or date differs from the loaded list. Save runs SaveProgressTask, which
 * updates the server and the shared GiftList before finishing the activity. Invitation emails come
 * from the popup or from the picker activities through onActivityResult, and all pass through
 * SendInvitationProgressTask, which skips addresses already invited.
 */
package com.talsavio.giftshare.mobile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.talsavio.giftadvisor.dto.AuthorizationException;
import com.talsavio.giftadvisor.dto.GiftList;
import com.talsavio.giftadvisor.dto.GiftListInvitation;
import com.talsavio.giftadvisor.dto.LinkedAccount;
import com.talsavio.giftadvisor.dto.SystemException;
import com.talsavio.giftshare.listeners.SendInvitationOnNoClickListener;
import com.talsavio.giftshare.listeners.SendinvitationOnYesClickListener;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GiftListDetailsActivity extends Activity{
	
    /**
     * Id passed to showDialog and matched in onCreateDialog to build the date picker.
     */
    private static final int DATE_DIALOG_ID = 1;
    /**
     * Date picker fields: set to today in onCreate and to the picked values in onDateSet;
     * updateDisplay turns them into date.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    
    private Vibrator vibrator;
    
    TextView textViewDate;
    ImageView imClear;
    /**
     * Chosen due date, or null when there is none; changes() and SaveProgressTask read it, so null
     * means the list has no due date.
     */
    Calendar date;
    Button save;
    EditText name;
    /**
     * Stays 0 when the intent carries no extras, in which case setDetails is never called and gl
     * stays null.
     */
    long listId = 0;
    /**
     * The loaded list; changes() compares the form against it and SaveProgressTask writes the
     * saved values back into it.
     */
    GiftList gl;
    ProgressDialog progressDialog;
    LinearLayout joined;
    LinearLayout llNewInvitation;
    PopupWindow pw;
    EditText editEmail;
    Handler handler;
    TextWatcher textWatcher;
    /**
     * Recomputes whether Save is enabled; queueValidationCheck posts it on handler after a delay.
     */
    private Runnable validationTask;
    
    ToggleButton tb;
    
    /**
     * Item clicks go to handleClick, which does nothing with them.
     */
    public AdapterView.OnItemClickListener myClickListener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
		{
			handleClick(arg2);
		}
	};
    
	@Override
	public void closeContextMenu() {
		super.closeContextMenu();
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
	  super.onActivityResult(reqCode, resultCode, data);
	  if (resultCode == RESULT_OK) {
	        Bundle extras = data.getExtras();
	        if (extras != null) {
	        	// A RESULT_OK reply is read as a string array under "emails", whichever picker
	        	// sent it.
	        	String[] message = extras.getStringArray("emails");
	        	// Copied into an ArrayList because the task clears the list when done, and the
	        	// fixed-size list from Arrays.asList would reject clear().
	        	List<String> emails = new ArrayList<String>(Arrays.asList(message));
	        	new SendInvitationProgressTask(this, emails)
				.execute();
		}
	  }
	} 
	
	 // clears the selected due date
    public void imageViewClearOnClick(View view) {
    	vibrate(100);
    	textViewDate.setText("");
    	date = null;
    	// Hides the clear icon itself; updateDisplay shows it again when a date is picked.
    	view.setVisibility(View.INVISIBLE);
    	// Same enable rule as the validation task: clearing the date of a list that had one counts
    	// as a change.
    	save.setEnabled(changes() && !name.getText().toString().isEmpty());
    }	
	
	public void buttonAddFromContactsClick(View view) {
		Intent selectContactsActivity = new Intent(this, SelectContactsActivity.class);
		// Request code 0 is shared with the old-invitations picker; onActivityResult does not tell
		// the two apart.
		startActivityForResult(selectContactsActivity, 0);
	}
	
	public void buttonAddOldInvitationsClick(View view) {
		Intent selectContactsActivity = new Intent(this, SelectOldInvitationsActivity.class);
		startActivityForResult(selectContactsActivity, 0);
	}
	
	public void buttonAddEmailOnClick(View view) {
		vibrate(50);
		initiateSendInvitationPopupWindow();
	}
	
	@Override
	public void closeOptionsMenu() {
		super.closeOptionsMenu();
	}

	/**
	 * Builds a Calendar from the picker fields, shows it in the locale's date format and makes it
	 * the chosen date. Its time-of-day fields keep the current time; changes() ignores them, while
	 * SaveProgressTask sends them.
	 */
	private void updateDisplay() {
		Calendar c = Calendar.getInstance();
		c.set(mYear, mMonth, mDay);
		textViewDate.setText(DateFormat.getDateFormat(this).format(c.getTime()));
		date = c;
		imClear.setVisibility(View.VISIBLE);
    }

	public void textViewListTextDateOnClick(View view) {
		showDialog(DATE_DIALOG_ID);
	}
	
	// the callback received when the user "sets" the date in the
    // dialog
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                // Runs after the user confirms the picker; Save is re-checked at once rather than
                // through the delayed task.
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                    updateDisplay();
                    save.setEnabled(changes() && !name.getText().toString().isEmpty());
                }
            };
	@Override
	protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch(id) {
        case DATE_DIALOG_ID:
            dialog = new DatePickerDialog(this,
                        mDateSetListener,
                        mYear, mMonth, mDay);
            break;
        default:
            dialog = null;
            break;
        }
        return dialog;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LinearLayout l = (LinearLayout) View.inflate(this, R.layout.giftlistinfo, null); 
		setContentView(l);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		joined = (LinearLayout) findViewById(R.id.linearLayoutJoined);
		textViewDate = (TextView) findViewById(R.id.textViewListTextDate);
		imClear = (ImageView) findViewById(R.id.imageViewClear);
		imClear.setVisibility(View.INVISIBLE);
		save = (Button) findViewById(R.id.buttonSave);
		name = (EditText) findViewById(R.id.editTextListName);
		Bundle extras = getIntent().getExtras(); 
		// Without extras listId stays 0 and no list is loaded, so the form stays as inflated.
		if(extras !=null)
		{
		    listId = extras.getLong("listId");
		    setDetails(listId);
		}

		// get the current date
		final Calendar c = Calendar.getInstance();
		// Picker defaults come from today's date and are set after setDetails, so a loaded due
		// date does not change where the picker opens.
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		// Order matters: the handler and validation task must exist before the watcher can queue a
		// check, and the watcher must exist before it is attached to the name field.
		handler = new Handler();
        setValidationTask();
		setTextChangeWatcher();
		setTextChangeListeners();
	}

	
	void setTextChangeListeners(){
		name.addTextChangedListener(textWatcher);

	}
	
	/**
	 * Each call cancels the pending check and schedules a new one. With the watcher's 700 ms,
	 * typing four letters 200 ms apart runs the check once, 700 ms after the last letter.
	 */
	void queueValidationCheck(long millisec){
        handler.removeCallbacks(validationTask);
        handler.postDelayed(validationTask, millisec);
    }
	
	void setValidationTask(){
		 validationTask = new Runnable() {
	            @Override
	            public void run() {
	            	save.setEnabled(changes() && !name.getText().toString().isEmpty());
	            }

	        };
	}
	
	private void setTextChangeWatcher(){
		textWatcher = new TextWatcher() {
	      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	      public void onTextChanged(CharSequence s, int start, int before, int count) {}
	      public void afterTextChanged(Editable s) {
	        queueValidationCheck(700);
	      }
	    };
	}

	/**
	 * Fetches the list by id, starts with the editing controls disabled and the invitation area
	 * hidden, and enables them only if the list was found.
	 */
	private void setDetails(long id)
	    {
		gl = DTOAccessor.getGiftListById(id);
		llNewInvitation = (LinearLayout) findViewById(R.id.linearLayoutNewInvitations);
		llNewInvitation.setVisibility(View.GONE);
		save.setEnabled(false);
		name.setEnabled(false);
		textViewDate.setEnabled(false);
		if(gl != null)
		{
			name.setText(gl.getName());
			llNewInvitation.setVisibility(View.VISIBLE);
			save.setEnabled(true);
			name.setEnabled(true);
			textViewDate.setEnabled(true);
			// One inflated joinedperson row per linked account is appended to the joined
			// container; the font asset is loaded again for each row.
			for(LinkedAccount linkedAccount : gl.getLinkedAccounts()){
				LinearLayout joinedPerson = (LinearLayout) View.inflate(this, R.layout.joinedperson, null); 
				Typeface fontMAFT = Typeface.createFromAsset(getAssets(), "fonts/MAFT.TTF");
				TextView joinedName = (TextView)joinedPerson.findViewById(R.id.textViewJoinedName);
				TextView joinedEmail = (TextView)joinedPerson.findViewById(R.id.textViewJoinedEmail);
				joinedName.setTypeface(fontMAFT);
				joinedName.setText(linkedAccount.getName());
				joinedEmail.setText(linkedAccount.getEmail());
				joined.addView(joinedPerson);
			}
			// SimpleDateFormat.parse reads the yyyy-MM-dd prefix and ignores trailing text, such
			// as the time part SaveProgressTask writes.
			if(gl.getDueDate() != null && gl.getDueDate().length() > 0)
			{
				SimpleDateFormat datetimeFormatter1 = new SimpleDateFormat("yyyy-MM-dd");
				try {
					Date due = datetimeFormatter1.parse(gl.getDueDate());
					date = Calendar.getInstance();
					date.setTime(due);
					textViewDate.setText(DateFormat.getDateFormat(this).format(date.getTime()));
					// Only the list's owner, compared by account id, gets the clear icon for an
					// existing date.
					if(gl.getAccountId() == DTOAccessor.getAccount().getId()){
						imClear.setVisibility(View.VISIBLE);
					}
				}
				catch (ParseException e) {
					// An unparseable due date is only logged; date stays null and the date field
					// stays empty.
					e.printStackTrace();
				}
			}
		}
	}
	
	
	void handleClick(int position) {
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    return super.onCreateOptionsMenu(menu);
	}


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
	 * Saves the changed name and due date of the gift list to the server.
	 * @param view The view (button) that was clicked
	 */
	public void buttonSaveOnClick(View view)
	{
		vibrate(50);
		new SaveProgressTask(this).execute();
	}
	
	/**
	 * Returns true when the name text differs from gl's name or the chosen date differs from gl's
	 * due date. Dates are compared as a yyyy-MM-dd prefix, so a stored value with a time part
	 * after the day still matches that day. With no chosen date, an empty or null stored date
	 * counts as equal.
	 */
	private boolean changes(){
		SimpleDateFormat datetimeFormatter1 = new SimpleDateFormat("yyyy-MM-dd");
		boolean nameMatches = name.getText().toString().equals(gl.getName());
		boolean dateMatches = false;
		if( date != null) {
			 String dueDate = datetimeFormatter1.format(date.getTime());
			 dateMatches = gl.getDueDate() != null && gl.getDueDate().startsWith(dueDate);
		}else{
			 dateMatches = gl.getDueDate() == null || gl.getDueDate().isEmpty();
		}
		 if(!nameMatches || !dateMatches)
		 {
			 return true;
		 }else{
			 return false;
		 }
	}
	
	/**
	 * Vibrate the phone
	 * @param milliSeconds duration of the vibration
	 */
    void vibrate(long milliSeconds) {
        if(vibrator != null) {
        	vibrator.vibrate(milliSeconds);
		}
	}
    
    /**
     * Inflates the email popup, shown centered at 250 by 150 pixels, and hands this activity to
     * its yes and no listeners; editEmail and pw are kept for sendInvitation and
     * cancelSendInvitation.
     */
    public void initiateSendInvitationPopupWindow() {

  		 try {
  	            //We need to get the instance of the LayoutInflater
  	            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
  	            View layout = inflater.inflate(R.layout.sendinvitationpopup,
  	                           (ViewGroup) findViewById(R.id.sendinvitation_popup_element));
  	            pw = new PopupWindow(layout, 250, 150, true);
  	            pw.showAtLocation(layout, Gravity.CENTER, 0, 0);
  	            
  	            Button buttonYes = (Button) layout.findViewById(R.id.buttonPopupYes);
  	            editEmail = (EditText) layout.findViewById(R.id.editTextEmail);
  	            buttonYes.setOnClickListener(new SendinvitationOnYesClickListener(this));
  	            
  	            Button buttonNo = (Button) layout.findViewById(R.id.buttonPopupNo);
  	            buttonNo.setOnClickListener(new SendInvitationOnNoClickListener(this));
  	    }catch (Exception e) {
  	            e.printStackTrace();
  	        }
  	}

	/**
	 * With popup true the single address typed into the popup is sent; with false the list is
	 * empty, so the task sends nothing and reports 0 invitations.
	 */
	public void sendInvitation(boolean popup) {
		List<String> emails = new ArrayList<String>();
		if(popup == true){
			emails.add(editEmail.getText().toString());
		}
		new SendInvitationProgressTask(this, emails)
		.execute();
	}
	
	
	public void cancelSendInvitation() {
		// pw is null until the popup has been opened once.
		if(pw != null)
		{
			pw.dismiss();
		}
	}
	
	/**
	 * Finishes the activity when the save succeeded; otherwise it says so and stays.
	 */
	private class SaveProgressTask extends AsyncTask<String, Void, Boolean> {
	    private Context context;
	    private ProgressDialog dialog;
	    private GiftListDetailsActivity activity;

	    public SaveProgressTask(GiftListDetailsActivity activity) {
	        this.activity = activity;
	        context = activity;
	        dialog = new ProgressDialog(activity);
	    }

	    @Override
	    protected void onPreExecute() {
	        this.dialog.setMessage("Saving");
	        this.dialog.show();
	    }

	    @Override
	    protected void onPostExecute(final Boolean success) {
	        if (dialog.isShowing()) {
	            dialog.dismiss();
	        }
	        if (success) {
	        	activity.finish();
	        } else {
	            Toast.makeText(context, "Saving failed.", Toast.LENGTH_LONG).show();
	        }
	    }

		@Override
		protected Boolean doInBackground(final String... args) {
		   boolean result = false;
		   try {
		        // An empty string is sent when no date is chosen; changes() treats an empty stored
		        // date as no date.
		        String dueDate = "";
		        if(date != null)
				{
					// The server gets a full timestamp, including the time of day held in date;
					// changes() later matches only its yyyy-MM-dd prefix.
					SimpleDateFormat datetimeFormatter1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
					dueDate = datetimeFormatter1.format(date.getTime());
				}
				DTOAccessor.updateGiftList(name.getText().toString(), dueDate, gl.getId());
				// gl is updated only after the server call returned, so a later changes() compares
				// against the saved values.
				gl.setName(name.getText().toString());
				gl.setDueDate(dueDate);
				result = true;
					
			} catch (AuthorizationException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		    return result;
		}
	}
	
	/**
	 * Dismisses the popup, then sends one invitation per address not yet invited to this list and
	 * reports the count in a toast.
	 */
	private class SendInvitationProgressTask extends AsyncTask<String, Void, Boolean> {
	    private Context context;
	    private ProgressDialog dialog;
	    private GiftListDetailsActivity activity;
	    private List<String> emails;
	    /**
	     * Replaced by the server's list of sent invitations; if that fetch fails it stays empty
	     * and no earlier invitation is filtered out.
	     */
	    private List<GiftListInvitation> sentInvitations = new ArrayList<GiftListInvitation>();
	    /**
	     * Addresses handled in this run; it skips duplicates within the input and supplies the
	     * toast count.
	     */
	    private List<String> sentEmails = new ArrayList<String>();

	    public SendInvitationProgressTask(GiftListDetailsActivity activity, List<String> emails) {
	        this.activity = activity;
	        this.context = activity;
	        this.emails = emails;
	        dialog = new ProgressDialog(activity);
	    }

	    @Override
	    protected void onPreExecute() {
	    	if(pw != null)
			{
				pw.dismiss();
			}
	        this.dialog.setMessage("Sending");
	        this.dialog.show();
	    }

	    @Override
	    protected void onPostExecute(final Boolean success) {
	    	
	        if (dialog.isShowing()) {
	            dialog.dismiss();
	        }
	        if (success) {
	        	String message = "%s invitation(s) sent.";
	 		    // The integer count fills %s, for example "2 invitation(s) sent."
	 		    Toast.makeText(context, String.format(message, sentEmails.size()), Toast.LENGTH_LONG).show();
	        } else {
	            Toast.makeText(context, "Sending failed.", Toast.LENGTH_LONG).show();
	        }
	        // The list passed in is cleared when done, so it must be mutable.
	        emails.clear();
	    }
	    
	    /**
	     * Linear scan for an earlier invitation with the same list id and exactly the same email
	     * string, so matching is case-sensitive.
	     */
	    public boolean isInvitationSent(long listId, String email) {
			boolean result = false;
			for(GiftListInvitation invitation : sentInvitations){
				if(invitation.getListId() == listId && invitation.getInvitedEmail().equals(email)){
					result = true;
					break;
				}
			}
			return result;
		}

		@Override
		protected Boolean doInBackground(final String... args) {
			Boolean b = true;
			try {
				sentInvitations = DTOAccessor.getSentGiftListInvitations();
			} catch (AuthorizationException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SystemException e) {
				e.printStackTrace();
			}

			try {
				for(String email : emails){
					// Example: for a, a and b, where b was already invited to this list, only the
					// first a is sent and the toast reports 1.
					if(!sentEmails.contains(email) && !isInvitationSent(gl.getId(), email))
					{
						GiftListInvitation invitation = new GiftListInvitation();
						invitation.setListId(gl.getId());
						invitation.setInviterAccount(DTOAccessor.getAccount().getId());
						invitation.setPassword("");
						invitation.setInvitedEmail(email);
						// The address is recorded before the server call. If that call throws, the
						// loop stops, invitations already created stay sent, and the toast reports
						// failure.
						sentEmails.add(email);
						DTOAccessor.createInvitation(invitation);	
					}
				}
				b = true;
			} catch (AuthorizationException | IOException e) {
				b = false;
			}catch (Exception e) {
				b = false;
			}

		return b;	
		}
	  }
}
