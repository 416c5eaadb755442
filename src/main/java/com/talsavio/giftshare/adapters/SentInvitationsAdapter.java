/*
 * Backs a list of invitations the user has sent: each row is inflated from sentinvitation and
 * shows the invited email, the list name, an Accepted or Pending status and the creation date. The
 * list passed in is used directly, and each row's remove button carries that row's invitation as
 * its tag.
 */
package com.talsavio.giftshare.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.talsavio.giftadvisor.dto.GiftListInvitation;
import com.talsavio.giftshare.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class SentInvitationsAdapter extends BaseAdapter {

	List<GiftListInvitation> invitations = new ArrayList<GiftListInvitation>();
	Context context;
	
	public SentInvitationsAdapter(List<GiftListInvitation> invitations,Context context){
		// Keeps the caller's list itself, so items the caller adds or removes appear after
		// notifyDataSetChanged.
		this.invitations = invitations;
		this.context = context;
	}
	
	public List<GiftListInvitation> getInvitations() {
		return invitations;
	}

	public void setInvitations(List<GiftListInvitation> invitations) {
		this.invitations = invitations;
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
		View inflatedView = View.inflate(context, R.layout.sentinvitation, null);
		GiftListInvitation invitation = invitations.get(i);
    	TextView twInvitedEmail = (TextView)inflatedView.findViewById(R.id.textViewInvitedEmail);
    	TextView twListName = (TextView)inflatedView.findViewById(R.id.textViewListName);
    	twListName.setText("List: "+invitation.getListName());
    	TextView twAccepted = (TextView)inflatedView.findViewById(R.id.textViewInvitationStatus);
    	if(invitation.isAccepted()){
    		twAccepted.setText("Accepted");
    	}else{
    		twAccepted.setText("Pending");
    	}
    	
    	TextView twDate = (TextView)inflatedView.findViewById(R.id.textViewSentInvitationDate);
    	Button buttonRemove = (Button)inflatedView.findViewById(R.id.buttonRemoveSentInvitation);
    	buttonRemove.setTag(invitation);
    	// The date is the string form of getCreated() joined to the prefix by concatenation; a
    	// null value would print as "Invited on null".
    	String dateText = "Invited on "+invitation.getCreated();
    	twDate.setText(dateText);
    	twInvitedEmail.setText(invitation.getInvitedEmail());
    	return inflatedView;
	}
	

}
