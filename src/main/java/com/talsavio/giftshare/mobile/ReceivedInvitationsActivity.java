/*
 * Shows the gift-list invitations the user has received and lets the user accept or reject them
 * one at a time, or accept a selected batch. onCreate inflates the layout and starts ProgressTask,
 * which fetches the invitations from the server, builds the adapter and attaches it to the list on
 * the UI thread. Row buttons carry their GiftListInvitation in the view tag, and the click
 * handlers read it from there. A reject first opens a confirmation popup and keeps the pending
 * invitation in removeInvitation. The accept and reject tasks remove the row on the UI thread
 * after each successful server call, and they close the screen once the list is empty.
 */
package com.talsavio.giftshare.mobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talsavio.giftadvisor.dto.AuthorizationException;
import com.talsavio.giftadvisor.dto.GiftListInvitation;
import com.talsavio.giftadvisor.dto.SystemException;
import com.talsavio.giftshare.adapters.ReceivedInvitationAdapter;
import com.talsavio.giftshare.listeners.RejectGiftListInviationOnNoClickListener;
import com.talsavio.giftshare.listeners.RejectGiftListInviationOnYesClickListener;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class ReceivedInvitationsActivity extends Activity{

	ReceivedInvitationAdapter adapter;
	/**
	 * Holds the invitation awaiting reject confirmation. rejectInvitationOnClick and
	 * initiateRejectInvitationPopupWindow set it, rejectInvitation reads it, and
	 * cancelRemoveInvitation clears it.
	 */
	public GiftListInvitation removeInvitation = null;
	ListView lw;
	private PopupWindow pw;
	/**
	 * Assigned only inside ProgressTask.doInBackground, so until loading reaches that point
	 * vibrate does nothing.
	 */
	private Vibrator vibrator;

	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		LinearLayout l =  (LinearLayout) View.inflate(
				this, R.layout.receivedinvitations, null);
		lw = (ListView)l.findViewById(R.id.listViewReceivedInvitations);
		setContentView(l);
		new ProgressTask(this).execute();
		Intent intent = getIntent();
		// The caller gets RESULT_OK with the launching intent, whatever the user does here or
		// however loading ends.
		setResult(RESULT_OK,intent);
	}
	
	public void rejectInvitationOnClick(View view){
		vibrate(50);
		if(view instanceof Button){
			Button buttonRemove = (Button)view;
			// The cast relies on the row button's tag holding a GiftListInvitation.
			GiftListInvitation i = (GiftListInvitation)buttonRemove.getTag();
			removeInvitation = i;
			initiateRejectInvitationPopupWindow("Are you sure you wish to reject invitation from " +
					i.getInviterAccountName(),i);
			
		}
	}
	public void acceptInvitationOnClick(View view){
		vibrate(50);
		if(view instanceof Button){
			Button buttonRemove = (Button)view;
			GiftListInvitation i = (GiftListInvitation)buttonRemove.getTag();
			// Unlike reject, accept asks for no confirmation and goes straight to the server.
			new AcceptProgressTask(this,i.getId()).execute();
		}
	}
	public void buttonAcceptInvitationsOnClick(View view){
		vibrate(50);
		// The adapter is still null when loading failed, and then nothing is selected.
		final List<Long> selectedInvitations = adapter == null ? Collections.<Long>emptyList() : adapter.getSelectedInvitations();
		// The server calls run in the background, and the screen closes once all of them went
		// through.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... args) {
				boolean result = true;
				// Each accept is tried on its own. A failure for one id is logged, and the loop
				// goes on with the rest.
				for(final Long invitationId : selectedInvitations){
					try {
						DTOAccessor.acceptGiftLitsInvitation(invitationId);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The row removal is posted to the UI thread because the adapter's
								// data backs the visible list.
								removeInvitation(invitationId);
							}
						});
					} catch (AuthorizationException e) {
						e.printStackTrace();
						result = false;
					} catch (IOException e) {
						e.printStackTrace();
						result = false;
					} catch (SystemException e) {
						e.printStackTrace();
						result = false;
					}
				}
				try {
					// Invitations are refreshed once after all accepts.
					DTOAccessor.updateInvitations();
				} catch (SystemException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(Boolean success) {
				// success is false if even one accept failed. The screen then stays open, with the
				// accepted rows already removed and only the failed ones left.
				if (success) {
					finish();
				} else {
					Toast.makeText(ReceivedInvitationsActivity.this,
							"Accept failed. Please check your network connection",
							Toast.LENGTH_LONG).show();
				}
			}
		}.execute();
	}
	public void removeInvitation(long invitationId){
		// Requires the adapter to exist, which holds only after ProgressTask has loaded the
		// invitations.
		adapter.removeInvitatio(invitationId);
	}
	
	public void rejectInvitation(){
		// Requires removeInvitation to be set, which a prior rejectInvitationOnClick ensures.
		new RejectProgressTask(this,removeInvitation.getId()).execute();
	}
	
	public void cancelRemoveInvitation(){
		removeInvitation = null;
		// pw is still null if no popup was ever shown.
		if(pw != null) pw.dismiss();
	}
	
	void vibrate(long ms){
		if(this.vibrator!=null){
			vibrator.vibrate(ms);
		}
	}
	public void initiateRejectInvitationPopupWindow(String message, GiftListInvitation removeInvitation){
		try {
			this.removeInvitation = removeInvitation;
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			// The root comes from findViewById(R.id.popup_element). The popup view is sized by the
			// PopupWindow below, not by that root.
			View layout = inflater.inflate(R.layout.questionpopup,
					(ViewGroup)findViewById(R.id.popup_element));
			// The popup is 250 by 150 pixels. The focusable flag set to true lets it take input
			// while it is shown.
			pw = new PopupWindow(layout, 250, 150, true);
			pw.showAtLocation(layout, Gravity.CENTER, 0, 0);    
			Button buttonYes = (Button) layout.findViewById(R.id.buttonPopupYes);
			buttonYes.setOnClickListener(new RejectGiftListInviationOnYesClickListener(this));
			Button buttonNo = (Button) layout.findViewById(R.id.buttonPopupNo);
			buttonNo.setOnClickListener(new RejectGiftListInviationOnNoClickListener(this));
			TextView textViewMessage = (TextView) layout.findViewById(R.id.popupMessage);
			textViewMessage.setText(message);
		} catch (Exception e) {
			
			// Any failure while building the popup is only logged, and removeInvitation stays set
			// to the chosen invitation.
			e.printStackTrace();
		}
	}

	private class RejectProgressTask extends AsyncTask<String, Void, Boolean> {
		private ProgressDialog dialog;
		private ReceivedInvitationsActivity activity;
		private Context context;
		long invitationId;

		public RejectProgressTask(ReceivedInvitationsActivity activity,long invitationId) {
			this.activity = activity;
			context = activity;
			dialog = new ProgressDialog(context);
			this.invitationId = invitationId;
		}

		protected void onPreExecute() {
			// The confirmation popup is closed before the progress dialog appears.
			if (pw != null) pw.dismiss();
			dialog.setMessage("Rejecting");
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(final String... args) {
			try {
				DTOAccessor.rejectGiftListInvitation(invitationId);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.removeInvitation(invitationId);
					}
				});
			} catch (AuthorizationException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}catch(Exception e){
				// Exceptions other than the two above also give false, but without a stack trace.
				return false;
			}
			return true;
		}


		protected void onPostExecute(Boolean bResult) {
			// This runs on failure too, and it needs the adapter that the initial load created.
			activity.adapter.notifyDataSetChanged();
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (bResult == false) {
				Toast.makeText(context,
						"Reject failed. Please check your network connection",
						Toast.LENGTH_LONG).show();
			}else if(activity.adapter.getCount()==0) {
				// The screen closes only after a successful reject that leaves no invitations; for
				// example, rejecting the last of 1 row gives a count of 0, so the activity
				// finishes.
				activity.finish();
			}
		}
	}
	
	private class AcceptProgressTask extends AsyncTask<String, Void, Boolean> {
		private ProgressDialog dialog;
		private ReceivedInvitationsActivity activity;
		private Context context;
		private long invitationId;

		public AcceptProgressTask(ReceivedInvitationsActivity activity,long invitationId) {
			this.activity = activity;
			context = activity;
			this.invitationId = invitationId;
			dialog = new ProgressDialog(context);
		}

		protected void onPreExecute() {
			if (pw != null) pw.dismiss();
			dialog.setMessage("Accepting");
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(final String... args) {
			Boolean b;
			try {
				DTOAccessor.acceptGiftLitsInvitation(invitationId);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.removeInvitation(invitationId);
					}
				});
				// This runs after the row is removed. The accept went through, so a failed refresh
				// is only logged.
				try {
					DTOAccessor.updateInvitations();
				} catch (SystemException e) {
					e.printStackTrace();
				}
				b= true;
			} catch (AuthorizationException e) {
				e.printStackTrace();
				b= false;
			} catch (IOException e) {
				e.printStackTrace();
				b= false;
			}catch(Exception e){
				// Any other exception, including a runtime one, counts as a failed accept.
				b= false;
			}
			return b;
		}


		protected void onPostExecute(Boolean bResult) {
			activity.adapter.notifyDataSetChanged();
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (bResult == false) {
				Toast.makeText(context,
						"Accept failed. Please check your network connection",
						Toast.LENGTH_LONG).show();
			}else if(activity.adapter.getCount()==0) {
				// As with reject, a successful accept that empties the list closes the screen.
				activity.finish();
			}
		}
	}	
	
	private class ProgressTask extends AsyncTask<String, Void, Boolean> {
		private ProgressDialog dialog;
		private ReceivedInvitationsActivity activity;
		private Context context;

		public ProgressTask(ReceivedInvitationsActivity activity) {
			this.activity = activity;
			context = activity;
			dialog = new ProgressDialog(context);
		}

		protected void onPreExecute() {
			if (pw != null) pw.dismiss();
			dialog.setMessage("Loading");
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(final String... args) {
			Boolean b;
			try {
				
				// The vibrator is looked up here on the background thread, so vibration starts
				// working only after this task runs.
				vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
				List<GiftListInvitation> invitations = DTOAccessor.getReceivedGiftListInvitations();
				// The adapter is created off the UI thread. Only attaching it to the ListView is
				// posted back to the UI thread.
				activity.adapter = new ReceivedInvitationAdapter( invitations,ReceivedInvitationsActivity.this);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.lw.setAdapter(activity.adapter);						
					}
				});
				b= true;
			} catch (AuthorizationException e) {
				e.printStackTrace();
				b= false;
			} catch (IOException e) {
				e.printStackTrace();
				b= false;
			}catch(Exception e){
				b= false;
			}
			return b;
		}


		protected void onPostExecute(Boolean bResult) {
			// the adapter is not created when loading failed
			if (activity.adapter != null) {
				activity.adapter.notifyDataSetChanged();
			}
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// On failure the list stays empty, and the adapter is left null unless the fetch
			// itself succeeded.
			if (bResult == false) {
				Toast.makeText(context,
						"Loading failed. Please check your network connection",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	
}
