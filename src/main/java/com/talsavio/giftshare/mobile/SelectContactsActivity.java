/*
 * Lets the user pick e-mail addresses from the device's contacts and hands the picks back to the
 * calling activity. onCreate sets RESULT_CANCELED first, so leaving by any route other than Done
 * reports a cancel. ProgressTask reads the contacts through getEmailsFromContacts off the UI
 * thread, then builds ContactsAdapter and attaches it on the UI thread. Done gathers every
 * selected ContactEmail and returns the addresses as the String array extra "emails" with
 * RESULT_OK.
 */
package com.talsavio.giftshare.mobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talsavio.giftadvisor.dto.Contact;
import com.talsavio.giftadvisor.dto.ContactEmail;
import com.talsavio.giftshare.adapters.ContactsAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectContactsActivity extends Activity{

	ListView lw;
	public ContactsAdapter adapter;
	private Vibrator vibrator;
	public SelectContactsActivity() {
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
		// Requires the adapter, which exists only after the load task's UI runnable has run.
		// Addresses come out in contact order, then in each contact's e-mail order.
		for(Contact contact: adapter.getContacts()){
			for(ContactEmail contacEmail: contact.getEmails()){
				if(contacEmail.isSelected()){
					result.add(contacEmail.getEmail());
				}
			}
		}
		return result;
	}
	
	public List<Contact> getEmailsFromContacts() {
		ContentResolver cr = getContentResolver();
		// The first query returns every contact with all its columns. For each contact, a second
		// query fetches the e-mail rows whose Email.CONTACT_ID equals that contact's _ID.
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
				null, null, null);
		List<Contact> result = new ArrayList<Contact>();
		int emailIndex = 0;
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				String id = cur.getString(cur
						.getColumnIndex(ContactsContract.Contacts._ID));
				String name = cur
						.getString(cur
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				Cursor emails = getContentResolver().query(
						ContactsContract.CommonDataKinds.Email.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Email.CONTACT_ID
								+ " = " + id, null, null);
				List<ContactEmail> emailList = new ArrayList<ContactEmail>();
				while (emails.moveToNext()) {

					String email = emails
							.getString(emails
									.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
					// An address is kept only if it is non-empty and contains '@'. For example,
					// "ann@mail" is kept and "ann" is dropped.
					if (!email.equalsIgnoreCase("") && email.contains("@")) {
						emailIndex++;
						ContactEmail eml = new ContactEmail();
						eml.setEmail(email);
						emailList.add(eml);
					}
				}
				// Contacts left with no usable address are not added, so they never appear in the
				// list.
				if (emailList.size() > 0) {
					Contact c = new Contact(name, emailList);
					result.add(c);
				}
				// Each per-contact cursor is closed before the next contact is read, and the outer
				// cursor is closed after the loop.
				emails.close();
			}
		}
		cur.close();
		return result;
	}

	private class ProgressTask extends AsyncTask<String, Void, Boolean> {
		private ProgressDialog dialog;
		private SelectContactsActivity activity;
		private Context context;

		public ProgressTask(SelectContactsActivity activity) {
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
			boolean result = true;
			// The contact query runs here, and the adapter setup in a UI-thread runnable.
			// doInBackground always returns true.
			final List<Contact> contacts = activity.getEmailsFromContacts();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The adapter is created on the UI thread because it is attached to the
					// ListView right away.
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
		}
	}
	
	public void buttonDoneClick(View view){
		Intent intent = getIntent();
		setResult(RESULT_OK,intent);
		// The extra holds the selected addresses. With nothing selected, it is an empty array.
		intent.putExtra("emails", selectedEmails().toArray(new String[0]));
		finish();
	}
	
	public void buttonSelectAllClick(View view){
		// Every address is marked selected, and then the list is told to redraw its rows.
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
