package com.talsavio.giftshare.adapters;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.talsavio.giftadvisor.dto.Intrest;
import com.talsavio.giftadvisor.dto.Person;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable list with one group of interests; in edit mode each row is an EditText kept in step
 * with the interests list.
 */
public class PersonInterestsAdapter extends BaseExpandableListAdapter {

	String[] groups = new String[]{"Intrests","Present wishes"};
	Context context;
	boolean isEditable = false;
	Person person;
	List<Intrest> intrests = new ArrayList<Intrest>();
	List<EditText> edits = new ArrayList<EditText>();
	Handler handler;
	private Runnable intrestChangeTask;
	List<View> cachedInterstViews = new ArrayList<View>();
	
	public PersonInterestsAdapter(List<Intrest> intrests, Context context,boolean isEditable, Person person){
		this.intrests = intrests;
		this.context = context;
		this.isEditable = isEditable;
		this.person = person;
		handler = new Handler();
		setTextChangeWatcher();
		setValidationTask();
		// Editable mode appends an empty Intrest to the caller's own list, giving a blank row to
		// type a new interest into.
		if(this.isEditable){
			this.intrests.add(new Intrest());
		}
		// Runs after the watcher is created, since each edit registers it; edits and intrests stay
		// index-aligned, which getChildView relies on.
		for(Intrest intrest:intrests){
			EditText editText = getEditView();
			editText.setText(intrest.getDescr());
			// Attached after setText so filling in existing text does not queue a validation
			// check.
			setTextChangeListener(editText);
			this.edits.add(editText);
		}
	}
	
	@Override
	public Object getChild(int arg0, int arg1) {
		Object result = null;
		switch (arg0) {
		case 0: //Intrests group
			result = intrests.get(arg1);
			break;
		}
		return result;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	
	@Override
	public View getChildView(int group, int child, boolean arg2, View arg3,
			ViewGroup arg4) {
		View result = getGenericView();
		switch (group) {
		case 0: //intrests group
			
			if(isEditable){
				EditText edit = edits.get(child);
				result = edit;
			}else{
				TextView textView = getGenericView();
				textView.setText(intrests.get(child).getDescr());
				result = textView;
			}
			break;
		}
		
		return result;
	}

	@Override
	public int getChildrenCount(int arg0) {
		int result = 0;
		switch (arg0) {
		case 0: //Intrests group
			result = intrests.size();
			break;
		}
		return result;
	}

	@Override
	public Object getGroup(int arg0) {
		return groups[arg0];
	}

	@Override
	public int getGroupCount() {
		// Only the first group is exposed, so the second label in groups is never requested.
		return 1;
	}

	@Override
	public long getGroupId(int arg0) {
		return arg0;
	}

	@Override
	public View getGroupView(int group, boolean arg1, View arg2, ViewGroup arg3) {
		TextView textView = getGenericView();
		textView.setText(getGroup(group).toString());
		return textView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	public TextView getGenericView() {
		// Layout parameters for the ExpandableListView
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 64);

		TextView textView = new TextView(context);
		textView.setLayoutParams(lp);
		// Center the text vertically
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		// Set the text starting position
		textView.setPadding(50, 0, 0, 0);
		return textView;
	}
	
	public EditText getEditView(){
		// Height is 64 pixels, as in getGenericView; padding is 10 here against 50 for read-only
		// rows.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 64);
		EditText editView = new EditText(this.context);
		editView.setLayoutParams(lp);
		editView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		editView.setPadding(10, 0, 0, 0);
		return editView;
	}
	
	    TextWatcher textWatcher;
	    
	    /**Creates a textWatcher which queues a runnable task every time a text input 
	     * with the intrests list is taking place. The task is triggered after 1 seconds 
	     * of idling.*/
	    private void setTextChangeWatcher() {
			textWatcher = new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
						int arg3) {
					
				}
				
				@Override
				public void afterTextChanged(Editable arg0) {
					queueValidationCheck(1000);
				}
			};
		}

	    /**Sets a textChangeListener on the individual edit views which are used in the intrests list.
	     * It is later used to trigger the runnable task used to validate the intrestsList. When an 
	     * edit has no text after one second of idling, it is removed from the list.
	     * @param editText The edit view which is required to have its text watched.*/
		void setTextChangeListener(EditText editText) {
			editText.addTextChangedListener(textWatcher);
		}
	
		/**Queues the runnable task defined in setValidationTask().*/
		void queueValidationCheck(long delay){
			// Dropping the pending run first means only the last change schedules a check; steady
			// typing keeps pushing it 1000 ms out.
			handler.removeCallbacks(intrestChangeTask);
			handler.postDelayed(intrestChangeTask, delay);
		}
		
		/**Sets the runnable task which is used to check the validity of the intrests list.*/
		void setValidationTask() {
			intrestChangeTask = new Runnable() {
				public void run() {
					checkInterestEdits();
				}
			};
		}
		
		/**Checks the individual edit texts of the intrests list, removes the first empty edit text
		 * (other than the last one), stores each edit's text in its interest and appends a new
		 * empty edit when all edits hold text.*/
		private void checkInterestEdits() {
			boolean notifyDataSetChanged = true;
			boolean removedIdleText = false;
			int editCounterWithText = 0;
			// Stops before the last edit so the trailing blank row is never removed, and removes
			// at most one empty edit per run, from both lists at the same index. E.g.
			// ["a","","b",""] becomes ["a","b",""].
			for (int i = 0;i<edits.size()-1;i++) {
				EditText editAt = edits.get(i);
				String text = editAt.getText().toString();
				if(!text.equals("")){
					continue;
				}else{
					editAt.removeTextChangedListener(textWatcher);
					edits.remove(i);
					intrests.remove(i);
					removedIdleText = true;
					break;
				}
			}
			
			for(int k = 0;k<edits.size();k++){
				EditText edit = edits.get(k);
				String text = edit.getText().toString();
				intrests.get(k).setDescr(text);
				if(!text.equals(""))
					editCounterWithText++;
			}
			
			// Appends a blank row when every edit holds text or none remain; e.g. ["a","b"]
			// becomes ["a","b",""].
			if(editCounterWithText == edits.size() || edits.size() == 0){
				EditText newEdit = getEditView();
				setTextChangeListener(newEdit);
				intrests.add(new Intrest());
				edits.add(newEdit);
			}
			
			// notifyDataSetChanged starts true, so every run refreshes the list.
			if(notifyDataSetChanged || removedIdleText){
				PersonInterestsAdapter.this.notifyDataSetChanged();
			}
		}


}
