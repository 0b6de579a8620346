/*
 * A TextView whose two constructors both apply ViewUtils.defaultFont, except in the layout
 * editor's edit mode.
 */
package com.priritec.spotify.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.priritec.alarmlib.core.utils.ViewUtils;

/**
 * A TextView in the app's font.
 */
public class HelveticaRegularTextView extends TextView {

    public HelveticaRegularTextView(Context context) {
        super(context);
        init();
    }

    public HelveticaRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Skipped in edit mode, where the layout preview draws the view without the running app.
        if (!isInEditMode()) {
            ViewUtils.defaultFont(this);
        }
    }
}
