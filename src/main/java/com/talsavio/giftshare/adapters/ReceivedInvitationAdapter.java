/*
 * Shows received gift-list invitations as rows with the inviter's name, the message, accept and
 * reject buttons, and a selectable checkbox image. Incoming GiftListInvitation objects are copied
 * into a private subclass that adds a selection flag. selectInvitation and unSelectInvitation set
 * that flag by index, getView draws it, and getSelectedInvitations later gathers the ids of
 * flagged rows.
 */
package com.talsavio.giftshare.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavio.giftadvisor.dto.GiftListInvitation;
import com.talsavio.giftshare.listeners.SelectInvitationOnClickListener;
import com.talsavio.giftshare.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class ReceivedInvitationAdapter extends BaseAdapter {

	List<UIInvitation> invitations = new ArrayList<UIInvitation>();
	Context context;

	View[] cachedViews;
	
	/**
	 * Builds a new wrapper for each incoming invitation, so adding to or removing from the
	 * caller's list afterwards does not change this adapter's rows.
	 */
	public ReceivedInvitationAdapter(List<GiftListInvitation> invitations,Context context){
		this.invitations.clear();
		for(GiftListInvitation inv:invitations){
			this.invitations.add(convert(inv));
		}
		this.context = context;
	}
	
	
	public void setInvitations(List<UIInvitation> invitations) {
		this.invitations = invitations;
	}
	
	/**
	 * Only the fields set here carry into the wrapper; rows show the inviter name and message,
	 * with a checkbox for the wrapper's selection.
	 */
	private UIInvitation convert(GiftListInvitation invitation) {
		UIInvitation result = new UIInvitation();
		result.setCreated(invitation.getCreated());
		result.setId(invitation.getId());
		result.setId(invitation.getId());
		result.setInviterAccountId(invitation.getInviterAccountId());
		result.setInvitedEmail(invitation.getInvitedEmail());
		result.setInviterAccountId(invitation.getInviterAccountId());
		result.setInviterAccountName(invitation.getInviterAccountName());
		result.setMessage(invitation.getMessage());
		return result;
	}

	@Override
	public int getCount() {
		return invitations.size();
	}

	@Override
	public Object getItem(int arg0) {
		return invitations.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int i, View view, ViewGroup arg2) {
		View inflatedView = View.inflate(context, R.layout.receivedinvitation, null);
		UIInvitation invitation = invitations.get(i);
    	TextView twInviterName = (TextView)inflatedView.findViewById(R.id.textViewInvitationsAccounName);
	
    	TextView twMessage = (TextView)inflatedView.findViewById(R.id.textViewReceivedInvitationMessage);
    	
    	Button reject = (Button)inflatedView.findViewById(R.id.buttonRejectInvitation);
    	Button accept = (Button)inflatedView.findViewById(R.id.buttonAcceptInvitation);
    	
    	// The row's wrapper is stored as the tag of both buttons, so a click handler reading the
    	// tag receives the invitation together with its selection flag.
    	reject.setTag(invitation);
    	accept.setTag(invitation);
    	
    	ImageView checkBox = (ImageView)inflatedView.findViewById(R.id.imageViewCB);
    	// Only selected rows set the image; since each call inflates a fresh view, no checked
    	// image from an earlier row carries over to an unselected one.
    	if(invitation.isSelected)
    		checkBox.setImageResource(R.drawable.checkbox);
    	checkBox.setOnClickListener(new SelectInvitationOnClickListener(this, i));
    	
    	twInviterName.setText(invitation.getInviterAccountName());
    	twMessage.setText(invitation.getMessage());
    	return inflatedView;
	}
	
	public void addInvitation(GiftListInvitation invitation){
		this.invitations.add(convert(invitation));
	}

	public void selectInvitation(int index) {
		this.invitations.get(index).setSelected(true);
	}

	public void unSelectInvitation(int index) {
		this.invitations.get(index).setSelected(false);
	}

	/**
	 * With wrappers of ids 5, 7 and 9 where the last two are selected, the result is [7, 9], in
	 * list order.
	 */
	public List<Long> getSelectedInvitations() {
		List<Long> result = new ArrayList<Long>();
		for(UIInvitation invitation: invitations){
			if(invitation.isSelected)
				result.add(invitation.getId());
		}
		
		return result;
	}

	/**
	 * Removes only the first wrapper with the given id and stops iterating immediately, since
	 * continuing a for-each after removal would raise ConcurrentModificationException; an unknown
	 * id removes nothing but still notifies.
	 */
	public void removeInvitatio(long invitationId){
		for(UIInvitation invitation:invitations){
			if(invitation.getId() == invitationId){
				invitations.remove(invitation);
				break;
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Adds a selection flag, false by default, to the invitation fields copied in by convert.
	 */
	private class UIInvitation extends GiftListInvitation{
		
		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}

		private boolean isSelected = false;		
	}

	public boolean isInvitationSelected(int arg2) {
		return this.invitations.get(arg2).isSelected;
	}
}
