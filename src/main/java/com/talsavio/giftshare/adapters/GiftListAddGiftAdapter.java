/*
 * Backs an expandable list with a single "Gifts" group whose children are EditText fields for gift
 * descriptions. Each field matches the GiftRequest at the same index in gifts, and every add or
 * remove changes both lists together. A single shared TextWatcher reschedules checkGiftEdits on
 * the Handler 2000 ms after each text change, so a burst of typing leads to one check. That check
 * drops at most one blank field that is not the last one. It appends a new blank field whenever
 * every field has text, so there is always an empty field left to type into. It then gives focus
 * back to the field being edited.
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
import com.talsavio.giftadvisor.dto.GiftRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for adding new gifts to a giftlist
 */
public class GiftListAddGiftAdapter extends BaseExpandableListAdapter {
	/**
	 * Group headers
	 */
	String[] groups = { "Gifts" };
	/**
	 * List of created gifts
	 */
	List<GiftRequest> gifts = new ArrayList<GiftRequest>();
	/**
	 * List of edits, one per gift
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
	 * Last edited description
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
	 * Validation task run after a description has changed
	 */
	private Runnable intrestChangeTask;
	/**
	 * Giftlist to be created
	 */
	GiftList giftList;

	public GiftListAddGiftAdapter(Context context) {
		this.context = context;
		// The watcher and the validation task must exist before any EditText is created.
		// setTextChangeListener attaches the textWatcher field, and afterTextChanged posts the
		// task.
		handler = new Handler();
		setTextChangeWatcher();
		setValidationTask();
		// The list starts with one empty request, so the user always has one field to type into.
		gifts.add(new GiftRequest());
		for (GiftRequest gift : gifts) {
			EditText editText = getEditView();
			// The text is set before the watcher is attached, so filling in the start value does
			// not queue a validation.
			editText.setText(gift.getDescription());
			setTextChangeListener(editText);
			edits.add(editText);
		}
	}

	public List<GiftRequest> getGiftRequests() {
		return gifts;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Object o = null;
		switch (groupPosition) {
		case 0:
			o = gifts.get(childPosition);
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
		// convertView is ignored. Group 0 returns the stored EditText for that index, so text,
		// cursor and focus stay on the same view object when the list redraws.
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
			result = gifts.size();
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
		// There is always exactly one group, which matches the single entry in groups.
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
		return true;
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
	 * Get an edittext to be used for adding a new gift description
	 * @return
	 */
	public EditText getEditView() {
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 64);
		EditText editView = new EditText(context);
		editView.setLayoutParams(lp);
		// Suggestions are turned off, so the keyboard does not offer words for gift descriptions.
		editView.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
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
		// Removing the pending task first makes the delay restart on every keystroke. The check
		// runs only after 2000 ms without further changes.
		handler.removeCallbacks(intrestChangeTask);
		handler.postDelayed(intrestChangeTask, ms);
	}

	void setValidationTask() {
		intrestChangeTask = new Runnable() {
			@Override
			public void run() {
				checkGiftEdits();
			}
		};
	}

	/**
	 * Removes one empty edit (except the last one) and appends a new empty
	 * edit when all edits contain text
	 */
	private void checkGiftEdits() {
		boolean addEmpty = true;
		boolean remove = false;
		int editsWithText = 0;

		EditText edit;
		int i;
		// The loop stops before the last index, so the trailing field is never removed here. It
		// also stops after the first blank field it finds. For example, fields "a","","b",""
		// become "a","b","", and one more run would be needed to remove any further blank fields.
		for (i = 0; i < edits.size() - 1; i++) {
			edit = edits.get(i);
			if (edit.getText().toString().equals("")) {
				edit.removeTextChangedListener(textWatcher);
				edits.remove(i);
				gifts.remove(i);
				remove = true;
				break;
			}
		}

		EditText e;
		// This counts the fields that have text after the removal. If all of them have text, for
		// example "a","b", a blank field and a new GiftRequest are appended, giving "a","b","".
		for (i = 0; i < edits.size(); i++) {
			edit = edits.get(i);
			if (edit.getText().toString().equals("")) { } else {
				editsWithText++;
			}
		}
		if (editsWithText == edits.size() || edits.size() == 0) {
			e = getEditView();
			setTextChangeListener(e);
			gifts.add(new GiftRequest());
			edits.add(e);
		}

		if (addEmpty || remove) {
			// This makes the expandable list ask for its children again, so removed or added
			// fields appear.
			notifyDataSetChanged();
		}

		if (lastEdited != null) {
			// Posting to the field delays the focus change until the list has been redrawn. The
			// cursor is then moved to the end of the text.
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
				// This fires for every change, including each typed character, and only restarts
				// the delayed check.
				queueValidationCheck(2000);
				// This records which field has focus now, so the later check can give it focus
				// back.
				setFocused();
			}
		};
	}

	private void setFocused() {
		for (EditText edit : edits) {
			if (edit.isFocused()) {
				lastEdited = edit;
				break;
			}
		}
	}
}
