/*
 * Works like the gift adapter, but for invitations: a single "Invitations" group holds e-mail
 * fields. Each field is paired by index with a GiftListInvitation. Typing restarts a 2000 ms
 * delayed check on the Handler. The check removes the first blank field that is not the last one.
 * It appends a blank field and a new invitation when every field has text, and it gives focus back
 * to the field last typed in. The edits and invitations lists must always have the same size,
 * since getChild and getChildView index both of them with the same childPosition.
 */
package com.talsavio.giftshare.adapters;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.talsavio.giftadvisor.dto.GiftList;
import com.talsavio.giftadvisor.dto.GiftListInvitation;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for adding new giftlist invitations
 */
public class GiftListAddInvitationsAdapter extends BaseExpandableListAdapter {
	/**
	 * Group headers
	 */
	String[] groups = { "Invitations" };
	/**
	 * List of created invitations
	 */
	List<GiftListInvitation> invitations = new ArrayList<GiftListInvitation>();
	/**
	 * List of edits, one per invitation
	 */
	List<EditText> edits = new ArrayList<EditText>();
	/**
	 * Dummy list
	 */
	List<View> cachedInterstViews = new ArrayList<View>();
	/**
	 * Context used to create views
	 */
	Context context;
	/**
	 * Last edited e-mail field
	 */
	EditText lastEdited;
	/**
	 * TextWatcher used
	 */
	TextWatcher textWatcher;
	/**
	 * Event handler for queued actions
	 */
	Handler handler;
	/**
	 * Validation task run after an e-mail has changed
	 */
	private Runnable intrestChangeTask;
	/**
	 * Giftlist to be created
	 */
	GiftList giftList;

	public GiftListAddInvitationsAdapter(Context context) {
		this.context = context;
		// The Handler is created on the thread that builds the adapter, so the delayed check runs
		// on that thread.
		handler = new Handler();
		// Both helpers must run before any field is made, so that the watcher and the task are not
		// null when used.
		setTextChangeWatcher();
		setValidationTask();
		// One empty invitation gives the list an initial blank e-mail field.
		invitations.add(new GiftListInvitation());
		for (GiftListInvitation invitation : invitations) {
			EditText editText = getEditView();
			// The text is set before the watcher is added, so the starting value does not trigger
			// a check.
			editText.setText(invitation.getInvitedEmail());
			setTextChangeListener(editText);
			edits.add(editText);
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Object o = null;
		switch (groupPosition) {
		case 0:
			o = invitations.get(childPosition);
			break;
		}
		return o;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// For group 0 the temporary generic view is replaced by the stored field, so each
		// invitation keeps one EditText for its whole life.
		View result = getGenericView();
		switch (groupPosition) {
		case 0:
			result = edits.get(childPosition);
			break;
		}
		return result;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int result = 0;
		switch (groupPosition) {
		case 0:
			// The child count is taken from invitations, which stays the same length as edits.
			result = invitations.size();
			break;
		}
		return result;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return 1;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		TextView textView = getGenericView();
		textView.setText(getGroup(groupPosition).toString());
		return textView;
	}

	@Override
	public boolean hasStableIds() {
		// Unlike the gift adapter, this reports ids that are not stable, since a child's id is its
		// position and positions shift after a removal.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Get a textview to be used as groups separator
	 * @return
	 */
	public TextView getGenericView() {
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 64);
		TextView textView = new TextView(context);
		textView.setLayoutParams(lp);
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		textView.setPadding(50, 0, 0, 0);
		return textView;
	}

	/**
	 * Get an edittext to be used for adding a new invited e-mail
	 * @return
	 */
	public EditText getEditView() {
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 64);
		EditText editView = new EditText(context);
		// The e-mail variation gives a keyboard suited to typing addresses. Suggestions are turned
		// off.
		editView.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		editView.setLayoutParams(lp);
		editView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		editView.setPadding(10, 0, 0, 0);
		return editView;
	}

	/**
	 * Set a textwatcher to an edittext
	 * @param editText
	 */
	void setTextChangeListener(EditText editText) {
		editText.addTextChangedListener(textWatcher);
	}

	/**
	 * Schedules the validation task, replacing any pending one
	 * @param ms delay in milliseconds
	 */
	void queueValidationCheck(long ms) {
		// Each edit cancels the pending check and schedules it again, which spreads typing out
		// into a single run.
		handler.removeCallbacks(intrestChangeTask);
		handler.postDelayed(intrestChangeTask, ms);
	}

	void setValidationTask() {
		intrestChangeTask = new Runnable() {
			@Override
			public void run() {
				checkInterestEdits();
			}
		};
	}

	/**
	 * Removes one empty edit (except the last one) and appends a new empty
	 * edit when all edits contain text
	 */
	private void checkInterestEdits() {
		boolean addEmpty = true;
		boolean remove = false;
		int editsWithText = 0;

		EditText edit;
		int i;
		// The last field is skipped by the loop bound and is never removed. Only the first blank
		// field is removed per run. For example, "x@y","","" becomes "x@y","".
		for (i = 0; i < edits.size() - 1; i++) {
			edit = edits.get(i);
			if (edit.getText().toString().equals("")) {
				edit.removeTextChangedListener(textWatcher);
				edits.remove(i);
				invitations.remove(i);
				remove = true;
				break;
			}
		}

		EditText e;
		for (i = 0; i < edits.size(); i++) {
			edit = edits.get(i);
			if (edit.getText().toString().equals("")) { } else {
				editsWithText++;
			}
		}
		// After the removal, if every field has text, for example "x@y" alone, a blank field and
		// an empty invitation are appended.
		if (editsWithText == edits.size() || edits.size() == 0) {
			e = getEditView();
			setTextChangeListener(e);
			invitations.add(new GiftListInvitation());
			edits.add(e);
		}

		if (addEmpty || remove) {
			notifyDataSetChanged();
		}

		if (lastEdited != null) {
			// Focus and cursor changes are posted, so they happen after the list refresh has
			// rebuilt the rows.
			lastEdited.post(new Runnable() {
				public void run() {
					lastEdited.requestFocusFromTouch();
					lastEdited.setSelection(lastEdited.getText().toString()
							.length());
				}
			});
		}
	}

	private void setTextChangeWatcher() {
		textWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Each text change only restarts the 2000 ms timer; no checking happens here.
				queueValidationCheck(2000);
				setFocused();
			}
		};
	}

	private void setFocused() {
		// Only the first focused field is recorded, and lastEdited keeps its old value if no field
		// has focus.
		for (EditText edit : edits) {
			if (edit.isFocused()) {
				lastEdited = edit;
				break;
			}
		}
	}
}
