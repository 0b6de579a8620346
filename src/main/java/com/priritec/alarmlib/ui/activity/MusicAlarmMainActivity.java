package com.priritec.alarmlib.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.priritec.alarmlib.ui.view.PririTecToolbar;

/**
 * The main screen that hosts the alarm fragments; the app supplies its toolbar.
 */
public abstract class MusicAlarmMainActivity extends MusicAlarmActivity {

    public abstract PririTecToolbar getToolbar();

    public void hideKeyboard() {
        // Without a focused view there is no keyboard owner and nothing is done; flag 0 hides it
        // however it was shown.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
