package com.talsavio.giftshare.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host configuration: lets the framework's own TabHost run instead of Robolectric's fake. */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
}
