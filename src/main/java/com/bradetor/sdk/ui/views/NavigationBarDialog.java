/*
 * Adds the right-edge form of the bar's button setup, after setting the title.
 */
package com.bradetor.sdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The title bar of the SDK's full-screen dialogs, with its button on the right.
 */
public class NavigationBarDialog extends NavigationBar {

    public NavigationBarDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void configMenuOnlyRightMenu(String title, String icon, OnClickListener listener) {
        // The button keeps the side of its first configuration, so it lands on the right only if
        // no earlier call placed it.
        configNavBarWithTitle(title);
        configMenu(icon, ALIGN_PARENT_RIGHT, listener);
    }
}
