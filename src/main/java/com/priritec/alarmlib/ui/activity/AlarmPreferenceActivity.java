/*
 * Shows a preference fragment that the caller names by class, inside a plain framework Activity,
 * and lets that fragment set the toolbar's header through updateHeader. While the activity lives,
 * a local broadcast asking for the pay screen starts the app's pay activity. The receiver for it
 * is registered in onCreate and removed in onDestroy, so the two stay paired.
 */
package com.priritec.alarmlib.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.priritec.alarmlib.MusicAlarmApp;
import com.priritec.alarmlib.R;
import com.priritec.alarmlib.core.pay.PayComponent;
import com.priritec.alarmlib.ui.view.settings.SettingsToolbar;

/**
 * Hosts one of the library's preference fragments (About, Alarm or Stats), named by its class in
 * {@link #EXTRA_FRAGMENT}, under a SettingsToolbar whose header the fragment sets.
 */
public class AlarmPreferenceActivity extends Activity {

    /**
     * Holds the fully qualified class name that onCreate passes to Fragment.instantiate; a missing
     * or wrong name makes that call fail when the screen opens.
     */
    public static final String EXTRA_FRAGMENT = "fragment";

    private SettingsToolbar toolbar;

    /** An unlock dialog's Yes opens the app's pay screen. */
    private final BroadcastReceiver openPayScreen = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The pay activity class is supplied by the app at run time, so this library screen
            // can open it without depending on it.
            startActivity(new Intent(context, MusicAlarmApp.LibClassesImpl.payActivityClass));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_preference);
        toolbar = (SettingsToolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LocalBroadcastManager.getInstance(this).registerReceiver(openPayScreen, new IntentFilter(PayComponent.ACTION_OPEN_PAY_SCREEN));

        // On recreation the fragment manager has already restored the fragment; replacing it again
        // would drop the restored one and its state.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.preferenceContent, Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_FRAGMENT)))
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(openPayScreen);
        super.onDestroy();
    }

    /**
     * Uses the toolbar looked up in onCreate, so a fragment may call this only after the
     * activity's onCreate has run.
     */
    public void updateHeader(String header) {
        toolbar.setText(header);
    }
}
