/*
 * A text view acting as a spinner: it shows the current entry, and showDropDown opens a popup list
 * of the other entries beneath it. Tapping one makes it current, updates the text, reports it to
 * the item-selected listener and closes the popup. Every close, whether from a pick or an outside
 * tap, clears the popup reference and calls the dismiss listener.
 */
package com.bradetor.sdk.ui.views.snipper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A text view that shows the selected entry of a list of strings and opens a drop-down list
 * (the other entries) under itself on {@link #showDropDown()}.
 */
public class NiceSpinner extends TextView {

    /** Called whenever the drop-down closes. */
    public interface OnDismissComplete {
        void setDismisComplete();
    }

    private List<String> mItems = new ArrayList<String>();
    /**
     * Index into mItems of the entry shown. Every new data source resets it to 0.
     */
    private int mSelectedIndex;
    private boolean hideArrow;
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener;
    private OnDismissComplete mOnDismissComplete;
    private PopupWindow mPopup;

    public NiceSpinner(Context context) {
        super(context);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachDataSource(List<String> items) {
        // A null list is taken as empty, which shows empty text and an empty drop-down. The given
        // list itself is kept, so later changes to it appear in the next drop-down.
        mItems = items != null ? items : new ArrayList<String>();
        mSelectedIndex = 0;
        setText(mItems.isEmpty() ? "" : mItems.get(0));
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public void setOnDismissCompleteListener(OnDismissComplete listener) {
        mOnDismissComplete = listener;
    }

    public boolean getHideArrow() {
        return hideArrow;
    }

    public void showDropDown() {
        // A call while the popup is open does nothing, so only one popup exists at a time.
        if (mPopup != null && mPopup.isShowing()) {
            return;
        }
        // The list shows every entry except the selected one; remember their real positions.
        final List<Integer> positions = new ArrayList<Integer>();
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < mItems.size(); i++) {
            if (i != mSelectedIndex) {
                positions.add(i);
                shown.add(mItems.get(i));
            }
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, shown));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps the row back to the real index. With items [a, b, c] and b selected, the
                // list shows [a, c], so tapping row 1 gives positions[1] = 2 and c becomes
                // selected.
                int index = positions.get(position);
                mSelectedIndex = index;
                setText(mItems.get(index));
                if (mOnItemSelectedListener != null) {
                    // The listener gets the real item index as both position and id, with the
                    // popup's list view as parent.
                    mOnItemSelectedListener.onItemSelected(parent, view, index, index);
                }
                dismissDropDown();
            }
        });

        // Before the first layout the width is 0, so the popup then wraps its content instead of
        // matching this view.
        int width = getWidth() > 0 ? getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
        // The popup is focusable, so it takes touches and the back key. With outside touches
        // allowed, a tap elsewhere dismisses it.
        mPopup = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopup.setOutsideTouchable(true);
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the field lets the next showDropDown build a fresh popup that leaves
                // out the current selection.
                mPopup = null;
                if (mOnDismissComplete != null) {
                    mOnDismissComplete.setDismisComplete();
                }
            }
        });
        mPopup.showAsDropDown(this);
    }

    public void dismissDropDown() {
        if (mPopup != null) {
            mPopup.dismiss();
        }
    }
}
