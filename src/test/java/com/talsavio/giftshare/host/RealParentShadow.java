/*
 * Works with TabGroupActivity so that, in tests, a child's finish pops the group's child stack as
 * it does on a device. Activities with no parent still finish through ShadowActivity as before.
 */
package com.talsavio.giftshare.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host configuration: Robolectric's ShadowActivity answers getParent() from a field of its own and
 * its finish() only marks the activity finished, so an activity an ActivityGroup starts would have
 * no parent and its finish would not reach the group. This gives the framework's parent, and a
 * child's finish goes to its parent's finishFromChild as in the framework.
 */
@Implements(Activity.class)
public class RealParentShadow extends ShadowActivity {

	@RealObject
	private Activity real;

	@Implementation
	@Override
	protected Activity getParent() {
		// mParent is private in Activity, so it is read by reflection. It stays null for an
		// activity started outside a group.
		return ReflectionHelpers.getField(real, "mParent");
	}

	@Implementation
	@Override
	protected void finish() {
		// The child itself is not marked finished here. The parent decides, as TabGroupActivity
		// does by destroying it.
		if (getParent() != null)
			getParent().finishFromChild(real);
		else
			super.finish();
	}
}
