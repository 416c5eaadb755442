/*
 * Lists the user's own account first, followed by its linked accounts. Each row shows the account
 * name and a HorizontalListView of that account's persons, filled by a PersonAdapter. The
 * constructor reads the login and password from the default shared preferences and asks
 * DTOAccessor to refresh. It then takes the own account and the linked accounts from DTOAccessor.
 * Built rows are cached in savedViews by position. setAccounts swaps the linked accounts, keeps
 * the own account at index 0 and clears that cache. Row 0 is the only one given a long-click
 * listener and an editable PersonAdapter.
 */
package com.talsavio.giftshare.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talsavio.giftadvisor.dto.Account;
import com.talsavio.giftadvisor.dto.AuthorizationException;
import com.talsavio.giftadvisor.dto.SystemException;
import com.talsavio.giftshare.listeners.FamilyViewClickListener;
import com.talsavio.giftshare.listeners.FamilyViewLongClickListener;
import com.talsavio.giftshare.mobile.DTOAccessor;
import com.talsavio.giftshare.mobile.HorizontalListView;
import com.talsavio.giftshare.mobile.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FamilyAdapter extends BaseAdapter {
	List<Account> linkedAccounts;
	Account account = new Account();
	List<Account> accounts = new ArrayList<Account>();
	private Context context;
	View savedViews[];
	ListView layout;
	private boolean updating = false;

	public FamilyAdapter(Context c, ListView layout)
			throws AuthorizationException, IOException {
		linkedAccounts = new ArrayList<Account>();
		context = c;
		linkedAccounts.clear();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// If no credentials are stored yet, both values fall back to empty strings and are still
		// passed to updateAccounts.
		String login = prefs.getString(context.getString(R.string.accountId),
				"");
		String pw = prefs.getString(context.getString(R.string.pw), "");
		try {
			// A SystemException here is only printed. The two getters below then return whatever
			// DTOAccessor currently holds.
			DTOAccessor.updateAccounts(login, pw);
		} catch (SystemException ex) {
			ex.printStackTrace();
		}
		linkedAccounts = DTOAccessor.getLinkedAccounts();
		this.account = DTOAccessor.getAccount();

		// The own account must be added first: getView treats position 0 as the own account.
		accounts.add(account);
		accounts.addAll(linkedAccounts);
		this.layout = layout;

		// One cached view slot per account, sized here and again by setAccounts.
		savedViews = new View[this.accounts.size()];
	}

	public List<Account> getAccounts() {
		return this.accounts;
	}

	public void setAccounts(List<Account> accounts)
			throws AuthorizationException, IOException {
		// Calls made while an update is running are ignored. The finally block clears the flag
		// even if the refresh throws.
		if (updating == false) {
			updating = true;
			try {
				// The caller's list is kept by reference and copied into accounts behind the own
				// account. The own account itself comes from the constructor and is never
				// refreshed here.
				linkedAccounts = accounts;
				this.accounts.clear();
				this.accounts.add(account);
				this.accounts.addAll(linkedAccounts);
				// The cached rows belong to the old accounts, so each row is built again.
				savedViews = new View[this.accounts.size()];
				// This runs after the cache has been resized, so the redraw it triggers builds
				// rows for the new accounts.
				notifyDataSetChanged();
			} finally {
				updating = false;
			}
		}
	}

	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void startUpdate() {

	}

	public void stopUpdate() {

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result = null;
		Account ac = accounts.get(position);
		// With no convertView the row is always rebuilt and replaces the cached one. With a
		// recycled convertView, the cached row for that position is returned, and convertView
		// itself is ignored. For example, when row 3 scrolls back in it gets its own earlier view
		// rather than a recycled one.
		if (convertView == null) {
			result = getView(position, ac);
			savedViews[position] = result;
		} else {
			if (savedViews[position] == null) {
				result = getView(position, ac);
				savedViews[position] = result;
			} else
				result = this.savedViews[position];
		}
		return result;
	}

	private View getView(int position, Account ac) {
		View result = null;
		try {
			result = View.inflate(context, R.layout.familyview, null);
			TextView tw = (TextView) result
					.findViewById(R.id.textViewFamilyName);
			tw.setText(ac.getAccountName());
			View llv = result
					.findViewById(R.id.linearLayoutPersons);
			HorizontalListView gw = (HorizontalListView) llv
					.findViewById(R.id.listview);
			// Every row gets an item-click listener. Only row 0 also gets the long-click listener
			// below.
			AdapterView.OnItemClickListener it = new FamilyViewClickListener(context);
			gw.setOnItemClickListener(it);
			// Only the own account (first row) can be edited by long click
			if (position == 0) {
				AdapterView.OnItemLongClickListener il = new FamilyViewLongClickListener(
						context);
				gw.setOnItemLongClickListener(il);
			}
			// The boolean is true only for the own account and marks its PersonAdapter as the
			// editable one.
			PersonAdapter adapter = new PersonAdapter(context, gw,
					ac.getPersons(), position == 0);
			gw.setAdapter(adapter);
			savedViews[position] = result;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public long getAccountId(String accountId) {
		// The string must be a decimal long; otherwise Long.parseLong throws
		// NumberFormatException.
		return Long.parseLong(accountId);
	}
}
