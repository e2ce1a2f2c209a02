package com.raldario.baatli;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps the tabs in a list and never puts their indicators in the TabWidget,
 * which TopUp and TopUpHistory colour. This shadow and its tab spec twin take their place (robolectric.properties) so the real
 * TabHost runs.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The same for the tab specs, which the indicators come from. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
