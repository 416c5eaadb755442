/*
 * Shows one row per contact: the contact's name in a font loaded from assets, then one tappable
 * checkbox image for each of its e-mail addresses. The selected state is not kept in the adapter.
 * It lives on the ContactEmail objects in the list passed to the constructor, so anyone holding
 * that list, or calling getContacts, sees the flags that taps and selectAll change. The Android
 * list calls getView, which hands off to the private builder. That builder inflates a fresh row
 * each time and reads the current flags.
 */
package com.talsavio.giftshare.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsavio.giftadvisor.dto.Contact;
import com.talsavio.giftadvisor.dto.ContactEmail;
import com.talsavio.giftshare.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the contacts view
 */
public class ContactsAdapter extends BaseAdapter{

	/**
	 * List of contacts in current view
	 */
	public List<Contact> contacts = new ArrayList<Contact>();
	/**
	 * Context used to inflate views
	 */
	private Context context;
	/**
	 * One slot per contact, allocated in the constructor
	 */
	View[] savedViews;
	
	/**
	 * Constructor
	 * @param c
	 * @param contacts
	 */
	public ContactsAdapter(Context c, List<Contact> contacts) {
		context = c;
		this.contacts = contacts;
		savedViews = new View[this.contacts.size()];
	}

	/**
	 * Returns the current list of contacts
	 * @return
	 */
	public List<Contact> getContacts(){
		return this.contacts;	
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return contacts.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Contact c = contacts.get(position);
		// convertView is never reused, so every call inflates a new row. Because of this, a row
		// that scrolls back into view always shows the latest selected flags.
		return getView(position, c);
	}

	public void selectAll(){
		for(Contact c : this.contacts){
			// Only the e-mail objects change here, and notifyDataSetChanged is not called. Rows
			// already on screen keep their old checkbox images until they are built again.
			for(ContactEmail e : c.getEmails()){
				e.setSelected(true);
			}
		}
	}
	
	public void selectContact(int index){ }

	public boolean isContactSelected(int index){
		return true;
	}
	
	public void unSelectContact(int index){ }

	/**
	 * Builds the view of a contact with a checkbox for each of its e-mails
	 * @param position
	 * @param cc
	 * @return
	 */
	private View getView(int position, Contact cc) {
		View result = null;
		try {
			// The row is inflated with a null parent; the ListView attaches it after getView
			// returns.
			result = View.inflate(context, R.layout.contactemails, null);
			final Contact c = contacts.get(position);
			final TextView twContacNameName = (TextView) result
					.findViewById(R.id.textViewContactName);
			twContacNameName.setText(c.getName());
			final LinearLayout lw = (LinearLayout) result
					.findViewById(R.id.linearLayoutContactEmails);
			// The typeface is created from the asset file again for every row built.
			Typeface fontMAFT = Typeface.createFromAsset(context.getAssets(), "fonts/MAFT.TTF");
			twContacNameName.setTypeface(fontMAFT);
			
			for (ContactEmail email : c.getEmails()) {
				final LinearLayout ll = (LinearLayout) View.inflate(context,
						R.layout.contactemail, null);
				final ImageView iw = (ImageView) ll
						.findViewById(R.id.imageViewCB);
				final TextView tw = (TextView) ll
						.findViewById(R.id.textViewEmail);
				tw.setText(email.getEmail());
				// The ContactEmail is stored as the image's tag. The click handler reads it back
				// from the clicked view rather than from the loop variable.
				iw.setTag(email);
				// The unchecked image is set first and then chosen again from isSelected. The row
				// therefore matches the flag whether it is true or false.
				iw.setImageResource(R.drawable.checkbox_unchecked);
				if(email.isSelected())
					iw.setImageResource(R.drawable.checkbox);
				else{
					iw.setImageResource(R.drawable.checkbox_unchecked);
				}
				View.OnClickListener listener = new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						ImageView iw=(ImageView) v;
						ContactEmail contactEmail = (ContactEmail) iw.getTag();
						// Each tap flips both the image and the model flag together, so the two
						// cannot drift apart. For example, a selected address becomes unchecked
						// with setSelected(false).
						if(contactEmail.isSelected()){
							iw.setImageResource(R.drawable.checkbox_unchecked);
							contactEmail.setSelected(false);
						}
						else{
							iw.setImageResource(R.drawable.checkbox);
							contactEmail.setSelected(true);
						}
					}
				};
				iw.setOnClickListener(listener);
				lw.addView(ll);
			}
		} catch (Exception e) {
			// Any failure while building, such as a missing view id or font asset, is printed. The
			// method then returns the partly built view, or null if inflating failed.
			e.printStackTrace();
		}

		return result;
	}

}
