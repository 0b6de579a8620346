package com.priritec.alarmlib.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.priritec.alarmlib.R;
import com.priritec.alarmlib.ui.view.settings.SettingsToolbar;

/**
 * Hosts one of the library's preference fragments (About, Alarm or Stats), named by its class in
 * {@link #EXTRA_FRAGMENT}, under a SettingsToolbar whose header the fragment sets.
 */
public class AlarmPreferenceActivity extends Activity {

    public static final String EXTRA_FRAGMENT = "fragment";

    private SettingsToolbar toolbar;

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

        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.preferenceContent, Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_FRAGMENT)))
                    .commit();
        }
    }

    public void updateHeader(String header) {
        toolbar.setText(header);
    }
}
