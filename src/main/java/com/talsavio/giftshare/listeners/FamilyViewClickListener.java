/*
 * Handles a tap on a person row. It gives a 50 ms vibration, finds the tapped Person in the row's
 * PersonAdapter, and opens the person screen with that person's ids, waiting for a result.
 */
package com.talsavio.giftshare.listeners;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;

import com.talsavio.giftadvisor.dto.Person;
import com.talsavio.giftshare.adapters.PersonAdapter;
import com.talsavio.giftshare.mobile.GiftAdvisorPersonActivity;
import com.talsavio.giftshare.mobile.GiftShareMobileActivity;

public class FamilyViewClickListener implements AdapterView.OnItemClickListener {

	private Vibrator						v;
	private Context							c;

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
		// The vibrator service is looked up on every tap. If it is missing, the tap still opens
		// the person screen, just without vibration.
		this.v = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
		if (this.v != null)
			this.v.vibrate(50);
		PersonAdapter pa = (PersonAdapter) parent.getAdapter();
		// The row position indexes the adapter's persons list directly, so that list must be in
		// the same order as the rows shown.
		Person p = pa.getPersons().get(position);
		startPersonActivity(p, v);
	}

	public FamilyViewClickListener(Context c) {
		this.c = c;
	}

	/**
	 * The stored context launches the activity, so it must be a GiftShareMobileActivity or the
	 * cast throws. Request code 0 tags the result it sends back.
	 */
	void startPersonActivity(Person p, View myView) {
		Intent intent = new Intent(myView.getContext(), GiftAdvisorPersonActivity.class);
		intent.putExtra("personId", p.getId());
		intent.putExtra("accountId", p.getAccountId());
		((GiftShareMobileActivity) c).startActivityForResult(intent, 0);
	}

}
