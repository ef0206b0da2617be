/*
 * Runs one draggable overlay window plus a trash target through the window manager.
 * addViewToWindow wraps the caller's view in a FrameLayout whose touch hooks all feed handleTouch.
 * That method tells taps from drags by the system touch slop, moves the window through moveTo, and
 * shows, highlights and hides the trash image as the finger travels. Releasing within range of the
 * trash tears both windows down through removeAllViewToWindow and fires the remove callbacks; any
 * other release after a drag fires the release callback. Trash images and callbacks are plain
 * fields read at event time.
 */
package com.bradetor.sdk.ui.views.floatingview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows a view as a draggable overlay window (a "chat head"). While it is dragged a trash icon
 * is shown at the bottom centre of the screen; releasing the view over the trash removes it.
 */
public class FloatingViewManager {

    /** Simple callback for the touch, drag, release and remove events. */
    public interface OnCustomEventListener {
        void onEvent();
    }

    /** Display options of the floating view. */
    public static class Options {
        public int shape;
        public int overMargin;
    }

    private final Context mContext;
    private final FloatingViewListener mListener;
    private final WindowManager mWindowManager;
    /**
     * Distance in pixels a finger must travel from its down point before the gesture counts as a
     * drag. Below it, events pass through to the child as a tap.
     */
    private final int mTouchSlop;

    private int mFixedTrashRes;
    private int mActionTrashRes;
    private boolean mTrashEnabled;
    /**
     * Defaults to zero margin, so with no options the window cannot go past any screen edge.
     */
    private Options mOptions = new Options();

    private OnCustomEventListener mOnTouch;
    private OnCustomEventListener mOnDrag;
    private OnCustomEventListener mOnRelease;
    private OnCustomEventListener mOnRemove;

    private FrameLayout mContainer;
    private WindowManager.LayoutParams mParams;
    /**
     * These two flags mirror whether each window is attached, and removal is attempted only while
     * the matching flag is set.
     */
    private boolean mContainerAdded;

    private ImageView mTrashView;
    private boolean mTrashAdded;
    /**
     * Whether the last move was within range of the trash. It is used only to swap the trash image
     * when that changes.
     */
    private boolean mOverTrash;

    private boolean mDragging;
    private float mDownRawX, mDownRawY;
    /**
     * Raw screen coordinates of the down event and the window position at that moment. Every move
     * is applied as an offset from these, not from the previous move.
     */
    private int mStartX, mStartY;

    public FloatingViewManager(Context context, FloatingViewListener listener) {
        mContext = context;
        mListener = listener;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setFixedTrashIconImage(int drawableRes) {
        mFixedTrashRes = drawableRes;
    }

    public void setActionTrashIconImage(int drawableRes) {
        mActionTrashRes = drawableRes;
    }

    public void setTrashViewEnabled(boolean enabled) {
        mTrashEnabled = enabled;
    }

    public void setOnTouchEvent(OnCustomEventListener listener) {
        mOnTouch = listener;
    }

    public void setOnDragEvent(OnCustomEventListener listener) {
        mOnDrag = listener;
    }

    public void setOnRelease(OnCustomEventListener listener) {
        mOnRelease = listener;
    }

    public void setOnRemoveKul(OnCustomEventListener listener) {
        mOnRemove = listener;
    }

    public void addViewToWindow(View view, Options options) {
        if (options != null) {
            mOptions = options;
        }
        // A second call replaces the current overlay: the old container and trash window are
        // removed first, so each manager shows at most one floating window.
        if (mContainerAdded) {
            removeAllViewToWindow();
        }
        mContainer = new FrameLayout(mContext) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // Only steal the gesture once it became a drag, so a tap reaches the child.
                return handleTouch(ev);
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                // ACTION_DOWN was already seen by onInterceptTouchEvent.
                if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
                    handleTouch(ev);
                }
                // Returning true keeps the rest of the gesture coming here once the container has
                // taken it.
                return true;
            }
        };
        mContainer.addView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // Not focusable, so key input stays with the app below. No layout limits, so the window
        // may sit partly off screen, as far as moveTo allows by overMargin.
        mParams = overlayParams(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // With top-left gravity, mParams.x and y are plain pixel offsets from the screen's
        // top-left corner, the frame in which moveTo clamps.
        mParams.gravity = Gravity.TOP | Gravity.LEFT;
        mWindowManager.addView(mContainer, mParams);
        mContainerAdded = true;
    }

    public void removeAllViewToWindow() {
        if (mContainerAdded) {
            mContainerAdded = false;
            // removeViewImmediate detaches the window at once rather than after the next frame.
            mWindowManager.removeViewImmediate(mContainer);
        }
        if (mTrashAdded) {
            mTrashAdded = false;
            mWindowManager.removeViewImmediate(mTrashView);
        }
        // Clearing the drag flag makes the remaining events of an ongoing gesture act like a tap.
        mDragging = false;
    }

    /** Tracks the gesture; returns true while the floating view is being dragged. */
    private boolean handleTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every gesture starts as a tap. The down event is not consumed, so the child
                // still gets it and can produce a click.
                mDragging = false;
                mDownRawX = ev.getRawX();
                mDownRawY = ev.getRawY();
                mStartX = mParams.x;
                mStartY = mParams.y;
                fire(mOnTouch);
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - mDownRawX;
                float dy = ev.getRawY() - mDownRawY;
                // With a slop of 24px, a move of dx=15, dy=20 gives a distance of 25 and starts
                // the drag. A move of dx=10, dy=10 gives about 14 and does not.
                if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    mDragging = true;
                    fire(mOnDrag);
                    showTrash();
                }
                // mContainerAdded is checked because the window may already be gone while the
                // finger is still down.
                if (mDragging && mContainerAdded) {
                    moveTo(mStartX + (int) dx, mStartY + (int) dy);
                    updateTrash(ev.getRawX(), ev.getRawY());
                }
                // Once this returns true from the intercept, the parent takes the gesture and the
                // child receives a cancel.
                return mDragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release without a drag is left to the child, so it becomes an ordinary click.
                if (!mDragging) {
                    return false;
                }
                mDragging = false;
                // A cancel never removes the view, even over the trash. Only a real lift of the
                // finger does, and only with the trash enabled.
                boolean remove = mTrashEnabled && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && isOverTrash(ev.getRawX(), ev.getRawY());
                // The trash is hidden, not detached, so the next drag reuses the same window. Only
                // removeAllViewToWindow detaches it.
                hideTrash();
                if (remove) {
                    // Windows are removed before the callbacks run, so listeners find the overlay
                    // already gone.
                    removeAllViewToWindow();
                    fire(mOnRemove);
                    if (mListener != null) {
                        mListener.onFinishFloatingView();
                    }
                } else {
                    fire(mOnRelease);
                }
                return true;
            default:
                return mDragging;
        }
    }

    /** Moves the floating window, keeping it on screen (up to overMargin past the left and right edges). */
    private void moveTo(int x, int y) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int margin = mOptions.overMargin;
        // x may range from -overMargin to the screen width minus the view width plus overMargin,
        // and max guards a view wider than that. Example: a width of 1080, a view of 150 and a
        // margin of 20 give x in [-20, 950], so a request of 1000 is stored as 950.
        int maxX = Math.max(-margin, dm.widthPixels - mContainer.getWidth() + margin);
        // Vertically there is no margin: y stays between 0 and the screen height minus the view
        // height, or at 0 if the view is taller.
        int maxY = Math.max(0, dm.heightPixels - mContainer.getHeight());
        mParams.x = Math.min(Math.max(x, -margin), maxX);
        mParams.y = Math.min(Math.max(y, 0), maxY);
        mWindowManager.updateViewLayout(mContainer, mParams);
    }

    private void showTrash() {
        if (!mTrashEnabled) {
            return;
        }
        if (mTrashView == null) {
            mTrashView = new ImageView(mContext);
        }
        // Each drag starts with the plain trash image, whatever the last drag ended on.
        mOverTrash = false;
        setTrashImage(mFixedTrashRes);
        mTrashView.setVisibility(View.VISIBLE);
        if (!mTrashAdded) {
            // The trash window ignores touches, so the finger's events keep going to the floating
            // view.
            WindowManager.LayoutParams lp = overlayParams(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // With bottom gravity, y lifts the trash 32dp above the bottom edge, centred
            // horizontally.
            lp.y = dp(32);
            mWindowManager.addView(mTrashView, lp);
            mTrashAdded = true;
        }
    }

    private void hideTrash() {
        if (mTrashView != null) {
            mTrashView.setVisibility(View.GONE);
        }
        mOverTrash = false;
    }

    private void updateTrash(float rawX, float rawY) {
        if (!mTrashAdded) {
            return;
        }
        boolean over = isOverTrash(rawX, rawY);
        // The image is set only when the over/not-over state flips, not on every move.
        if (over != mOverTrash) {
            mOverTrash = over;
            setTrashImage(over ? mActionTrashRes : mFixedTrashRes);
        }
    }

    /** True when the point is within the trash icon's bounds, widened by a 40dp radius. */
    private boolean isOverTrash(float rawX, float rawY) {
        // Before the trash window is attached there is nothing to hit, so a drop never removes the
        // view.
        if (!mTrashAdded) {
            return false;
        }
        int[] loc = new int[2];
        mTrashView.getLocationOnScreen(loc);
        float cx = loc[0] + mTrashView.getWidth() / 2f;
        float cy = loc[1] + mTrashView.getHeight() / 2f;
        // A 60px-wide icon at density 2 gives a radius of 30 + 80 = 110px around its centre.
        float radius = Math.max(mTrashView.getWidth(), mTrashView.getHeight()) / 2f + dp(40);
        return Math.hypot(rawX - cx, rawY - cy) <= radius;
    }

    private void setTrashImage(int res) {
        // A resource id of 0 means none was set, and the current image is kept rather than
        // cleared.
        if (res != 0) {
            mTrashView.setImageResource(res);
        }
    }

    private static WindowManager.LayoutParams overlayParams(int flags) {
        return new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE, flags, PixelFormat.TRANSLUCENT);
    }

    private int dp(int value) {
        // Converts dp to pixels by the display density, truncating: 32dp at density 1.5 gives
        // 48px.
        return (int) (value * mContext.getResources().getDisplayMetrics().density);
    }

    private static void fire(OnCustomEventListener listener) {
        if (listener != null) {
            listener.onEvent();
        }
    }
}
