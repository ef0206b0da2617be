/*
 * Single-method callback through which the overlay manager reports that the floating view was
 * thrown away.
 */
package com.bradetor.sdk.ui.views.floatingview;

/**
 * Callback of {@link FloatingViewManager}: called when the floating view was dropped on the trash
 * and removed from the window.
 */
public interface FloatingViewListener {

    void onFinishFloatingView();
}
