package com.priritec.alarmlib.ui.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the library's screens that host the app's toolbar and fragments.
 */
public class MusicAlarmActivity extends AppCompatActivity {
}
