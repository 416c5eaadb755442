/*
 * Lets the user pick e-mail addresses that earlier sent invitations went to, and returns them to
 * the caller. onCreate sets RESULT_CANCELED, then ProgressTask fetches the sent invitations from
 * the server off the UI thread. Their distinct addresses are shown through ContactsAdapter as a
 * single group. Done returns the selected addresses as the String array extra "emails" with
 * RESULT_OK.
 */
package com.talsavio.giftshare.mobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.talsavio.giftadvisor.dto.AuthorizationException;
import com.talsavio.giftadvisor.dto.Contact;
import com.talsavio.giftadvisor.dto.ContactEmail;
import com.talsavio.giftadvisor.dto.GiftListInvitation;
import com.talsavio.giftadvisor.dto.SystemException;
import com.talsavio.giftshare.adapters.ContactsAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SelectOldInvitationsActivity extends Activity{

	ListView lw;
	public ContactsAdapter adapter;
	private Vibrator vibrator;
	public SelectOldInvitationsActivity() {
	}



	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		Intent intent = getIntent();
		setResult(RESULT_CANCELED,intent);

		LinearLayout l = (LinearLayout) View.inflate(this, R.layout.contacts,
				null);
		Button button = (Button) l.findViewById(R.id.buttonDone);

		lw = (ListView) l.findViewById(R.id.listViewContacts);
		setContentView(l);
		new ProgressTask(this).execute();

	}
	private List<String> selectedEmails(){
		List<String> result = new ArrayList<String>();
		// Requires the adapter, which the load task creates even when loading fails (with an empty
		// list).
		for(Contact contact: adapter.getContacts()){
			for(ContactEmail contacEmail: contact.getEmails()){
				if(contacEmail.isSelected()){
					result.add(contacEmail.getEmail());
				}
			}
		}
		return result;
	}
	
	public List<Contact> getEmailsOldInvitations() {
		List<Contact> result = new ArrayList<Contact>();
		List<GiftListInvitation> invitations;
		try {
			invitations = DTOAccessor.getSentGiftListInvitations();
			List<ContactEmail> emails = new ArrayList<ContactEmail>();
			// Tracks addresses already added, for exact-match de-duplication. Invitations sent to
			// a@x, b@y and a@x give two entries. The check is case-sensitive, so A@x and a@x both
			// stay.
			List<String> emailStrings = new ArrayList<String>(); 
			for(GiftListInvitation giftListInvitation:invitations){
				ContactEmail ce = new ContactEmail();
				if(!emailStrings.contains(giftListInvitation.getInvitedEmail())){
					ce.setEmail(giftListInvitation.getInvitedEmail());			
					emails.add(ce);
					emailStrings.add(giftListInvitation.getInvitedEmail());
				}
			}
			// The group is added even when no invitations exist. A successful fetch therefore
			// always yields one group, possibly with no addresses.
			Contact c = new Contact("Emails from old invitations", emails);
			result.add(c);
		} catch (AuthorizationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SystemException e) {
			e.printStackTrace();
		}
		return result;
	}

	private class ProgressTask extends AsyncTask<String, Void, Boolean> {
		private ProgressDialog dialog;
		private SelectOldInvitationsActivity activity;
		private Context context;

		public ProgressTask(SelectOldInvitationsActivity activity) {
			this.activity = activity;
			context = activity;
			dialog = new ProgressDialog(activity);
		}

		protected void onPreExecute() {
			dialog.setMessage("Loading");
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(final String... args) {
			// The server fetch runs here, and the adapter setup in a UI-thread runnable. A failed
			// fetch gives no group at all and reports false.
			final List<Contact> contacts = activity.getEmailsOldInvitations();
			boolean result = !contacts.isEmpty();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The adapter is still installed after a failed load, with no contacts, so
					// Done then returns an empty array.
					activity.adapter = new ContactsAdapter(activity,contacts);
					activity.lw.setAdapter(activity.adapter);
				}
			});
			return result;
		}


		protected void onPostExecute(Boolean bResult) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (!bResult) {
				// This shows only when the server fetch threw. An account with no sent invitations
				// loads without a message.
				Toast.makeText(context, "Loading failed. Please check your network connection", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	public void buttonDoneClick(View view){
		Intent intent = getIntent();
		setResult(RESULT_OK,intent);
		intent.putExtra("emails", selectedEmails().toArray(new String[0]));
		finish();
	}
	
	public void buttonSelectAllClick(View view){
		adapter.selectAll();
		adapter.notifyDataSetChanged();
	}
	

	public void buttonSaveOnClick(View view){
		vibrate(50);
		
	}
	void vibrate(long ms){
		if(this.vibrator!=null){
			vibrator.vibrate(ms);
		}
	}


}
