package com.rey.material.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the rey material TextView, which needs the support library: the platform's
 * TextView.
 */
public class TextView extends android.widget.TextView {

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
