package com.talsavio.giftshare.listeners;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;

import com.talsavio.giftadvisor.dto.GiftRequest;
import com.talsavio.giftshare.adapters.GiftsAdapter;
import com.talsavio.giftshare.mobile.GiftsActivity;

/**
 * Handles a long press on a gift row. It vibrates for 100 ms, takes the GiftRequest at that
 * position from the GiftsAdapter, and hands it to the activity's delete prompt.
 */
public class GiftsOnItemLongClickListener implements AdapterView.OnItemLongClickListener {

	GiftsActivity context;
	Vibrator vibrator;
	

	/**
	 * The vibrator is fetched once here and reused for every press, so the activity must already
	 * be able to supply system services when this listener is built.
	 */
	public GiftsOnItemLongClickListener(GiftsActivity context){
		this.context = context;
		this.vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position,long rowId) {

        if (this.vibrator != null) {
            this.vibrator.vibrate(100);
        }
        
        GiftsAdapter ga = (GiftsAdapter) parent.getAdapter();
        GiftRequest gr = ga.getGiftRequest(position);
        context.initiateDeleteGiftQuestionPopup(gr);
		// Returning true consumes the long press.
		return true;
	}



}
