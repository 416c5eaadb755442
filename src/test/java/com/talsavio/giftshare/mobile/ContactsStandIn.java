/*
 * Serves an in-memory set of contacts as a content provider. The contacts query returns ids
 * counting from 1, each paired with the first string of its array as the display name. Any other
 * query counts as the email lookup for one contact id. Tests fill `CONTACTS` before the screen
 * queries.
 */
package com.talsavio.giftshare.mobile;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's contacts for a test (Robolectric has none): answers the contacts query and the
 * email query per contact id that SelectContactsActivity makes.
 */
public class ContactsStandIn extends ContentProvider {

	/** Each contact: its name, then its addresses. */
	static final List<String[]> CONTACTS = new ArrayList<String[]>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		if (uri.equals(Contacts.CONTENT_URI)) {
			MatrixCursor result = new MatrixCursor(new String[] { Contacts._ID, Contacts.DISPLAY_NAME });
			for (int i = 0; i < CONTACTS.size(); i++)
				result.addRow(new Object[] { i + 1, CONTACTS.get(i)[0] });
			return result;
		}
		MatrixCursor result = new MatrixCursor(new String[] { Email.DATA });
		// Strips the `CONTACT_ID = ` prefix from the selection text and parses the rest as the id,
		// then subtracts 1 to get back to the index. For example, id 2 reads `CONTACTS.get(1)`.
		String[] contact = CONTACTS.get(Integer.parseInt(selection.replace(Email.CONTACT_ID + " = ", "")) - 1);
		// Starts at 1 to skip the name, so a contact with only a name gives an empty cursor.
		for (int i = 1; i < contact.length; i++)
			result.addRow(new Object[] { contact[i] });
		return result;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
