package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Stand-in for the Facebook SDK's LikeView (not available here): a visible "Like" label for a page. */
public class LikeView extends FrameLayout {
    public enum ObjectType { UNKNOWN, OPEN_GRAPH, PAGE }

    public enum Style { STANDARD, BUTTON, BOX_COUNT }

    public enum AuxiliaryViewPosition { BOTTOM, INLINE, TOP }

    private String objectId;
    private ObjectType objectType = ObjectType.UNKNOWN;
    private Style style = Style.STANDARD;
    private AuxiliaryViewPosition auxiliaryViewPosition = AuxiliaryViewPosition.BOTTOM;

    public LikeView(Context context) {
        this(context, null);
    }

    /**
     * Only a fixed "Like" label shows in this stub, and the object, style and position set below
     * change nothing on screen, unlike the SDK's view.
     */
    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView label = new TextView(context);
        label.setText("Like");
        addView(label);
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
        this.objectId = objectId;
        this.objectType = objectType;
    }

    public void setLikeViewStyle(Style style) {
        this.style = style;
    }

    public void setAuxiliaryViewPosition(AuxiliaryViewPosition auxiliaryViewPosition) {
        this.auxiliaryViewPosition = auxiliaryViewPosition;
    }
}
