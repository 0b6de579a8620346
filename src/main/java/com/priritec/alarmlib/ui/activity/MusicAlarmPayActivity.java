package com.priritec.alarmlib.ui.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's pay screen, which library code opens through MusicAlarmApp.LibClassesImpl.
 */
public abstract class MusicAlarmPayActivity extends AppCompatActivity {
}
