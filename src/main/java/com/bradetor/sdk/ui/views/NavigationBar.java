/*
 * A title bar that builds its own content in the constructor: a white 18sp title pinned to the
 * centre over a coloured background. An icon button on one side is added later by a configuration
 * call. Subclasses pick the side through configMenu, and the title and button are then set
 * independently.
 */
package com.bradetor.sdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.bradetor.sdk.R;

/**
 * The title bar at the top of the SDK's screens: a centred title and at most one icon button.
 */
public class NavigationBar extends RelativeLayout {

    private final TextView titleView;
    private IconTextView menuView;

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.material_icon_color));
        titleView = new TextView(context);
        titleView.setTextColor(getResources().getColor(R.color.white));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(titleView, params);
    }

    public void configNavBarWithTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Sets the title and puts the button against the left edge. The side argument is a
     * RelativeLayout rule constant.
     */
    public void configMenuOnlyLeftMenu(String title, String icon, OnClickListener listener) {
        titleView.setText(title);
        configMenu(icon, ALIGN_PARENT_LEFT, listener);
    }

    /**
     * The icon button is made once and reused when the bar is configured again.
     */
    protected void configMenu(String icon, int side, OnClickListener listener) {
        if (menuView == null) {
            menuView = new IconTextView(getContext());
            menuView.setTextColor(getResources().getColor(R.color.white));
            menuView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            menuView.setGravity(Gravity.CENTER);
            // 12dp of padding on every side enlarges the touch target around the glyph. It is
            // converted for this display, so at density 2.0 it is 24px.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            menuView.setPadding(padding, padding, padding, padding);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Layout rules are applied only when the button is created. A later call with a
            // different side leaves the button where the first call placed it.
            params.addRule(side);
            params.addRule(CENTER_VERTICAL);
            addView(menuView, params);
        }
        // The text goes through IconTextView, so icon markup in it is drawn as a glyph. Only the
        // text and listener change on repeat calls.
        menuView.setText(icon);
        menuView.setOnClickListener(listener);
    }
}
