/*
 * Settings-screen toolbar that, while being constructed, tints its first child image white, takes
 * the app's primary color as its background and appends a TextView that serves as the title.
 * setText replaces that title's text.
 */
package com.priritec.alarmlib.ui.view.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.priritec.alarmlib.MusicAlarmApp;
import com.priritec.alarmlib.core.utils.ViewUtils;

public class SettingsToolbar extends Toolbar {
    private TextView header;

    public SettingsToolbar(Context context) {
        super(context);
        initView();
    }

    public SettingsToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SettingsToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * All three constructors call this after super, so header exists before setText can be called.
     */
    private void initView() {
        ((ImageView) getChildAt(0)).setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        setBackgroundResource(MusicAlarmApp.StaticAssets.COLOR_PRIMARY);
        header = new TextView(getContext());
        addView(header);
        // Skipped in the layout editor's preview, where isInEditMode is true, so the color lookup
        // and the ViewUtils font call only run on a device.
        if (!isInEditMode()) {
            header.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
            ViewUtils.defaultFont(header);
        }
    }


    public void setText(String name) {
        header.setText(name);
    }
}
