/*
 * An Android screen for composing a new gift list. It collects a required name, an optional due
 * date, a column of gift rows and a column of invitation email rows, and the email rows can also
 * be filled from contact or old-invitation pickers. Typing in the name queues a delayed check that
 * enables Save only when the name is non-empty. Save starts a background task that creates the
 * list through DTOAccessor, adds each non-empty gift, and sends one invitation per distinct
 * non-empty email, all under the returned list id. The task then finishes the screen whether it
 * succeeded or not. A null date means no due date was chosen.
 */
package com.talsavio.giftshare.mobile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsavio.giftadvisor.dto.Account;
import com.talsavio.giftadvisor.dto.AuthorizationException;
import com.talsavio.giftadvisor.dto.GiftListInvitation;
import com.talsavio.giftadvisor.dto.SystemException;
import com.talsavio.giftshare.adapters.GiftListAddGiftAdapter;
import com.talsavio.giftshare.adapters.GiftListAddInvitationsAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CreateGiftListActivity extends Activity {
	
	/**
	 * Id shared by showDialog, onCreateDialog and onPrepareDialog to identify the date picker.
	 */
	private static final int DATE_DIALOG_ID = 1;

	private static final int PROGRESSDIALOG = 0;

	/**
	 * Invitation rows in the same order as the children of invitations; the save task reads emails
	 * from this list, not from the layout.
	 */
	List<View> invitationViews = new ArrayList<View>();
	/**
	 * Gift rows, mirrored in the gifts layout; the save task reads gift text from this list.
	 */
	List<View> giftViews = new ArrayList<View>();
	private Vibrator vibrator;
	Handler handler;
	private Runnable validationTask;
	EditText name;
	Button save;
	LinearLayout gifts;
	LinearLayout invitations;
	ImageView imClear; 
	TextView textViewDate;
	TextWatcher textWatcher;
	private int mYear;
	/**
	 * Zero-based month, as Calendar and DatePicker use it; the save task adds 1 when formatting.
	 */
	private int mMonth;
	private int mDay;
	/**
	 * Null means no due date; the save task checks only this field, then formats mYear, mMonth and
	 * mDay.
	 */
	Calendar date;
	GiftListAddInvitationsAdapter giftListAddInvitationAdapter;
	GiftListAddGiftAdapter giftListAdapter;
	ExpandableListView expListViewInvitations;
	ExpandableListView expListViewGifts;
	public List<String> selectedEmails =  new ArrayList<String>();
	/**
	 * Stores the picked values and refreshes the label, which also sets date so the pick is saved.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = 
			new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, 
				int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};	
	ProgressDialog progressDialog;
	
	/**
	 * Managed dialogs are built once, so this moves the picker to the current fields each time it
	 * is shown again.
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;					
		}
	}
	
	/**
	 * The Calendar keeps the current time of day and only the date parts are replaced; it is
	 * formatted in the device's date format and becomes the saved date.
	 */
	private void updateDisplay() {
		Calendar c = Calendar.getInstance();
		c.set(mYear, mMonth, mDay);
        textViewDate.setText(
            android.text.format.DateFormat.getDateFormat(this).format(c.getTime()));
        this.date = c;
        imClear.setVisibility(View.VISIBLE);
    }
	
	public void textViewListTextDateOnClick(View view) {
		showDialog(DATE_DIALOG_ID);
	}
	
	/**
	 * Unknown ids return null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			
			dialog = new DatePickerDialog(this, 
					mDateSetListener,
					mYear, mMonth, mDay);
			break;
		}
		return dialog;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		setContentView(R.layout.newlist);
		handler = new Handler();
		gifts = (LinearLayout)findViewById(R.id.linearLayoutGifts);
		 invitations = (LinearLayout)findViewById(R.id.linearLayoutInvitations);
		name = (EditText)findViewById(R.id.editTextName);
		save = (Button)findViewById(R.id.buttonSave);
		imClear  = (ImageView)findViewById(R.id.imageViewClear);
		imClear.setVisibility(View.INVISIBLE);
		textViewDate = (TextView)findViewById(R.id.textViewListTextDate);
		
		
		// One empty gift row and one empty invitation row always start the form; the remove
		// handlers never drop the last one.
		addGiftView();
		addInvitationsView();
		
		// get the current date
		final Calendar c = Calendar.getInstance();
		// The picker opens on today, but date stays null until the user actually picks.
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		
		//initialy disabled
		this.save.setEnabled(false);
		setValidationTask();
		setTextChangeWatcher();
		setTextChangeListeners();
		
		// Sets RESULT_OK up front, with the sampleData extra plus a suffix stored as returnedData,
		// so any later finish returns it.
		final Intent intent = getIntent();
		String msg = intent.getStringExtra("sampleData");
		msg += ", Added at Third";
		intent.putExtra("returnedData", msg);
		setResult(RESULT_OK, intent);
		
		// Set focus to the name field
		name.post(new Runnable() {
		    @Override
		    public void run() {
		        // Posted so the request runs once the view is attached.
		        name.requestFocus();
		    }
		});
	}
	
	/**
	 * Hides the clear icon itself; mYear, mMonth and mDay keep the last pick, so the picker
	 * reopens on it.
	 */
	public void imageViewClearOnClick(View view)
	{
		vibrate(100);
		textViewDate.setText("");
		date = null;
		view.setVisibility(View.INVISIBLE);
	}
		
	private void addGiftView()
	{
		LinearLayout newGift = (LinearLayout)View.inflate(this, R.layout.newgift, null);
		final EditText e = (EditText)newGift.findViewById(R.id.editTextGift);
		Button remove = (Button)newGift.findViewById(R.id.buttonRemoveGift);
		// The remove button carries its own row, so the remove handler knows which row to drop.
		remove.setTag(newGift);
		giftViews.add(newGift);
		gifts.addView(newGift);
		e.post(new Runnable() {
			@Override
			public void run() {
				e.requestFocus();
			}
		});
	}
	
	private void addInvitationsView()
	{
		LinearLayout newEmail = (LinearLayout)View.inflate(this, R.layout.newinvitation, null);
		Button remove = (Button)newEmail.findViewById(R.id.buttonRemoveInvitation);
		final EditText e = (EditText)newEmail.findViewById(R.id.editTextInvitationEmail);
		remove.setTag(newEmail);
		invitationViews.add(newEmail);
		invitations.addView(newEmail);
		e.post(new Runnable() {
			@Override
			public void run() {
				e.requestFocus();
			}
		});
	}
	
	/**
	 * Fills the last row if its email is empty, otherwise appends a new filled row. For example,
	 * with one empty row and three returned emails, the first fills that row and the other two add
	 * rows. A last child always exists because removal keeps at least one row.
	 */
	private void addInvitationsView(String content)
	{
		LinearLayout ll = (LinearLayout)invitations.getChildAt(invitations.getChildCount()-1);
		EditText et = (EditText)ll.findViewById(R.id.editTextInvitationEmail);
		et.getText().toString();
		if (et != null && et.getText().toString().isEmpty())
			et.setText(content);
		else{
			LinearLayout newEmail = (LinearLayout)View.inflate(this, R.layout.newinvitation, null);
			Button remove = (Button)newEmail.findViewById(R.id.buttonRemoveInvitation);
			final EditText e = (EditText)newEmail.findViewById(R.id.editTextInvitationEmail);
			remove.setTag(newEmail);
			invitationViews.add(newEmail);
			invitations.addView(newEmail);
			e.setText(content);
		}
	}
	
	/**
	 * Clears the date but, unlike imageViewClearOnClick, leaves the clear icon visible.
	 */
	public void buttonClearDateOnClick(View view) {
		textViewDate.setText("");
		date = null;
	}
	
	public void buttonAddGiftOnClick(View view) {
		addGiftView();
	}
	
	/**
	 * Holds the activity so it can read the rows and finish the screen after the save.
	 */
	private class CreateGiftListProgressTask extends AsyncTask<String, Void, Boolean> {

		private ProgressDialog dialog;
		private CreateGiftListActivity activity;
		private Context context;

		public CreateGiftListProgressTask(CreateGiftListActivity activity) {
			this.activity = activity;
			this.context = activity;
	        dialog = new ProgressDialog(activity);
	    }

	    @Override
	    protected void onPreExecute() {
	        dialog.setMessage("Saving");
	        dialog.show();
	    }

	    @Override
	    protected void onPostExecute(Boolean success) {
	        if (dialog.isShowing()) {
	            dialog.dismiss();
	        }
	        if (!success){
	        	Toast.makeText(context, "List creation failed", Toast.LENGTH_LONG).show();
	        }
	        activity.finish();
	    }

		@Override
		protected Boolean doInBackground(String... arg0) {

			boolean result = false;
			try {
				// Stays empty when no date is chosen. Otherwise it is yyyy-MM-dd'T'00:00:00:
				// mMonth 2 and mDay 7 give "<year>-03-07T00:00:00".
				String dueDate = "";
				if (activity.date != null)	{
					dueDate = String.format("%d-%02d-%02dT00:00:00", 
							mYear, 
							mMonth + 1, 
							mDay);
				}
				
				// save the gift list
				long listId = DTOAccessor.createGiftList(CreateGiftListActivity.this.name.getText().toString(), dueDate);
				
				// save the gifts 
				for(View view : CreateGiftListActivity.this.giftViews){
					// Blank gift rows are skipped; each gift is sent with an empty message.
					EditText e = (EditText)view.findViewById(R.id.editTextGift);
					if(e != null && e.getText().toString().length() > 0)
						DTOAccessor.insertGiftRequest(listId, e.getText().toString(), "");
				}			
								
				// send the invitations 
				List<String> sentEmails = new ArrayList<String>();
				for (View view : CreateGiftListActivity.this.invitationViews){
					
					EditText e = (EditText)view.findViewById(R.id.editTextInvitationEmail);
					if(e != null && e.getText().toString().length() > 0){
						if (!sentEmails.contains(e.getText().toString())){
						GiftListInvitation invitation = new GiftListInvitation();
						invitation.setInvitedEmail(e.getText().toString());
						// The logged-in account supplies the inviter fields of every invitation.
						Account ac = DTOAccessor.getAccount();
						invitation.setInviterAccount(ac.getId());
						invitation.setInviterAccountName(ac.getAccountName());
						invitation.setInviterAccountId(ac.getAccountId());
						invitation.setListId(listId);
						invitation.setPassword("");
						DTOAccessor.createInvitation(invitation);
						sentEmails.add(e.getText().toString());
						}
					}
				}
				
				// Reached only when every call returned without a checked exception.
				result = true;

			} catch (AuthorizationException e) {
				// Failures are logged and leave result false, which triggers the toast.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SystemException e) {
				e.printStackTrace();
			}
			return result;
		}
	}

	public void buttonAddFromContactsClick(View view) {
		Intent selectContactsActivity = new Intent(this, SelectContactsActivity.class);
		// Both pickers use request code 0; onActivityResult treats them alike and reads an
		// "emails" array.
		startActivityForResult(selectContactsActivity, 0);
	}
	
	public void buttonAddOldInvitationsClick(View view) {
		Intent selectContactsActivity = new Intent(this, SelectOldInvitationsActivity.class);
		startActivityForResult(selectContactsActivity, 0);
	}
	
	public void buttonAddEmailOnClick(View view) {
		addInvitationsView();
	}
	
	public void buttonRemoveGiftOnClick(View view) {
		LinearLayout l = (LinearLayout)view.getTag();
		// A remove is ignored when it would leave no gift row.
		if(giftViews.size() > 1){
			giftViews.remove(l);
			gifts.removeView(l);
		}
	}
	
	public void buttonRemoveEmailOnClick(View view) {
		LinearLayout l = (LinearLayout)view.getTag();
		// A remove is ignored when it would leave no invitation row.
		if(invitationViews.size() > 1){
			invitationViews.remove(l);
			invitations.removeView(l);
		}
	}

	public void buttonSaveOnClick(View view) {
		vibrate(50);
		
		// No new check here; Save is enabled only after the validation task saw a non-empty name.
		new CreateGiftListProgressTask(this).execute();
	}

    void vibrate(long ms) {
    	
        // Does nothing when the vibrator service is not available.
        if (vibrator != null) {
            vibrator.vibrate(ms);
        }
    }

	void setTextChangeListeners() {
		name.addTextChangedListener(textWatcher);
	}
	
	/**
	 * Removing the pending check before reposting debounces it. For example, three keystrokes 200
	 * ms apart give a single check 700 ms after the last one.
	 */
	void queueValidationCheck(long delay) {
		handler.removeCallbacks(validationTask);

		// delay validation check, to give the user more time to enter
		handler.postDelayed(validationTask, delay);
	}

	void setValidationTask() {
		validationTask = new Runnable() {

			// Runs on the handler's thread, which the handler took from onCreate.
			public void run() {
				// in this case, our only validation scheme is to ensure the name
				// is not blank
				save.setEnabled(
						name.getText().toString().length() > 0);
			}
		};	
	}
	
	private void setTextChangeWatcher() {
		textWatcher = new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			// Only this callback acts, once per edit.
			public void afterTextChanged(Editable s) {
				queueValidationCheck(700);
			}
		};
	}

	@SuppressWarnings("unused")
	public void buttonDoneClick(View view) {
		
		 // Returns the intent that already carries returnedData and closes without saving.
		 final Intent intent = getIntent();
			 setResult(RESULT_OK, intent);
			 
		finish();
	}
	
	@Override
		public void onActivityResult(int reqCode, int resultCode, Intent data) {
		    super.onActivityResult(reqCode, resultCode, data);
		
	    	if (resultCode == RESULT_OK) {
		        // Each returned email goes through addInvitationsView(String), which fills an
		        // empty last row before appending new ones.
		        Bundle extras = data.getExtras();
		        if(extras != null)
		        {
		        	String[] message = extras.getStringArray("emails");
		        	for (String string : message)
					{
		        		addInvitationsView(string);
					}
		        }
		    }
		}	
}
