/*
 * Starts one full turn of a view about its own centre, lasting the platform's short animation
 * time.
 */
package com.bradetor.sdk.bl.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.RotateAnimation;

public class ViewAnimationUtils {

    /**
     * Turns the view once around its centre; the listener hears the start and the end.
     */
    public static void playAnimationRotationImage(View view, AnimationListener listener, Context context) {
        // RELATIVE_TO_SELF with 0.5f puts the pivot at half the view's width and height, whatever
        // its size.
        RotateAnimation rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime));
        rotation.setAnimationListener(listener);
        view.startAnimation(rotation);
    }
}
