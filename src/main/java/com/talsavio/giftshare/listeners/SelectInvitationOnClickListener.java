package com.talsavio.giftshare.listeners;

import android.view.View;
import android.widget.ImageView;

import com.talsavio.giftshare.adapters.ReceivedInvitationAdapter;
import com.talsavio.giftshare.mobile.R;

/**
 * Toggles whether one received invitation is selected. It uses the adapter's selection state and
 * swaps the checkbox image to match.
 */
public class SelectInvitationOnClickListener implements View.OnClickListener{

	int index = -1;
	ReceivedInvitationAdapter adapter;
	
	/**
	 * The index is fixed when the listener is built, so each listener belongs to one row position.
	 */
	public SelectInvitationOnClickListener(ReceivedInvitationAdapter adapter,int index){
		this.index = index;
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		// The clicked view must be the checkbox ImageView, or this cast throws.
		ImageView iw = (ImageView)v;
		
		
		// A selected row becomes unchecked and a cleared row becomes checked, so each tap flips
		// the state.
		if(adapter.isInvitationSelected(index)){
			iw.setImageResource(R.drawable.checkbox_unchecked);
			adapter.unSelectInvitation(index);
		}else{
			iw.setImageResource(R.drawable.checkbox);
			adapter.selectInvitation(index);
		}
		
	}

}
