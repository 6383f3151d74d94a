package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The chat's title bar: the name of the one the user chats with.
 */
public class EaseTitleBar extends TextView {

    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
