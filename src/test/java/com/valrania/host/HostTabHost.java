package com.valrania.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host glue: lets the real TabHost run in place of Robolectric's detached one. */
@Implements(TabHost.class)
public class HostTabHost extends ShadowViewGroup {
}
