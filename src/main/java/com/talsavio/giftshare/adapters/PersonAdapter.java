/*
 * Gives a HorizontalListView one plain TextView per person, showing the first name, and uses the
 * person's own id as the item id. The list is held as passed in, so changes made through
 * getPersons show up at the view's next layout, because HorizontalListView asks the adapter again
 * on every pass.
 */
package com.talsavio.giftshare.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsavio.giftadvisor.dto.Person;
import com.talsavio.giftshare.mobile.HorizontalListView;

import java.util.List;

/**
 * The persons of one account, shown by first name in a HorizontalListView. FamilyAdapter also
 * tells whether they are the signed-in account's own; nothing here uses that yet.
 */
public class PersonAdapter extends BaseAdapter {

	Context context;
	List<Person> persons;

	/**
	 * listView and isOwnAccount are accepted but not kept.
	 */
	public PersonAdapter(Context context, HorizontalListView listView, List<Person> persons, boolean isOwnAccount) {
		this.context = context;
		this.persons = persons;
	}

	public List<Person> getPersons() {
		return persons;
	}

	@Override
	public int getCount() {
		return persons.size();
	}

	@Override
	public Object getItem(int position) {
		return persons.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the person's id, not the position, so an item click reports which person was
		// chosen.
		return persons.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Makes a new view on every call and ignores convertView. HorizontalListView passes null
		// for it anyway.
		TextView result = new TextView(context);
		result.setText(persons.get(position).getFirstName());
		return result;
	}
}
