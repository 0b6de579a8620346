/*
 * Renders every setting from PrefUtils and SpotifyPrefUtils in render, and writes user changes
 * back through PrefUtils. Each change goes through changed(), which sends the local broadcast. The
 * receiver registered in onCreateView then calls render, as do onResume and each emission of the
 * Spotify app connection state. Premium rows and the nap and night time rows pass through
 * unlocked, which shows the unlock dialog instead of changing anything when the needed package is
 * not bought. The receiver, subscription and connector set up in onCreateView are released in
 * onDestroyView.
 */
package com.priritec.spotify.ui.fragment.settings;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.priritec.alarmlib.MusicAlarmApp;
import com.priritec.alarmlib.core.database.entity.Alarm;
import com.priritec.alarmlib.core.utils.AlarmLog;
import com.priritec.alarmlib.core.utils.AlarmToast;
import com.priritec.alarmlib.core.utils.PrefUtils;
import com.priritec.alarmlib.ui.fragment.alarm.MusicAlarmBaseFragment;
import com.priritec.spotify.R;
import com.priritec.spotify.core.SpotifyPrefUtils;
import com.priritec.spotify.core.service.SpotifyAppConnector;
import com.priritec.spotify.ui.activity.SpotifyAlarmMainActivity;
import com.priritec.spotify.ui.custom.HelveticaRegularTextView;
import com.priritec.spotify.ui.dialog.UnlockFunctionalitySpotifyDialogFragment;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The settings tab: the alarm preferences of AlarmPreferenceFragment (with its purchase gates),
 * about rows and the Spotify account. Every change is saved through PrefUtils and announced with
 * the local broadcast "SETTINGS_CHANGE", on which this screen renders itself again too.
 */
public class SpotifySettingsFragment extends MusicAlarmBaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Package-private, so other classes in this package can send or listen for the same action.
     */
    static final String ACTION_SETTINGS_CHANGE = "SETTINGS_CHANGE";

    /**
     * ButterKnife assigns these fields in onCreateView, so they must not be private and are usable
     * only between onCreateView and onDestroyView.
     */
    SwitchCompat switchGradualIncreaseOn, switchRingInSilent, switch12hFormat, switchExperimentalFeatures, switchShuffleMelody, switchVibrate;
    TextView textPreferenceGradualIncreaseValue, textPreferenceMaxVolumeValue, textPreferenceVibrateSecondsValue,
            textPreferenceNapTimeSummary, textPreferenceSleepTimeSummary, textProduct, textUserName, textNewApi, textNewOnDemand;
    AppCompatSeekBar seekbarGradualVolume, seekbarMaxVolume, seekbarVibrateSeconds;
    ViewGroup layoutGradualIncreaseFrequency, layoutGradualIncreaseMaxVolume, layoutVibrateSeconds, layoutNightTime, layoutNapTime,
            layoutConnected, layoutNotConnectedWeb, layoutNotConnectedRemote, layoutLoading, layoutLoaded;
    HelveticaRegularTextView textAboutAppNameTitle, textAboutAppVersionValue;
    ImageView imgOldApi;

    /**
     * Lives from onCreateView to onDestroyView and serves both the connection state stream and the
     * connect button.
     */
    private SpotifyAppConnector connector;
    private Subscription connectorSubscription;

    /**
     * Also receives the broadcasts this fragment sends itself, so its own changes reach the screen
     * through the same path.
     */
    private final BroadcastReceiver settingsChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            render();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        ButterKnife.bind(this, view);
        // The shuffle switch reports its click to onClick, which reads the switch's new checked
        // state.
        switchShuffleMelody.setOnClickListener(this);
        // All three seek bars share onProgressChanged, which tells them apart by identity.
        seekbarGradualVolume.setOnSeekBarChangeListener(this);
        seekbarMaxVolume.setOnSeekBarChangeListener(this);
        seekbarVibrateSeconds.setOnSeekBarChangeListener(this);

        textAboutAppNameTitle.setText(MusicAlarmApp.StaticAssets.APP_NAME);
        // If the package lookup fails, the error is logged and the version text keeps its layout
        // value.
        try {
            textAboutAppVersionValue.setText(getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            AlarmLog.log(e);
        }

        // Registered after binding because render, which the receiver calls, touches the bound
        // views.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(settingsChangeReceiver, new IntentFilter(ACTION_SETTINGS_CHANGE));
        connector = new SpotifyAppConnector();
        connector.registerForNativeAppConnectionChanges(getContext());
        // The emitted value is ignored, since render reads the connection state back from the
        // preferences.
        connectorSubscription = connector.getSpotifyAppConnected().subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean connected) {
                render();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rendering on resume picks up preference changes that sent no broadcast.
        render();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered here because a broadcast arriving after this point would render into views
        // that are being released.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(settingsChangeReceiver);
        connectorSubscription.unsubscribe();
        connector.deregisterForNativeAppConnectionChanges(getContext());
        connector.onDestroy();
    }

    private void render() {
        // Without the premium package the seek bars are disabled, but they and the switches still
        // show the saved values.
        boolean premium = PrefUtils.isPremiumPurchased();
        switchGradualIncreaseOn.setChecked(PrefUtils.shouldGraduallyStrengthenVolume());
        seekbarGradualVolume.setEnabled(premium);
        // Progress is the value minus 1: a period of 5 becomes progress 4. This setProgress fires
        // onProgressChanged with fromUser false, which is ignored there, so rendering never saves
        // or broadcasts.
        seekbarGradualVolume.setProgress(PrefUtils.getGradualVolumePeriod() - 1);
        textPreferenceGradualIncreaseValue.setText(getString(R.string.settings_gradual_period, PrefUtils.getGradualVolumePeriod()));
        seekbarMaxVolume.setEnabled(premium);
        seekbarMaxVolume.setProgress(PrefUtils.getMaxVolume() - 1);
        textPreferenceMaxVolumeValue.setText(getString(R.string.settings_max_volume, PrefUtils.getMaxVolume()));
        switchRingInSilent.setChecked(PrefUtils.shouldPlayInSilentMode());
        switch12hFormat.setChecked(PrefUtils.uses12hFormat());
        switchExperimentalFeatures.setChecked(PrefUtils.supportsNativeAppConnection());
        switchShuffleMelody.setChecked(PrefUtils.shouldShuffleMelody());
        switchVibrate.setChecked(PrefUtils.shouldVibrate());
        seekbarVibrateSeconds.setEnabled(premium);
        seekbarVibrateSeconds.setProgress(PrefUtils.getVibrateSeconds() - 1);
        textPreferenceVibrateSecondsValue.setText(getString(R.string.settings_vibrate_seconds, PrefUtils.getVibrateSeconds()));
        // Nap and night times are stored as minutes of the day and formatted by Alarm.hrTime.
        textPreferenceNapTimeSummary.setText(getString(R.string.settings_nap_time, Alarm.hrTime(PrefUtils.getNapTime())));
        textPreferenceSleepTimeSummary.setText(getString(R.string.settings_night_time, Alarm.hrTime(PrefUtils.getNightTime())));

        // Signed in but the profile not fetched yet: loading until the main activity's
        // refreshUserInfo announces it.
        boolean connected = SpotifyPrefUtils.hasValidAccessToken();
        boolean loading = connected && PrefUtils.getUserName() == null;
        layoutLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
        layoutLoaded.setVisibility(loading ? View.GONE : View.VISIBLE);
        // The token alone decides whether the account row or the web sign-in row is shown.
        layoutConnected.setVisibility(connected ? View.VISIBLE : View.GONE);
        layoutNotConnectedWeb.setVisibility(connected ? View.GONE : View.VISIBLE);
        // The remote connection row depends only on the native app connection setting, not on the
        // token.
        layoutNotConnectedRemote.setVisibility(PrefUtils.supportsNativeAppConnection() ? View.GONE : View.VISIBLE);
        textProduct.setText(PrefUtils.hasSpotifyPremium() ? "Premium" : "Free");
        textUserName.setText(PrefUtils.getUserName());
    }

    private void changed() {
        // Delivered to settingsChangeReceiver among others, so every saved change ends in a
        // render.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(ACTION_SETTINGS_CHANGE));
    }

    /**
     * @return whether the package is bought; if not, the unlock dialog is shown.
     */
    private boolean unlocked(boolean premium) {
        // premium selects which purchase is checked: true needs the premium package, false the
        // basic one.
        if (premium ? PrefUtils.isPremiumPurchased() : PrefUtils.isBasicPurchased()) {
            return true;
        }
        (premium ? UnlockFunctionalitySpotifyDialogFragment.unlockPremium() : UnlockFunctionalitySpotifyDialogFragment.unlockBasic())
                .show(getActivity().getFragmentManager());
        // Returning false tells the caller to leave the setting unchanged while the dialog is up.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Cases that break reach changed() after saving. Cases that return save nothing here and
        // so send no broadcast; the time picker broadcasts on its own once a time is set.
        switch (v.getId()) {
            case R.id.layoutGradualIncrease:
                // Each toggle inverts the stored value. When locked, the break still reaches
                // changed(), which only renders the same values again.
                if (unlocked(true)) PrefUtils.setGraduallyIncreaseVolume(!PrefUtils.shouldGraduallyStrengthenVolume());
                break;
            case R.id.layoutSilentMode:
                if (unlocked(true)) PrefUtils.setRingInSilent(!PrefUtils.shouldPlayInSilentMode());
                break;
            case R.id.layoutVibrate:
                if (unlocked(true)) PrefUtils.setShouldVibrate(!PrefUtils.shouldVibrate());
                break;
            // The seek bars of these rows are disabled without premium; the row offers it.
            case R.id.layoutGradualIncreaseFrequency:
            case R.id.layoutGradualIncreaseMaxVolume:
            case R.id.layoutVibrateSeconds:
                unlocked(true);
                return;
            case R.id.layout12hFormat:
                PrefUtils.setUses12hFormat(!PrefUtils.uses12hFormat());
                break;
            case R.id.layoutNativeAppConnection:
                PrefUtils.setSupportsInAppConnection(!PrefUtils.supportsNativeAppConnection());
                break;
            case R.id.switchShuffleMelody:
                // A switch flips its own state before calling its click listener, so isChecked
                // already holds the new value.
                PrefUtils.setShuffleMelody(switchShuffleMelody.isChecked());
                break;
            case R.id.layoutNapTime:
            case R.id.layoutNightTime:
                // The clicked id chooses the target: layoutNapTime edits the nap time,
                // layoutNightTime the night time. Both need only the basic package.
                if (unlocked(false)) pickTime(v.getId() == R.id.layoutNapTime);
                return;
            case R.id.textAboutReportIssue:
                Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@alarm-app.example"});
                email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.error_report_issue));
                // The chooser lets the user pick which mail app sends the report.
                startActivity(Intent.createChooser(email, getString(R.string.error_report_issue)));
                return;
            case R.id.textAboutRate:
                rate();
                return;
            case R.id.textAboutShare:
                String name = MusicAlarmApp.StaticAssets.APP_NAME;
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.settings_about_share_title, name));
                send.putExtra(Intent.EXTRA_TEXT, getString(R.string.settings_about_share_content, name, storeLink()));
                startActivity(Intent.createChooser(send, "Let your friends know about " + name));
                return;
            case R.id.layoutTeam:
                AlarmToast.toast(getContext(), R.string.settings_team_text);
                return;
            // Clicks from other views save nothing and send no broadcast.
            default:
                return;
        }
        changed();
    }

    private String storeLink() {
        // The web store page, used in the share text and as the fallback in rate.
        return "http://play.google.com/store/apps/details?id=" + getContext().getPackageName();
    }

    private void rate() {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName()));
        // The store opens in its own document task and is not kept in the back stack.
        market.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(market);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink())));
        }
    }

    private void pickTime(final boolean nap) {
        // The stored value is in minutes since midnight, so 450 opens the picker at 7:30 (450 / 60
        // = 7, 450 % 60 = 30). The final true selects 24-hour mode.
        int minutes = nap ? PrefUtils.getNapTime() : PrefUtils.getNightTime();
        TimePickerDialog picker = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                if (nap) {
                    PrefUtils.setNapTime(hourOfDay, minute);
                } else {
                    PrefUtils.setNightTime(hourOfDay, minute);
                }
                // Reached only when a time is set. Closing the dialog saves and broadcasts
                // nothing.
                changed();
            }
        }, minutes / 60, minutes % 60, true);
        picker.setAccentColor(ContextCompat.getColor(getContext(), R.color.ColorPrimary));
        picker.show(getActivity().getFragmentManager(), "picker_dialog");
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Skips the changes made by render's setProgress calls, which would otherwise save and
        // broadcast in a loop.
        if (!fromUser) {
            return;
        }
        // The bars start at 0; the values at 1 (a second, a percent).
        if (seekBar == seekbarGradualVolume) {
            // Maps progress back to the value, so progress 0 stores 1.
            PrefUtils.setGradualVolumePeriod(progress + 1);
        } else if (seekBar == seekbarMaxVolume) {
            PrefUtils.setMaxVolume(progress + 1);
        } else {
            // Any seek bar other than the first two is treated as the vibrate bar. Only three bars
            // use this listener.
            PrefUtils.setVibrateSeconds(progress + 1);
        }
        changed();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void onSpotifyButtonClick(View v) {
        // The web button asks the host activity to log in, which requires the host to be
        // SpotifyAlarmMainActivity. Any other button asks the connector to connect to the Spotify
        // app.
        if (v.getId() == R.id.buttonConnectWeb) {
            ((SpotifyAlarmMainActivity) getMusicAlarmActivity()).login();
        } else {
            connector.connect(getContext());
        }
    }

    @Override
    public boolean backPressed() {
        return false;
    }

    @Override
    public boolean onForeground() {
        return false;
    }
}
