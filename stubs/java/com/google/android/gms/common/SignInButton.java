package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.Scope;

/** Stand-in for Google Play services' SignInButton (not available here): a frame holding a "Google" label. */
public class SignInButton extends FrameLayout {

    private Scope[] scopes;

    public SignInButton(Context context) {
        this(context, null);
    }

    /**
     * Only a plain "Google" label shows here, not the library's branded sign-in button.
     */
    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView label = new TextView(context);
        label.setText("Google");
        addView(label);
    }

    public void setScopes(Scope[] scopes) {
        this.scopes = scopes;
    }
}
