package com.rey.material.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the rey material Button, which needs the support library: the platform's Button.
 */
public class Button extends android.widget.Button {

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
