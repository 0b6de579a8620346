/*
 * Connects SpotifyAlarmAddFragment to its inflated layout. The constructor looks up each required
 * view in source and stores it in the matching target field. It also attaches click handlers that
 * forward taps to the fragment's methods, and unbind later reverses all of this. The fields filled
 * are the melody labels, art image, scroll and parallax layouts, the hour, minute and AM/PM
 * wheels, the repeat and shuffle switches and one check box per weekday, plus a ripple delay read
 * from resources. Binding needs an already inflated layout, and unbind may be called only once.
 */
package com.priritec.spotify.ui.fragment.alarm;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.florent37.singledateandtimepicker.widget.WheelHourPicker;
import com.priritec.spotify.R;
import com.priritec.spotify.ui.custom.SpotifyWheelAmPmPicker;
import com.priritec.spotify.ui.custom.SpotifyWheelMinutePicker;

import de.hdodenhof.circleimageview.CircleImageView;

public class SpotifyAlarmAddFragment_ViewBinding implements Unbinder {
  private SpotifyAlarmAddFragment target;

  /**
   * Each view that receives a click listener is also kept in one of these six fields. This lets
   * unbind detach the listener after the target's own field has been cleared.
   */
  private View view2131230784;

  private View view2131230790;

  private View view2131230802;

  private View view2131230803;

  private View view2131230804;

  private View view2131230898;

  @UiThread
  public SpotifyAlarmAddFragment_ViewBinding(final SpotifyAlarmAddFragment target, View source) {
    this.target = target;

    View view;
    target.textMelodyName = Utils.findRequiredViewAsType(source, R.id.textMelodyName, "field 'textMelodyName'", TextView.class);
    target.textMelodyType = Utils.findRequiredViewAsType(source, R.id.textMelodyType, "field 'textMelodyType'", TextView.class);
    target.textMelodyAuthor = Utils.findRequiredViewAsType(source, R.id.textMelodyAuthor, "field 'textMelodyAuthor'", TextView.class);
    target.layoutParallax = Utils.findRequiredView(source, R.id.layoutParallax, "field 'layoutParallax'");
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    // The description names both the field and the handler because this view serves both. castView
    // then narrows the view already found to Button.
    view = Utils.findRequiredView(source, R.id.btnGoToLibrary, "field 'btnGoToLibrary' and method 'onPickSong'");
    target.btnGoToLibrary = Utils.castView(view, R.id.btnGoToLibrary, "field 'btnGoToLibrary'", Button.class);
    view2131230784 = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread has run again
    // after the first one. A quick double tap on any bound view therefore runs its handler only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPickSong();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'saveAlarm'");
    target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", Button.class);
    view2131230790 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveAlarm();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_quick_time_nap, "field 'buttonQuickTimeNap' and method 'onNap'");
    target.buttonQuickTimeNap = Utils.castView(view, R.id.button_quick_time_nap, "field 'buttonQuickTimeNap'", TextView.class);
    view2131230802 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNap();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_quick_time_night, "field 'buttonQuickTimeNight' and method 'onNight'");
    target.buttonQuickTimeNight = Utils.castView(view, R.id.button_quick_time_night, "field 'buttonQuickTimeNight'", TextView.class);
    view2131230803 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNight();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_sleep_notify_time, "field 'buttonSleepNotifyTime' and method 'onSleepNotify'");
    target.buttonSleepNotifyTime = Utils.castView(view, R.id.button_sleep_notify_time, "field 'buttonSleepNotifyTime'", TextView.class);
    view2131230804 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSleepNotify();
      }
    });
    target.layoutAllContent = Utils.findRequiredViewAsType(source, R.id.layoutAllContent, "field 'layoutAllContent'", ViewGroup.class);
    target.layoutScrollSnap = Utils.findRequiredViewAsType(source, R.id.layoutScrollSnap, "field 'layoutScrollSnap'", LinearLayout.class);
    // The album art image is a second route to onPickSong, the same handler that btnGoToLibrary
    // uses.
    view = Utils.findRequiredView(source, R.id.imgArt, "field 'imgArt' and method 'onPickSong'");
    target.imgArt = Utils.castView(view, R.id.imgArt, "field 'imgArt'", CircleImageView.class);
    view2131230898 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPickSong();
      }
    });
    target.layoutFragment = Utils.findRequiredView(source, R.id.layoutFragment, "field 'layoutFragment'");
    target.wheelHourPicker = Utils.findRequiredViewAsType(source, R.id.wheel_picker_hour, "field 'wheelHourPicker'", WheelHourPicker.class);
    target.wheelAmPmPicker = Utils.findRequiredViewAsType(source, R.id.wheel_picker_am_pm, "field 'wheelAmPmPicker'", SpotifyWheelAmPmPicker.class);
    target.wheelMinutePicker = Utils.findRequiredViewAsType(source, R.id.wheel_picker_minute, "field 'wheelMinutePicker'", SpotifyWheelMinutePicker.class);
    target.checkAlarmRepeating = Utils.findRequiredViewAsType(source, R.id.check_alarm_repeating, "field 'checkAlarmRepeating'", SwitchCompat.class);
    target.checkShuffle = Utils.findRequiredViewAsType(source, R.id.check_alarm_shuffle_melody, "field 'checkShuffle'", SwitchCompat.class);
    target.checkMonday = Utils.findRequiredViewAsType(source, R.id.check_monday, "field 'checkMonday'", CheckBox.class);
    target.checkTuesday = Utils.findRequiredViewAsType(source, R.id.check_tuesday, "field 'checkTuesday'", CheckBox.class);
    target.checkWednesday = Utils.findRequiredViewAsType(source, R.id.check_wednesday, "field 'checkWednesday'", CheckBox.class);
    target.checkThursday = Utils.findRequiredViewAsType(source, R.id.check_thursday, "field 'checkThursday'", CheckBox.class);
    target.layoutMonThu = Utils.findRequiredViewAsType(source, R.id.layoutMonThu, "field 'layoutMonThu'", LinearLayout.class);
    target.checkFriday = Utils.findRequiredViewAsType(source, R.id.check_friday, "field 'checkFriday'", CheckBox.class);
    target.checkSaturday = Utils.findRequiredViewAsType(source, R.id.check_saturday, "field 'checkSaturday'", CheckBox.class);
    target.checkSunday = Utils.findRequiredViewAsType(source, R.id.check_sunday, "field 'checkSunday'", CheckBox.class);

    // rippleEffectDelay is a resource integer, not a view. It is read through the source view's
    // context, and unbind does not reset it.
    Context context = source.getContext();
    target.rippleEffectDelay = context.getResources().getInteger(R.integer.rippleEffectDelay);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpotifyAlarmAddFragment target = this.target;
    // A second call to unbind throws instead of working on a null target. Clearing this.target
    // first means the binding no longer refers to the fragment afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields lets the destroyed views be collected while the fragment object lives
    // on. Fragment code must not use these fields after unbind.
    target.textMelodyName = null;
    target.textMelodyType = null;
    target.textMelodyAuthor = null;
    target.layoutParallax = null;
    target.scrollView = null;
    target.btnGoToLibrary = null;
    target.btnSave = null;
    target.buttonQuickTimeNap = null;
    target.buttonQuickTimeNight = null;
    target.buttonSleepNotifyTime = null;
    target.layoutAllContent = null;
    target.layoutScrollSnap = null;
    target.imgArt = null;
    target.layoutFragment = null;
    target.wheelHourPicker = null;
    target.wheelAmPmPicker = null;
    target.wheelMinutePicker = null;
    target.checkAlarmRepeating = null;
    target.checkShuffle = null;
    target.checkMonday = null;
    target.checkTuesday = null;
    target.checkWednesday = null;
    target.checkThursday = null;
    target.layoutMonThu = null;
    target.checkFriday = null;
    target.checkSaturday = null;
    target.checkSunday = null;

    // The anonymous listeners capture target, so a view still holding one would keep the fragment
    // reachable. Removing them from the kept views breaks that link.
    view2131230784.setOnClickListener(null);
    view2131230784 = null;
    view2131230790.setOnClickListener(null);
    view2131230790 = null;
    view2131230802.setOnClickListener(null);
    view2131230802 = null;
    view2131230803.setOnClickListener(null);
    view2131230803 = null;
    view2131230804.setOnClickListener(null);
    view2131230804 = null;
    view2131230898.setOnClickListener(null);
    view2131230898 = null;
  }
}
