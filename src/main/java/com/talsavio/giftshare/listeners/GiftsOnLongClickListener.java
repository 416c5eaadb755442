/*
 * Long presses are reported as not handled, leaving them to other handling.
 */
package com.talsavio.giftshare.listeners;

import android.view.View;

public class GiftsOnLongClickListener implements View.OnLongClickListener{

	@Override
	public boolean onLongClick(View v) {
		
		return false;
	}

}
