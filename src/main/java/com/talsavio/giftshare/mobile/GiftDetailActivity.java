/*
 * Shows one gift request for viewing and editing, and saves it through DTOAccessor on a background
 * task. onCreate reads giftId and listId from the intent extras and fills the fields from the
 * stored request via setDetails. It then wires one shared TextWatcher that, once typing pauses,
 * runs changes() on the main-thread Handler to enable or disable the save button. When no request
 * was loaded, gr stays null and saving inserts a new request into listId; otherwise saving updates
 * the loaded request and its cached copy.
 */
package com.talsavio.giftshare.mobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.talsavio.giftadvisor.dto.AuthorizationException;
import com.talsavio.giftadvisor.dto.GiftList;
import com.talsavio.giftadvisor.dto.GiftRequest;
import com.talsavio.giftadvisor.dto.Message;

import java.io.IOException;

public class GiftDetailActivity extends Activity {
	EditText description;
	TextView twListName;
	EditText message;
	ToggleButton tb;
	Button save;
	Handler handler;
	private Runnable validationTask;
	TextWatcher textWatcher;
	/**
	 * Set by setDetails and null when there are no extras or no request matches giftId; the save
	 * task inserts when it is null and updates when it is not.
	 */
	GiftRequest gr = null;
	ProgressDialog progressDialog;
	/**
	 * Stays 0 when the intent carries no extras; only the insert path reads it.
	 */
	long listId = 0;
	private static final int PROGRESSDIALOG = 0;
	private static final int SPLASHSCREEN = 1;
	/**
	 * May be null when the service is unavailable, which is why vibrate checks it before use.
	 */
	private android.os.Vibrator vibrator; 

	@Override
	public void closeContextMenu() {
		super.closeContextMenu();
	}

	@Override
	public void closeOptionsMenu() {

		super.closeOptionsMenu();
	}

	/**
	 * Forwards the tapped position to handleClick, which has an empty body.
	 */
	public AdapterView.OnItemClickListener myClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			handleClick(position);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ScrollView layout = (ScrollView) View.inflate(this, R.layout.giftrequestdetails, null);
		setContentView(layout);
		handler = new Handler();

		description = (EditText) findViewById(R.id.editTextGiftName);
		twListName = (TextView) findViewById(R.id.textViewListName);
		message = (EditText) findViewById(R.id.editTextMessage);
		vibrator = (android.os.Vibrator) getSystemService(VIBRATOR_SERVICE);
		
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			// Bundle.getLong returns 0 for a missing key, so a missing giftId is looked up as id
			// 0.
			long giftId = extras.getLong("giftId");
			listId = extras.getLong("listId");
			setDetails(giftId);
		}
		save = (Button) findViewById(R.id.buttonSave);

		// The watcher must be built before setTextChangeListeners runs, because that method
		// registers whatever textWatcher holds at that moment; reversing the calls would register
		// null.
		setValidationTask();
		setTextChangeWatcher();
		setTextChangeListeners();
		// setDetails filled the fields before the watcher was attached, so no check was queued;
		// the first check comes from an edit or a toggle click.
		save.setEnabled(false);
	}

	void setTextChangeListeners() {
		description.addTextChangedListener(textWatcher);
		message.addTextChangedListener(textWatcher);
	}

	void queueValidationCheck(long delay) {
		// Removing the pending run before reposting collapses a burst of edits into one check. For
		// example, edits at 0, 300 and 500 ms with a 700 ms delay give a single check at 1200 ms.
		handler.removeCallbacks(validationTask);
		handler.postDelayed(validationTask, delay);
	}

	void setValidationTask() {
		validationTask = new Runnable() {
			public void run() {
				// Runs on the main thread through the Handler created in onCreate, so it may touch
				// the button.
				save.setEnabled(changes());
			}
		};
	}

	private void setTextChangeWatcher() {
		textWatcher = new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable editable) {
				queueValidationCheck(700);
			}
		};
	}
	
	private void setDetails(long id) {
		gr = DTOAccessor.getGiftRequestById(id);
		if(gr != null) {
			GiftList gl = DTOAccessor.getGiftListById(gr.getListId());
			// Only the owner of the list can make changes
			description.setEnabled(gl.getAccountId() == DTOAccessor.getAccount().getId());
			description.setText(gr.getDescription());
			Message[] msg = gr.getMessages();
			if (msg.length > 0) {
				message.setText(msg[0].getMessage()); // Only the first message is shown
			}

			twListName.setText(gl.getName());
			// tb is looked up only inside this branch, so it is null whenever gr is null.
			tb = (ToggleButton)findViewById(R.id.toggleButtonAcquired);
			tb.setChecked(gr.isAcquired());
			// Only the person who acquired can make changes
			if( gr.isAcquired() && gr.getAcquiredByAccountId() != DTOAccessor.getAccount().getId()) {
				tb.setEnabled(false);
				tb.setText("Acquired by Somebody");
			}
		}

	}

	void handleClick(int position) {

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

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

	public void buttonSaveOnClick(View view) {
		vibrate(50);
		new SaveProgressTask(this).execute();
	}
	
	public void acquiredOnClick(View view) {
		// Records the current account as acquirer only when the request was not acquired and the
		// toggle is now on; unchecking leaves acquiredByAccountId as it was.
		if(gr != null && !gr.isAcquired() && tb.isChecked() == true) {
			gr.setAcquiredByAccountId(DTOAccessor.getAccount().getId());
		}
		save.setEnabled(changes());
	}
	
	// Saving is allowed whenever the description is not empty
	private boolean changes() {
		String origDescr = "";
		String origMsg = "";
		String msg = message.getText().toString();
		String descr = description.getText().toString();
		if(gr != null) { // existing gift request
			origDescr = gr.getDescription();
			Message msgs[] = gr.getMessages();
			if(msgs.length > 0) {
				origMsg =  msgs[0].getMessage();
			}
		}
		// A stored null message counts as empty text, so an empty field matches it.
		if(origMsg == null)
			origMsg = "";
		boolean descrChanges = (!descr.equals(origDescr));
		boolean messageChanges = (!msg.equals(origMsg));
		boolean acquired = false;
		if(gr != null) {
			boolean checkChanged = (tb.isChecked() ^ gr.isAcquired()); // ^ is xor
			acquired =  messageChanges | descrChanges | checkChanged;
		}
		boolean needsSaving = false;
		// Only this test decides the result. For example, an empty description returns false and
		// "Book" returns true, whatever the other comparisons found.
		if(descr.length() > 0) {
			needsSaving = true;
		}
		return needsSaving;
	}

	private class SaveProgressTask extends AsyncTask<String, Void, Boolean> {
		private ProgressDialog dialog;
		private GiftDetailActivity activity;
		@SuppressWarnings("unused")
		private Context context;

		public SaveProgressTask(GiftDetailActivity activity) {
			this.activity = activity;
			context = activity;
			// The progress dialog is built on the parent activity rather than on this one.
			dialog = new ProgressDialog(activity.getParent());
		}

		protected void onPreExecute() {
			dialog.setMessage("Saving");
			dialog.show();
		}

		// can use UI thread here
		protected void onPostExecute(final Boolean success) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// The screen closes once the save went through; otherwise it stays with its entry.
			if (success)
				activity.finish();
			else
				Toast.makeText(activity, "Saving failed. Please try again later.", Toast.LENGTH_LONG).show();
		}

		// automatically done on worker thread (separate from UI thread)
		protected Boolean doInBackground(final String... args) {
			if(gr == null) { // Insert new
				try {
					long giftId = DTOAccessor.insertGiftRequest(listId, description.getText().toString(), message.getText().toString());
					// This local variable shadows the field, so the field gr stays null after an
					// insert.
					GiftRequest gr = new GiftRequest();
					gr.setId(giftId);
					gr.setDescription(description.getText().toString());
					Message[] msgs = new Message[1];
					Message msg = new Message();
					msg.setMessage(message.getText().toString());
					msgs[0] = msg;
					gr.setMessage(msgs);
					GiftList gl = DTOAccessor.getGiftListById(listId);
					gr.setListId(gl.getId());
					gr.setListName(gl.getName());
					// Appends the new request to the list object returned by getGiftListById, so
					// that object reflects the insert without a further fetch. If the insert
					// throws, the task returns false.
					gl.getGiftRequests().add(gr);
				} catch (AuthorizationException e) {
					e.printStackTrace();
					return false;
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}

			} else { // Update existing
				String msg = message.getText().toString();
				String descr = description.getText().toString();
				Message[] msgs = new Message[1];
				Message ms = new Message();
				// tb is non-null here because a non-null gr means setDetails assigned it.
				boolean isAcquired = tb.isChecked();
				try {
					// A failed server update returns false before any cached object is changed.
					DTOAccessor.updateGiftRequest(gr.getId(), descr, isAcquired, msg, gr.getAcquiredByAccountId());
				} catch (AuthorizationException | IOException e) {
					e.printStackTrace();
					return false;
				}
				// The cached request is updated in place with the values just sent, so later reads
				// through DTOAccessor see them without a refetch. gr and the cached request end up
				// sharing one message array.
				GiftRequest grToUpdate = DTOAccessor.getGiftRequestById(gr.getId());
				grToUpdate.setAcquired(isAcquired);
				grToUpdate.setAcquiredByAccountId(gr.getAcquiredByAccountId());
				ms.setMessage(message.getText().toString());
				msgs[0] = ms;
				gr.setMessage(msgs);
				grToUpdate.setMessage(msgs);
				grToUpdate.setDescription(descr);
				
			}
			
			// Hides the soft keyboard for whichever of the two fields holds focus.
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			if(description != null && description.hasFocus()) {
				imm.hideSoftInputFromWindow(description.getWindowToken(), 0);
			}
			if(message != null && message.hasFocus()) {
				imm.hideSoftInputFromWindow(message.getWindowToken(), 0);
			}
			try {
				// The account's lists are fetched again after either path; an
				// AuthorizationException here is only logged and the task still returns true.
				DTOAccessor.getGiftListsByAccount();
			} catch (AuthorizationException e) {
				e.printStackTrace();
			}
			return true;
		}
	}

	void vibrate(long duration)
	{
	    // Without a vibrator, a click on save gives no haptic feedback but still starts the save.
	    if ( vibrator != null ) 
	    {
	        vibrator.vibrate(duration);
	    }
	}

}
