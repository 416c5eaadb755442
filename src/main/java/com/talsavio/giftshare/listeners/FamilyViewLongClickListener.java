/*
 * Handles a long press on a person row the same way a tap is handled elsewhere, but with a 100 ms
 * vibration. It opens the person screen for the selected Person, passing personId and accountId,
 * and consumes the press.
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

public class FamilyViewLongClickListener implements AdapterView.OnItemLongClickListener {

	private Vibrator	v;
	private Context		c;

	public FamilyViewLongClickListener(Context c) {
		this.c = c;
	}

	/**
	 * The constructor context does the launching, so it must be a GiftShareMobileActivity or the
	 * cast fails. The result comes back under request code 0.
	 */
	void startPersonActivity(Person p, View myView) {
		Intent intent = new Intent(myView.getContext(), GiftAdvisorPersonActivity.class);
		intent.putExtra("personId", p.getId());
		intent.putExtra("accountId", p.getAccountId());
		((GiftShareMobileActivity) c).startActivityForResult(intent, 0);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long rowId) {
		this.v = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
		if(this.v!=null) this.v.vibrate(100);
		PersonAdapter pa = (PersonAdapter) parent.getAdapter();
		// Position maps straight into getPersons, so that list must match the rows shown.
		Person p = pa.getPersons().get(position);
		startPersonActivity(p, v);
		// Returning true consumes the long press, so no further click handling runs for it.
		return true;
	}

}
