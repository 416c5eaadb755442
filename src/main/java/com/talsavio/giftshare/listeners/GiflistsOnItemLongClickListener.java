/*
 * Handles a long press on a gift-list row. It vibrates for 100 ms and asks the activity to show
 * the delete question for the GiftList under the finger, consuming the press.
 */
package com.talsavio.giftshare.listeners;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;

import com.talsavio.giftadvisor.dto.GiftList;
import com.talsavio.giftshare.adapters.GiftListsAdapter;
import com.talsavio.giftshare.mobile.GiftRequestsByListActivity;

public class GiflistsOnItemLongClickListener implements AdapterView.OnItemLongClickListener {

	private Vibrator				vibrator;

	private GiftRequestsByListActivity		context;

	public GiflistsOnItemLongClickListener(GiftRequestsByListActivity context) {
		this.context = context;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long rowId) {

		GiftListsAdapter gla = (GiftListsAdapter) parent.getAdapter();
		// The list comes from the adapter's getItem, so it has to be a GiftList or the cast
		// throws.
		GiftList gl = (GiftList) gla.getItem(position);

		// The vibrator is looked up on each press. A missing service only skips the vibration, and
		// the popup is still shown.
		this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (this.vibrator != null) {
			this.vibrator.vibrate(100);
		}

		context.initiateDeleteGiftQuestionPopup(gl);

		// True marks the long press as handled, so no ordinary click follows it.
		return true;
	}
}
