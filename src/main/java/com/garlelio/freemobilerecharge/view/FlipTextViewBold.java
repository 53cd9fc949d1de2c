/*
 * Gives a TextView the application's shared semibold font when it is built. Layout inflation uses
 * this constructor, so views declared in XML get the font.
 */
package com.garlelio.freemobilerecharge.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garlelio.freemobilerecharge.MyApplication;

/**
 * TextView in the app's semibold font.
 */
public class FlipTextViewBold extends TextView {

    public FlipTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setTypeface(MyApplication.getInstance().getSemiboldFont());
    }
}
