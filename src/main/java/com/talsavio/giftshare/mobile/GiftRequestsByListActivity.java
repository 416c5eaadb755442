/*
 * Lists the signed-in account's gift lists and lets the user open or remove one. Every onResume
 * inflates a fresh layout, attaches the click listeners and runs ProgressTask, which fetches the
 * lists and installs a new GiftListsAdapter. A tap opens GiftsActivity inside the parent tab
 * group. For removal, initiateDeleteGiftQuestionPopup stores the chosen list in glToDelete, and
 * deleteList then runs DeleteListProgressTask, which removes that list on the server and from the
 * adapter.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsavio.giftadvisor.dto.AuthorizationException;
import com.talsavio.giftadvisor.dto.GiftList;
import com.talsavio.giftshare.adapters.GiftListsAdapter;
import com.talsavio.giftshare.listeners.DeleteGiftListOnNoClickListener;
import com.talsavio.giftshare.listeners.DeleteGiftListOnYesClickListener;
import com.talsavio.giftshare.listeners.GiflistsOnItemLongClickListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GiftRequestsByListActivity extends Activity{
	ListView lw;
	GiftListsAdapter adapter;
	/**
	 * Holds the name of the last list tapped in handleClick.
	 */
	String juttu = "";
	PopupWindow pw;
	ProgressDialog progressDialog;
	/**
	 * Null until ProgressTask fetches it, so vibrate does nothing before the first load.
	 */
	private Vibrator vibrator;
	
	/**
	 * Set by initiateDeleteGiftQuestionPopup and cleared by cancelListDelete or after a delete
	 * attempt.
	 */
	GiftList glToDelete;
	GiftShareMobileActivity parent;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Assumes the activity is hosted by a TabGroupActivity; the child activity is started through
	 * it, with the list id under "giftListId".
	 */
	void handleClick(int position) {
		GiftList gl = (GiftList) adapter.getItem(position);
		juttu = gl.getName();
		Intent previewMessage = new Intent(getParent(), GiftsActivity.class);
		previewMessage.putExtra("giftListId", gl.getId());
	    ((TabGroupActivity)getParent()).startChildActivity("GiftsActivity",previewMessage);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Layout and adapter are rebuilt on each resume, so returning from CreateGiftListActivity
		// or GiftsActivity shows the lists fresh from the server.
		RelativeLayout l = (RelativeLayout) View.inflate(this, R.layout.giftlistsviewer, null); 
		lw = (ListView) l.findViewById(R.id.giftlistsviewerlist);
		setContentView(l);
		lw.setOnItemLongClickListener(new GiflistsOnItemLongClickListener(this));
		lw.setClickable(true);
		
		try{
			lw.setOnItemClickListener(myClickListener);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		new ProgressTask(this)
		.execute();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public AdapterView.OnItemClickListener myClickListener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
		{
			handleClick(arg2);
		}
	};
	
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
	  super.onActivityResult(reqCode, resultCode, data);
	  if (resultCode == RESULT_OK) {
	        // The result extras are read but not used; the lists reload through onResume.
	        data.getExtras();
	  }
	} 
	
	
	public void buttonAddGiftListOnClick(View view) {
		vibrate(50);
		Intent intent = new Intent(this, CreateGiftListActivity.class);
		startActivityForResult(intent, 0);

	}
	
	void vibrate(long milliSeconds) {
        if(vibrator != null) {
        	vibrator.vibrate(milliSeconds);
		}
	}
	
	/**
	 * Remembers the list, then shows a centered 250 by 150 yes/no popup naming it; failures while
	 * building it are only logged.
	 */
	public void initiateDeleteGiftQuestionPopup(GiftList glToDelete) {

		 try {
			 	this.glToDelete = glToDelete;
	            //We need to get the instance of the LayoutInflater
	            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	            View layout = inflater.inflate(R.layout.questionpopup,
	                           (ViewGroup) findViewById(R.id.popup_element));
	            pw = new PopupWindow(layout, 250, 150, true);
	            pw.showAtLocation(layout, Gravity.CENTER, 0, 0);
	            
	            Button buttonYes = (Button) layout.findViewById(R.id.buttonPopupYes);
	            buttonYes.setOnClickListener(new DeleteGiftListOnYesClickListener(this));
	            
	            Button buttonNo = (Button) layout.findViewById(R.id.buttonPopupNo);
	            buttonNo.setOnClickListener(new DeleteGiftListOnNoClickListener(this));
	            
	            TextView textViewMessage = (TextView) layout.findViewById(R.id.popupMessage);
	            textViewMessage.setText("Are you sure you wish to remove list "+ glToDelete.getName());
	    }catch (Exception e) {
	            e.printStackTrace();
	        }
	}
	
	public void cancelListDelete() {
		glToDelete = null;
		if(pw != null)
		{
			pw.dismiss();
		}
	}
	
	public void deleteList(){
		new DeleteListProgressTask(this)
		.execute();
	}

	
	private class DeleteListProgressTask extends AsyncTask<String, Void, Boolean> {
	    private Context context;
	    private ProgressDialog dialog;
	    private GiftRequestsByListActivity activity;

	    public DeleteListProgressTask(GiftRequestsByListActivity activity) {
	        this.activity = activity;
	        context = activity;
	        // The dialog is built on the parent activity, the same host that handleClick relies
	        // on.
	        dialog = new ProgressDialog(activity.getParent());
	    }

	    @Override
	    protected void onPreExecute() {
	    	if(pw != null)
			{
				pw.dismiss();
			}
	        this.dialog.setMessage("Loading");
	        this.dialog.show();
	    }

	    @Override
	    protected void onPostExecute(final Boolean success) {
	    	
	    	// Refreshes the list view on both outcomes.
	    	adapter.notifyDataSetChanged();
	        if (dialog.isShowing()) {
	            dialog.dismiss();
	        }
	        if (success) {
	        	Toast.makeText(context, "List removed", Toast.LENGTH_LONG).show();
	        } else {
	            Toast.makeText(context, "Removing failed.", Toast.LENGTH_LONG).show();
	        }
	    }

		@Override
		protected Boolean doInBackground(final String... args) {
		   boolean result = false;
		   try {
			   try {
				   // deleteList passes this, so activity.glToDelete is the same field as
				   // glToDelete.
				   DTOAccessor.removeGiftList(activity.glToDelete.getId());
				   // The entry leaves the local list only after the server call returned without
				   // an exception, on the UI thread that the list view reads it from.
				   final GiftList removed = glToDelete;
				   activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.getGiftLists().remove(removed);
						adapter.notifyDataSetChanged();
					}
				   });
				   result = true;
			   } catch (AuthorizationException | IOException e) {
				   result = false;
			   }
			   // Cleared after a server success or an authorization or I/O failure; any other
			   // exception, including a null glToDelete, skips this line and returns false.
			   glToDelete = null;
		   }catch (Exception e) {
			result = false;
		   }
		   return result;	
		}
	  }
	
	/**
	 * Loads the account's lists in the background and installs a new adapter for them.
	 */
	private class ProgressTask extends AsyncTask<String, Void, Boolean> {
	    private Context context;
	    private ProgressDialog dialog;
	    private GiftRequestsByListActivity activity;

	    public ProgressTask(GiftRequestsByListActivity activity) {
	        this.activity = activity;
	        context = activity;
	        dialog = new ProgressDialog(activity.getParent());
	    }

	    @Override
	    protected void onPreExecute() {
	    	if(pw != null)
			{
				pw.dismiss();
			}
	        this.dialog.setMessage("Loading");
	        this.dialog.show();
	    }

	    @Override
	    protected void onPostExecute(final Boolean success) {
	    	
	    	// adapter stays null if the first load failed before creating it.
	    	if (adapter != null) {
	    		adapter.notifyDataSetChanged();
	    	}
	        if (dialog.isShowing()) {
	            dialog.dismiss();
	        }
	        if (!success) {
	            Toast.makeText(context, "Problem loading data. Please try again later.", Toast.LENGTH_LONG).show();
	        }
	    }

		@Override
		protected Boolean doInBackground(final String... args) {
		 
		   try {
			   List<GiftList> giftLists = new ArrayList<GiftList>();
			   // The vibrator is fetched here, on the background thread.
			   vibrator = (Vibrator) activity.getSystemService(VIBRATOR_SERVICE);
			   try {
				   giftLists = DTOAccessor.getGiftListsByAccount();
			   } catch (AuthorizationException e) {
					// An authorization failure marks the session as logged out and reports failure
					// without touching the adapter.
					DTOAccessor.isLoggedIn = false;
					return false;
			   }
			   // The adapter is created off the UI thread and only attached to the list view on
			   // it; setLists then hands it the same list again.
			   adapter = new GiftListsAdapter(giftLists, activity);
			   activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					lw.setAdapter(adapter);
				}
			   });
			   adapter.setLists (giftLists);
		   }catch (Exception e) {
		     return false;
		   }
		return true;	
		}
	  }
	
}
