/*
 * Runs a stack of child activities inside one group through its LocalActivityManager and shows
 * only the top child's window. startChildActivity pushes an id and shows the new window.
 * finishFromChild pops the top id, destroys that child and shows the child below it again. The id
 * list must match what the manager started, since finishFromChild relies on its order.
 */
package com.talsavio.giftshare.mobile;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.ArrayList;

/**
 * Holds a tab's stack of child activities, one shown at a time. A child that finishes brings back
 * the child before it, and the root child's finish closes the group.
 */
public class TabGroupActivity extends ActivityGroup {

	/**
	 * Ids of the started children, the shown one last.
	 */
	protected ArrayList<String> mIdList = new ArrayList<String>();
	/**
	 * Set on log out, so the group rebuilds its children on its next resume.
	 */
	private boolean reboot = false;

	public boolean isReboot() {
		return reboot;
	}

	public void setReboot(boolean reboot) {
		this.reboot = reboot;
	}

	/**
	 * Starts the child under the given id and shows its window in place of the current one.
	 */
	public void startChildActivity(String id, Intent intent) {
		Window window = getLocalActivityManager().startActivity(id, intent);
		// A null window means nothing was started, so the id is not recorded. An id started twice
		// is recorded twice.
		if (window != null) {
			mIdList.add(id);
			setContentView(window.getDecorView());
		}
	}

	@Override
	public void finishFromChild(Activity child) {
		// The top id is popped whichever child finished. With zero or one recorded child there is
		// nothing to go back to, so the whole group finishes.
		int last = mIdList.size() - 1;
		if (last < 1) {
			finish();
			return;
		}
		LocalActivityManager manager = getLocalActivityManager();
		manager.destroyActivity(mIdList.remove(last), true);
		// After the removal the new top sits at last - 1. With ids A, B, C, last is 2: C is
		// destroyed and B is shown.
		String previousId = mIdList.get(last - 1);
		Intent previousIntent = manager.getActivity(previousId).getIntent();
		// The previous child's window is got back by asking the manager to start its id again with
		// that child's own intent.
		setContentView(manager.startActivity(previousId, previousIntent).getDecorView());
	}
}
