/*
 * Displays a BaseAdapter's items side by side in a horizontally scrolling LinearLayout, rebuilding
 * the whole row whenever the adapter reports a change.
 */
package com.alterio.ui.messages;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Horizontal, scrollable row with one view per item of its adapter, rebuilt whenever the adapter's
 * data changes.
 */
public class AttachmentPreviewAdapterView extends HorizontalScrollView {

    private final LinearLayout mContainer;
    private BaseAdapter mAdapter;

    /**
     * Changed and invalidated are treated alike: both rebuild every item view.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateWithViewsFromAdapter();
        }

        @Override
        public void onInvalidated() {
            populateWithViewsFromAdapter();
        }
    };

    public AttachmentPreviewAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(BaseAdapter adapter) {
        // Detaches from the old adapter first so its later changes no longer rebuild this view;
        // passing null clears the row.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        populateWithViewsFromAdapter();
    }

    private void populateWithViewsFromAdapter() {
        mContainer.removeAllViews();
        if (mAdapter == null) {
            return;
        }
        // Each pass asks for a new view per item with no convertView, so nothing is reused; a
        // three-item adapter yields three fresh children after every change.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            mContainer.addView(mAdapter.getView(i, null, mContainer));
        }
    }
}
