package com.valrania.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host glue: lets the real TabHost.TabSpec run. */
@Implements(TabHost.TabSpec.class)
public class HostTabSpec {
}
