package com.valrania.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/** Host glue: lets the real TabActivity run in place of Robolectric's detached one. */
@Implements(TabActivity.class)
public class HostTabActivity extends ShadowActivityGroup {
}
