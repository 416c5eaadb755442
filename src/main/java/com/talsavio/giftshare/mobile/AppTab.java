/*
 * Holds a single TabHost in a static field, reachable without any instance.
 */
package com.talsavio.giftshare.mobile;

import android.widget.TabHost;

public class AppTab {
	static TabHost th;
}
