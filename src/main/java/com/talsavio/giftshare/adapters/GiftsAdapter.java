/*
 * Backs a list view of gift requests: each row is inflated from giftrequestitem and shows the
 * request description in a font loaded from assets, plus a checked or unchecked box with a status
 * message. The message depends on whether the request is acquired and, if so, whether the
 * acquirer's account id matches the account returned by DTOAccessor. Every row gets a new
 * GiftsOnLongClickListener, and items are addressed purely by list position.
 */
package com.talsavio.giftshare.adapters;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavio.giftadvisor.dto.GiftRequest;
import com.talsavio.giftshare.listeners.GiftsOnLongClickListener;
import com.talsavio.giftshare.mobile.DTOAccessor;
import com.talsavio.giftshare.mobile.GiftsActivity;
import com.talsavio.giftshare.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**The adapter used to model gift list data required to be presented in the GiftsListView*/
public class GiftsAdapter extends BaseAdapter{

	/**
	 * Replaced outright by the constructor and setRequests, so the adapter reads whichever list it
	 * was last given rather than a copy of it.
	 */
	List<GiftRequest> giftRequests = new ArrayList<GiftRequest>();
	GiftsActivity context;
	
	public GiftsAdapter(List<GiftRequest> giftRequests,GiftsActivity context){
		this.giftRequests = giftRequests;
		this.context = context;
	}
	
	public List<GiftRequest> getInvitations() {
		return giftRequests;
	}


	/**
	 * Swaps the backing list without calling notifyDataSetChanged, so the caller must notify for
	 * the view to show the new items.
	 */
	public void setRequests(List<GiftRequest> giftRequests) {
		this.giftRequests = giftRequests;
	}
	
	public List<GiftRequest> getGiftRequests(){
		return giftRequests;
	}
	
	@Override
	public int getCount() {
		return giftRequests.size();
	}

	@Override
	public Object getItem(int arg0) {
		return giftRequests.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id, so ids shift whenever items are inserted or removed
		// ahead of a row.
		return arg0;
	}
	
	public GiftRequest getGiftRequest(int index){
		return giftRequests.get(index);
	}

	  /**Inflates the giftrequestitem.xml and assigns the appropriate data to the 
	   * individual views in the xml. Target data elements include the gift request label
	   * and the gift status (checked if gift is acquired unchecked of not yet).*/
	  @Override
	public View getView(int i, View view, ViewGroup arg2) {
		View inflatedView = View.inflate(context, R.layout.giftrequestitem, null);
    	GiftRequest giftRequest = giftRequests.get(i);
    	TextView twRequestName = (TextView)inflatedView.findViewById(R.id.textViewDescription);
    	ImageView iwAcquired = (ImageView)inflatedView.findViewById(R.id.imageViewChecked);
    	TextView twMessage = (TextView)inflatedView.findViewById(R.id.textViewMessage);
    	twRequestName.setText(giftRequest.getDescription());
    	Typeface fontMAFT = Typeface.createFromAsset(context.getAssets(), "fonts/MAFT.TTF"); 
    	twRequestName.setTypeface(fontMAFT);

    	if(giftRequest.isAcquired()){
    		iwAcquired.setImageResource(R.drawable.checkbox);
    		// Compares the acquirer's id with the current account's id; a match shows "Acquired by
    		// You", anything else shows "Acquired by Somebody".
    		if(giftRequest.getAcquiredByAccountId() == DTOAccessor.getAccount().getId())
    			twMessage.setText("Acquired by You");
    		else
    			twMessage.setText("Acquired by Somebody");
    	}else{
    		iwAcquired.setImageResource(R.drawable.checkbox_unchecked);
    		twMessage.setText("Free");
    	}
    	
    	inflatedView.setOnLongClickListener(new GiftsOnLongClickListener());
    	return inflatedView;
	}

}
