/*
 * Gives a TextView the application's shared regular font when it is built. Layout inflation uses
 * this constructor, so views declared in XML get the font.
 */
package com.garlelio.freemobilerecharge.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garlelio.freemobilerecharge.MyApplication;

/**
 * TextView in the app's regular font.
 */
public class FlipTextView extends TextView {

    public FlipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setTypeface(MyApplication.getInstance().getRobotoFont());
    }
}
