/*
 * Lays out every adapter view in one horizontal row inside a scroll view, without recycling.
 */
package com.lorvinia.rubicko.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of the adapter's views that scrolls sideways.
 */
public class HorizontalListView extends HorizontalScrollView {

    /**
     * A HorizontalScrollView takes a single child, so the item views go into this row.
     */
    private LinearLayout row;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    public void setAdapter(ListAdapter adapter) {
        // Each call replaces all rows and builds a view for every item at once.
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            row.addView(adapter.getView(i, null, row));
        }
    }
}
