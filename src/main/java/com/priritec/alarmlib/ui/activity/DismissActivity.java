package com.priritec.alarmlib.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * Base of the screen shown while an alarm rings: it shows over the lock screen, turns the screen on
 * and keeps it on.
 */
public class DismissActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so they apply to the first frame; subclasses get them by calling
        // super.onCreate.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
