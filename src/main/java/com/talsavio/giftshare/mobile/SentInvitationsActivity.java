/*
 * Shows the invitations the user has sent in a list and lets the user remove one after confirming
 * it in a popup. onCreate starts ProgressTask, which fetches the list from DTOAccessor off the UI
 * thread, wraps it in a new SentInvitationsAdapter and attaches that adapter to the list view on
 * the UI thread. A remove button click stores the chosen invitation in removeInvitation and opens
 * a yes/no popup. removeInvitation then runs RemoveInvitationProgressTask, which deletes the
 * invitation on the server and then from the adapter's list, while cancelRemoveInvitation clears
 * the field and closes the popup. The pw and removeInvitation fields are shared by the popup code
 * and both tasks.
 */
package com.talsavio.giftshare.mobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talsavio.giftadvisor.dto.AuthorizationException;
import com.talsavio.giftadvisor.dto.GiftListInvitation;
import com.talsavio.giftshare.adapters.SentInvitationsAdapter;
import com.talsavio.giftshare.listeners.RemoveInvitationOnNoClickListener;
import com.talsavio.giftshare.listeners.RemoveInvitationOnYesClickListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SentInvitationsActivity extends Activity
{
    private static final int PROGRESSDIALOG = 0;
    private static final int SPLASHSCREEN = 1;
    
    TextWatcher textWatcher;
    ListView lw;
    EditText tbAccountid;
    EditText tbMessage;
    Button buttonAddInvitation;
    SentInvitationsAdapter adapter;
    Handler handler;
    /**
     * Confirmation popup currently shown, if any; both tasks dismiss it in onPreExecute before
     * showing their progress dialog.
     */
    private PopupWindow pw;
    /**
     * Invitation chosen for removal: set by initiateRemoveInvitationPopupWindow, read by
     * RemoveInvitationProgressTask, and reset to null when removal succeeds or is cancelled.
     */
    GiftListInvitation removeInvitation = null;
    /**
     * Replaced wholesale by ProgressTask after a successful load; it starts as an empty list, so a
     * failed first load still gives the adapter a list to show.
     */
    List<GiftListInvitation> invitations = new ArrayList<GiftListInvitation>();
    
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        LinearLayout l = (LinearLayout)View.inflate(this, R.layout.sentinvitations, null);
        setContentView(l);
        
        lw = (ListView)l.findViewById(R.id.listViewSentInvitations);
        
        Intent intent = getIntent();
        // If the caller put no "sampleData" extra, msg is null and string concatenation turns it
        // into "null, Added at Third".
        String msg = intent.getStringExtra("sampleData");
        msg += ", Added at Third";
        intent.putExtra("returnedData", msg);
        // The result is set up front, so it is already in place whenever this activity finishes.
        setResult(RESULT_OK, intent);

        // Loading runs in the background; the adapter field stays null until ProgressTask's
        // doInBackground assigns it.
        new ProgressTask(this).execute();
        
    }
    
    //This event is triggered when user clicks the button
    public void buttonRemoveInvitationOnClick(View view)
    {
        final Button buttonRemove = (Button) view;
        // The clicked button's tag must hold the GiftListInvitation of its row; any other tag
        // makes this cast throw ClassCastException, and a null tag makes the next line throw
        // NullPointerException.
        GiftListInvitation i = (GiftListInvitation) buttonRemove.getTag();

        this.initiateRemoveInvitationPopupWindow("Are you sure you wish to remove invitation to " + i.getInvitedEmail(), i);
        
    }

    public void removeInvitation()
    {
        // The task reads the invitation stored by initiateRemoveInvitationPopupWindow, so that
        // method must have run first.
        new RemoveInvitationProgressTask(this).execute();
    }

    public void cancelRemoveInvitation()
    {
        // With the field cleared, a later removal has to go through the popup again to choose an
        // invitation.
        this.removeInvitation = null;
        if (this.pw != null)
        {
            this.pw.dismiss();
        }
    }
    
    public void initiateRemoveInvitationPopupWindow(String message, GiftListInvitation removeInvitation) {
        // Any failure while building the popup is printed and swallowed; removeInvitation may then
        // already be set with no popup on screen.
        try {
             //We need to get the instance of the LayoutInflater
             this.removeInvitation = removeInvitation;
             LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
             View layout = inflater.inflate(R.layout.questionpopup,
                                    (ViewGroup) findViewById(R.id.popup_element));
             // A 250 by 150 pixel popup; the final true makes it focusable, so it takes input
             // focus from the activity while it is shown.
             pw = new PopupWindow(layout, 250, 150, true);
             pw.showAtLocation(layout, Gravity.CENTER, 0, 0);    

             Button buttonYes = (Button) layout.findViewById(R.id.buttonPopupYes);
             // Both listeners receive this activity, which gives them access to its public
             // removeInvitation and cancelRemoveInvitation methods.
             buttonYes.setOnClickListener(new RemoveInvitationOnYesClickListener(this));

             Button buttonNo = (Button) layout.findViewById(R.id.buttonPopupNo);
             buttonNo.setOnClickListener(new RemoveInvitationOnNoClickListener(this));
             
             TextView textViewMessage = (TextView) layout.findViewById(R.id.popupMessage);
             textViewMessage.setText(message);
            } 
            catch (Exception e) {
                  e.printStackTrace();
             }
      }

    //=========================================================
    //  Inner class
    //=========================================================
    private class RemoveInvitationProgressTask extends AsyncTask<String, Void, Boolean>
    {
        private ProgressDialog dialog;
        private SentInvitationsActivity activity;
        private Context context;
        public RemoveInvitationProgressTask(SentInvitationsActivity _activity)
        {
            activity = _activity;
            context = activity;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            if (pw != null)
            {
                pw.dismiss();
            }
            
            dialog.setMessage("Removing");
            dialog.show();
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Refreshes the list on both outcomes; on success this also covers the row dropped by
            // the Runnable posted from doInBackground.
            activity.adapter.notifyDataSetChanged();
            
            if (dialog.isShowing())
            {
                dialog.dismiss();
            }

            if (success)
            {
                Toast.makeText(context, "Invitation removed", Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(context, "Removing failed.", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(final String... args) {
            boolean isSuccess = false;
            
            // The outer catch turns any other exception, such as a NullPointerException from a
            // null removeInvitation, into a failed result.
            try {
                // Inform server
                try {
                    // Authorization and network errors report failure, and the row stays.
                    DTOAccessor.removeGiftListInvitation(removeInvitation.getId());
                }
                catch (AuthorizationException ex)
                {
                    ex.printStackTrace();
                    return false;
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                    return false;
                }
                
                // Remove from Adapter (list), on the UI thread that the list view reads it from
                final GiftListInvitation removed = removeInvitation;
                // The invitation is copied into the final local removed because this Runnable runs
                // later on the UI thread and may run after removeInvitation has been set to null
                // below.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // List.remove(Object) drops the first element equal to removed; if none
                        // matches, the list is unchanged.
                        activity.adapter.getInvitations().remove(removed);
                        activity.adapter.notifyDataSetChanged();
                    }
                });
                
                // Both the server call and the local removal read removeInvitation, so it is
                // cleared only after them.
                removeInvitation = null;
                if (pw != null)
                {
                    pw.dismiss();
                }
               
                // Reached only when the server call returned without throwing.
                isSuccess = true;
            } catch (final Exception e) {
                isSuccess = false;
            }

            return isSuccess;
        }
    }
    
 
    //=========================================================
    //  Inner class
    //=========================================================
    private class ProgressTask extends AsyncTask<String, Void, Boolean>
    {
        private ProgressDialog dialog;
        private SentInvitationsActivity activity;
        private Context context;
        public ProgressTask(SentInvitationsActivity _activity)
        {
            activity = _activity;
            context = activity;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            if (pw != null)
            {
                pw.dismiss();
            }
            
            // The "Loading" dialog stays up until onPostExecute dismisses it.
            dialog.setMessage("Loading");
            dialog.show();
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            activity.adapter.notifyDataSetChanged();
            
            if (dialog.isShowing())
            {
                dialog.dismiss();
            }

            // A successful load shows no toast; only a failure is reported.
            if (!success)
            {
                Toast.makeText(context, "Loading failed", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(final String... args) {
            boolean isSuccess = false;
            try {
               
                // Load from server
                boolean loaded = false;
                try {
                    // Replaces the list reference. On an authorization or network error the
                    // previous list is kept, and loading is reported as failed.
                    activity.invitations = DTOAccessor.getSentGiftListInvitations();
                    // loaded is what the task reports; the adapter below is built whether or not
                    // the load succeeded.
                    loaded = true;
                }
                catch (AuthorizationException ex)
                {
                    ex.printStackTrace();
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }
                
                
                // invitations here is the outer field, the same one just assigned through
                // activity, because onCreate passes this activity to the task. Example: a failed
                // first load leaves the initial empty ArrayList, so the list view shows no rows.
                final SentInvitationsAdapter adt = new SentInvitationsAdapter(invitations, SentInvitationsActivity.this);
                activity.adapter = adt;
                // setAdapter touches the view hierarchy, so it is posted to the UI thread, while
                // the adapter field itself is assigned on the background thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.lw.setAdapter(activity.adapter);
                    }
                });
                isSuccess = loaded;
            } catch (final Exception e) {
                isSuccess = false;
            }
      
            return isSuccess;
        }
    }
}
