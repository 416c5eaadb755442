/*
 * Draws one row per gift list. Each row shows the list name in an asset font, a due-date
 * countdown, the owner (shown as "You" for the signed-in account), and a bag icon when every gift
 * request has been acquired. Rows are inflated again on every getView call, and the list object
 * passed in is held by reference. getFreeGifts counts the gift requests that are not yet acquired,
 * and its result decides whether the icon is shown.
 */
package com.talsavio.giftshare.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavio.giftadvisor.dto.GiftList;
import com.talsavio.giftadvisor.dto.GiftRequest;
import com.talsavio.giftshare.mobile.DTOAccessor;
import com.talsavio.giftshare.mobile.R;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Adapter for giftlists
 */
public class GiftListsAdapter extends BaseAdapter {
	List<GiftList> giftLists = new ArrayList<GiftList>();
	Context context;

	public GiftListsAdapter(List<GiftList> giftLists, Context context) {
		this.giftLists = giftLists;
		this.context = context;
	}

	/**
	 * This returns the same list as getGiftLists.
	 */
	public List<GiftList> getInvitations() {
		return this.giftLists;
	}

	public void setLists(List<GiftList> giftLists) {
		// Only the reference is replaced. The caller must call notifyDataSetChanged for the new
		// lists to be shown.
		this.giftLists = giftLists;
	}

	public List<GiftList> getGiftLists() {
		return this.giftLists;
	}

	@Override
	public int getCount() {
		return giftLists.size();
	}

	@Override
	public Object getItem(int position) {
		return giftLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String msg = "by %s";
		View result;
		result = View.inflate(context, R.layout.giftlistitem, null);

		GiftList giftList = giftLists.get(position);
		TextView twListName = (TextView) result
				.findViewById(R.id.textViewListName);
		Typeface fontMAFT = Typeface.createFromAsset(context.getAssets(),
				"fonts/MAFT.TTF");
		twListName.setTypeface(fontMAFT);

		TextView twAdditions = (TextView) result
				.findViewById(R.id.textViewAdditions);
		String dueDateInfo = "";
		// A due date must be in yyyy-MM-dd form. If it is not, parseDateTime throws
		// IllegalArgumentException, and nothing here catches it. A null or empty due date leaves
		// the text empty.
		if(giftList.getDueDate() != null && giftList.getDueDate().length() > 0){
			DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");
			DateTime dt = fmt.parseDateTime(giftList.getDueDate());
			DateTime now = DateTime.now().withTimeAtStartOfDay();
			// Counts whole days from the start of today: today gives 0, tomorrow 1 and yesterday
			// -1.
			int daysToGo = Days.daysBetween(now, dt).getDays();
			// For example, a due date three days ahead shows "3 days to go", and two days ago
			// shows "2 days overdue".
			if(daysToGo > 0){
				dueDateInfo = String.format("%s days to go", daysToGo);
			}
			if(daysToGo == 0){
				dueDateInfo = "Today!";
			}
			if(daysToGo < 0){
				dueDateInfo = String.format("%s days overdue", Math.abs(daysToGo));
			}
		}
		twAdditions.setText(dueDateInfo);

		TextView twDetails = (TextView) result
				.findViewById(R.id.textViewPresentInfo);
		twListName.setText(giftList.getName());
		int notAcquired = getFreeGifts(giftList);
		String owner;
		// DTOAccessor must already have loaded the signed-in account, since its id is read here
		// for every row.
		if (giftList.getAccountId() == DTOAccessor.getAccount().getId())
			owner = "You";
		else
			owner = giftList.getAccountname();
		twDetails.setText(String.format(msg, owner));
		ImageView ivStatus = (ImageView) result
				.findViewById(R.id.imageViewStatus);
		// All requested gifts acquired
		if (giftList.getGiftRequests().size() > 0 && notAcquired == 0) {
			Bitmap full = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.bag_check);
			ivStatus.setImageBitmap(full);
		}

		return result;
	}

	public int getFreeGifts(GiftList giftList) {
		int result = 0;
		for (GiftRequest giftRequest : giftList.getGiftRequests())
			if (!giftRequest.isAcquired())
				result++;
		return result;
	}
}
