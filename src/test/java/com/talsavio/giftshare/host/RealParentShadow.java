package com.talsavio.giftshare.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host configuration: Robolectric's ShadowActivity answers getParent() from a field of its own,
 * so an activity an ActivityGroup starts would have no parent. This gives the framework's parent.
 */
@Implements(Activity.class)
public class RealParentShadow extends ShadowActivity {

	@RealObject
	private Activity real;

	@Implementation
	@Override
	protected Activity getParent() {
		return ReflectionHelpers.getField(real, "mParent");
	}
}
