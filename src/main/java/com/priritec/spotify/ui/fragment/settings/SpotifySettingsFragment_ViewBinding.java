/*
 * Connects a SpotifySettingsFragment to the views in its layout and sends their clicks to it. The
 * constructor looks up each required view by id in the given source view and stores most of them
 * in the fragment's fields. It attaches debouncing click listeners that call either the fragment's
 * onClick or its onSpotifyButtonClick. Each clicked view is also kept in a private field here, so
 * unbind can detach its listener later. unbind is meant to run once: it nulls the fragment's view
 * fields and removes every listener, and a second call throws.
 */
package com.priritec.spotify.ui.fragment.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priritec.spotify.R;
import com.priritec.spotify.ui.custom.HelveticaRegularTextView;

public class SpotifySettingsFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views and the clicks. It is set in the constructor and nulled by
   * unbind, which treats null here as proof that the bindings were already cleared.
   */
  private SpotifySettingsFragment target;

  /**
   * Each of these private View fields holds one view that got a click listener in the constructor.
   * This lets unbind remove that listener without looking the view up again. They are kept even
   * for views the fragment has no field for.
   */
  private View view2131230939;

  private View view2131230940;

  private View view2131230961;

  private View view2131230951;

  private View view2131230949;

  private View view2131230794;

  private View view2131230795;

  private View view2131231107;

  private View view2131231106;

  private View view2131231108;

  private View view2131230959;

  private View view2131230958;

  private View view2131230960;

  private View view2131230938;

  private View view2131230926;

  private View view2131230950;

  /**
   * Must run on the UI thread. Lookups happen in order, and Utils throws on the first required id
   * missing from source or on a view of the wrong class. The error names the field or method from
   * the description string. So a layout change that drops or retypes one of these ids fails here,
   * not later as a null field.
   */
  @UiThread
  public SpotifySettingsFragment_ViewBinding(final SpotifySettingsFragment target, View source) {
    this.target = target;

    // Reused to hold each clicked view in turn, so one local serves every listener setup below.
    View view;
    target.switchGradualIncreaseOn = Utils.findRequiredViewAsType(source, R.id.switchGradualIncreaseOn, "field 'switchGradualIncreaseOn'", SwitchCompat.class);
    target.textPreferenceGradualIncreaseValue = Utils.findRequiredViewAsType(source, R.id.textPreferenceGradualIncreaseValue, "field 'textPreferenceGradualIncreaseValue'", TextView.class);
    target.seekbarGradualVolume = Utils.findRequiredViewAsType(source, R.id.seekbarGradualVolume, "field 'seekbarGradualVolume'", AppCompatSeekBar.class);
    target.textPreferenceMaxVolumeValue = Utils.findRequiredViewAsType(source, R.id.textPreferenceMaxVolumeValue, "field 'textPreferenceMaxVolumeValue'", TextView.class);
    target.seekbarMaxVolume = Utils.findRequiredViewAsType(source, R.id.seekbarMaxVolume, "field 'seekbarMaxVolume'", AppCompatSeekBar.class);
    target.switchRingInSilent = Utils.findRequiredViewAsType(source, R.id.switchRingInSilent, "field 'switchRingInSilent'", SwitchCompat.class);
    target.switch12hFormat = Utils.findRequiredViewAsType(source, R.id.switch12hFormat, "field 'switch12hFormat'", SwitchCompat.class);
    // The switchExperimentalFeatures field is filled from the view with id
    // switchNativeAppConnection, so renaming either side means checking the other.
    target.switchExperimentalFeatures = Utils.findRequiredViewAsType(source, R.id.switchNativeAppConnection, "field 'switchExperimentalFeatures'", SwitchCompat.class);
    target.switchShuffleMelody = Utils.findRequiredViewAsType(source, R.id.switchShuffleMelody, "field 'switchShuffleMelody'", SwitchCompat.class);
    target.switchVibrate = Utils.findRequiredViewAsType(source, R.id.switchVibrate, "field 'switchVibrate'", SwitchCompat.class);
    target.textPreferenceVibrateSecondsValue = Utils.findRequiredViewAsType(source, R.id.textPreferenceVibrateSecondsValue, "field 'textPreferenceVibrateSecondsValue'", TextView.class);
    target.seekbarVibrateSeconds = Utils.findRequiredViewAsType(source, R.id.seekbarVibrateSeconds, "field 'seekbarVibrateSeconds'", AppCompatSeekBar.class);
    target.textPreferenceNapTimeSummary = Utils.findRequiredViewAsType(source, R.id.textPreferenceNapTimeSummary, "field 'textPreferenceNapTimeSummary'", TextView.class);
    target.textPreferenceSleepTimeSummary = Utils.findRequiredViewAsType(source, R.id.textPreferenceSleepTimeSummary, "field 'textPreferenceSleepTimeSummary'", TextView.class);
    // For views that are both a field and a click target, the plain View is found first and then
    // cast to ViewGroup for the field, so one lookup serves both. A view at this id that is not a
    // ViewGroup makes castView throw.
    view = Utils.findRequiredView(source, R.id.layoutGradualIncreaseFrequency, "field 'layoutGradualIncreaseFrequency' and method 'onClick'");
    target.layoutGradualIncreaseFrequency = Utils.castView(view, R.id.layoutGradualIncreaseFrequency, "field 'layoutGradualIncreaseFrequency'", ViewGroup.class);
    // Kept so unbind can clear this listener.
    view2131230939 = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before its posted re-enable step
    // runs, so a fast double tap reaches the fragment once. The anonymous class captures the final
    // target parameter, which is why unbind removes these listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked view is passed through, so the fragment's single onClick has to tell all
        // these click targets apart from that argument.
        target.onClick(clicked);
      }
    });
    // Same lookup, cast and listener pattern as above, here for the max-volume layout.
    view = Utils.findRequiredView(source, R.id.layoutGradualIncreaseMaxVolume, "field 'layoutGradualIncreaseMaxVolume' and method 'onClick'");
    target.layoutGradualIncreaseMaxVolume = Utils.castView(view, R.id.layoutGradualIncreaseMaxVolume, "field 'layoutGradualIncreaseMaxVolume'", ViewGroup.class);
    view2131230940 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutVibrateSeconds, "field 'layoutVibrateSeconds' and method 'onClick'");
    target.layoutVibrateSeconds = Utils.castView(view, R.id.layoutVibrateSeconds, "field 'layoutVibrateSeconds'", ViewGroup.class);
    view2131230961 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutNightTime, "field 'layoutNightTime' and method 'onClick'");
    target.layoutNightTime = Utils.castView(view, R.id.layoutNightTime, "field 'layoutNightTime'", ViewGroup.class);
    view2131230951 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutNapTime, "field 'layoutNapTime' and method 'onClick'");
    target.layoutNapTime = Utils.castView(view, R.id.layoutNapTime, "field 'layoutNapTime'", ViewGroup.class);
    view2131230949 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // From here to layoutLoaded, views are only stored in fragment fields. None gets a listener,
    // so none needs a private field here.
    target.textAboutAppNameTitle = Utils.findRequiredViewAsType(source, R.id.textAboutAppNameTitle, "field 'textAboutAppNameTitle'", HelveticaRegularTextView.class);
    target.textAboutAppVersionValue = Utils.findRequiredViewAsType(source, R.id.textAboutAppVersionValue, "field 'textAboutAppVersionValue'", HelveticaRegularTextView.class);
    target.imgOldApi = Utils.findRequiredViewAsType(source, R.id.imgOldApi, "field 'imgOldApi'", ImageView.class);
    target.textProduct = Utils.findRequiredViewAsType(source, R.id.textProduct, "field 'textProduct'", TextView.class);
    target.textUserName = Utils.findRequiredViewAsType(source, R.id.textUserName, "field 'textUserName'", TextView.class);
    target.textNewApi = Utils.findRequiredViewAsType(source, R.id.textNewApi, "field 'textNewApi'", TextView.class);
    target.textNewOnDemand = Utils.findRequiredViewAsType(source, R.id.textNewOnDemand, "field 'textNewOnDemand'", TextView.class);
    target.layoutConnected = Utils.findRequiredViewAsType(source, R.id.layoutConnected, "field 'layoutConnected'", ViewGroup.class);
    target.layoutNotConnectedWeb = Utils.findRequiredViewAsType(source, R.id.layoutNotConnectedWeb, "field 'layoutNotConnectedWeb'", ViewGroup.class);
    target.layoutNotConnectedRemote = Utils.findRequiredViewAsType(source, R.id.layoutNotConnectedRemote, "field 'layoutNotConnectedRemote'", ViewGroup.class);
    target.layoutLoading = Utils.findRequiredViewAsType(source, R.id.layoutLoading, "field 'layoutLoading'", ViewGroup.class);
    target.layoutLoaded = Utils.findRequiredViewAsType(source, R.id.layoutLoaded, "field 'layoutLoaded'", ViewGroup.class);
    // Both connect buttons lead to onSpotifyButtonClick, not onClick. The fragment has no field
    // for either button and gets only the clicked view.
    view = Utils.findRequiredView(source, R.id.buttonConnectRemote, "method 'onSpotifyButtonClick'");
    view2131230794 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSpotifyButtonClick(clicked);
      }
    });
    // Shares onSpotifyButtonClick with the remote button; the view argument is what lets the
    // fragment tell which button was pressed.
    view = Utils.findRequiredView(source, R.id.buttonConnectWeb, "method 'onSpotifyButtonClick'");
    view2131230795 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSpotifyButtonClick(clicked);
      }
    });
    // These remaining click targets have no fragment field. The private field set on the next line
    // is the only stored reference, and all of them go to the shared onClick.
    view = Utils.findRequiredView(source, R.id.textAboutReportIssue, "method 'onClick'");
    view2131231107 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.textAboutRate, "method 'onClick'");
    view2131231106 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.textAboutShare, "method 'onClick'");
    view2131231108 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutTeam, "method 'onClick'");
    view2131230959 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutSilentMode, "method 'onClick'");
    view2131230958 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutVibrate, "method 'onClick'");
    view2131230960 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutGradualIncrease, "method 'onClick'");
    view2131230938 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout12hFormat, "method 'onClick'");
    view2131230926 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Last listener set. Five layout fields, two buttons and nine field-less targets make sixteen
    // views with listeners, matching the sixteen private fields.
    view = Utils.findRequiredView(source, R.id.layoutNativeAppConnection, "method 'onClick'");
    view2131230950 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying the field to a local lets the next lines clear this.target first while still
    // reaching the fragment's fields through the local.
    SpotifySettingsFragment target = this.target;
    // A second unbind finds target null and throws IllegalStateException. Without this check, it
    // would call setOnClickListener on the already-nulled view fields and fail with
    // NullPointerException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first, so this binding drops its fragment reference even if a later step throws, and
    // any retry then reports the cleared state.
    this.target = null;

    // Nulls every view field the constructor set on the fragment. After unbind the fragment keeps
    // no references to these views, and any of its code that reads them then sees null.
    target.switchGradualIncreaseOn = null;
    target.textPreferenceGradualIncreaseValue = null;
    target.seekbarGradualVolume = null;
    target.textPreferenceMaxVolumeValue = null;
    target.seekbarMaxVolume = null;
    target.switchRingInSilent = null;
    target.switch12hFormat = null;
    target.switchExperimentalFeatures = null;
    target.switchShuffleMelody = null;
    target.switchVibrate = null;
    target.textPreferenceVibrateSecondsValue = null;
    target.seekbarVibrateSeconds = null;
    target.textPreferenceNapTimeSummary = null;
    target.textPreferenceSleepTimeSummary = null;
    target.layoutGradualIncreaseFrequency = null;
    target.layoutGradualIncreaseMaxVolume = null;
    target.layoutVibrateSeconds = null;
    target.layoutNightTime = null;
    target.layoutNapTime = null;
    target.textAboutAppNameTitle = null;
    target.textAboutAppVersionValue = null;
    target.imgOldApi = null;
    target.textProduct = null;
    target.textUserName = null;
    target.textNewApi = null;
    target.textNewOnDemand = null;
    target.layoutConnected = null;
    target.layoutNotConnectedWeb = null;
    target.layoutNotConnectedRemote = null;
    target.layoutLoading = null;
    target.layoutLoaded = null;

    // Removing each listener drops the view's reference to the listener and, through it, to the
    // captured fragment. The view field is then nulled, so this binding holds no views either.
    view2131230939.setOnClickListener(null);
    view2131230939 = null;
    view2131230940.setOnClickListener(null);
    view2131230940 = null;
    view2131230961.setOnClickListener(null);
    view2131230961 = null;
    view2131230951.setOnClickListener(null);
    view2131230951 = null;
    view2131230949.setOnClickListener(null);
    view2131230949 = null;
    view2131230794.setOnClickListener(null);
    view2131230794 = null;
    view2131230795.setOnClickListener(null);
    view2131230795 = null;
    view2131231107.setOnClickListener(null);
    view2131231107 = null;
    view2131231106.setOnClickListener(null);
    view2131231106 = null;
    view2131231108.setOnClickListener(null);
    view2131231108 = null;
    view2131230959.setOnClickListener(null);
    view2131230959 = null;
    view2131230958.setOnClickListener(null);
    view2131230958 = null;
    view2131230960.setOnClickListener(null);
    view2131230960 = null;
    view2131230938.setOnClickListener(null);
    view2131230938 = null;
    view2131230926.setOnClickListener(null);
    view2131230926 = null;
    // This list has to match the constructor's listened views. A view added there without a
    // matching line here keeps its listener, and with it the fragment reference, after unbind.
    view2131230950.setOnClickListener(null);
    view2131230950 = null;
  }
}
