/*
 * Binds the day picker dialog's views. The constructor looks up each required view in the inflated
 * layout, assigns it into the dialog's fields, and sends clicks on the repeat switch, Cancel and
 * Done to the dialog's onClick; unbind undoes all of this. The three clickable views are kept in
 * fields so that unbind can remove their listeners after the dialog's own fields are nulled.
 */
package com.priritec.spotify.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priritec.spotify.R;

public class DayPickerDialogFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound. unbind sets it to null, which also marks the binding as cleared.
   */
  private DayPickerDialogFragment target;

  private View checkAlarmRepeatingView;

  private View btnCancelView;

  private View btnDoneView;

  @UiThread
  public DayPickerDialogFragment_ViewBinding(final DayPickerDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, so the layout must define
    // every bound id. The description string names the field and the method in that error.
    view = Utils.findRequiredView(source, R.id.check_alarm_repeating, "field 'checkAlarmRepeating' and method 'onClick'");
    target.checkAlarmRepeating = Utils.castView(view, R.id.check_alarm_repeating, "field 'checkAlarmRepeating'", SwitchCompat.class);
    checkAlarmRepeatingView = view;
    // The debouncing listener ignores clicks that follow a handled one before the next main-thread
    // pass, so a quick double tap reaches onClick once. The switch also gets a checked-change
    // listener from the dialog's initView.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // findRequiredViewAsType looks up the view and casts it, throwing if the view is absent or of
    // another class.
    target.checkMonday = Utils.findRequiredViewAsType(source, R.id.check_monday, "field 'checkMonday'", CheckBox.class);
    target.checkTuesday = Utils.findRequiredViewAsType(source, R.id.check_tuesday, "field 'checkTuesday'", CheckBox.class);
    target.checkWednesday = Utils.findRequiredViewAsType(source, R.id.check_wednesday, "field 'checkWednesday'", CheckBox.class);
    target.checkThursday = Utils.findRequiredViewAsType(source, R.id.check_thursday, "field 'checkThursday'", CheckBox.class);
    target.layoutMonThu = Utils.findRequiredViewAsType(source, R.id.layoutMonThu, "field 'layoutMonThu'", LinearLayout.class);
    target.checkFriday = Utils.findRequiredViewAsType(source, R.id.check_friday, "field 'checkFriday'", CheckBox.class);
    target.checkSaturday = Utils.findRequiredViewAsType(source, R.id.check_saturday, "field 'checkSaturday'", CheckBox.class);
    target.checkSunday = Utils.findRequiredViewAsType(source, R.id.check_sunday, "field 'checkSunday'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onClick'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDone, "method 'onClick'");
    btnDoneView = view;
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
    DayPickerDialogFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkAlarmRepeating = null;
    target.checkMonday = null;
    target.checkTuesday = null;
    target.checkWednesday = null;
    target.checkThursday = null;
    target.layoutMonThu = null;
    target.checkFriday = null;
    target.checkSaturday = null;
    target.checkSunday = null;

    // Removing the listeners from the stored views stops later clicks from reaching the dialog.
    checkAlarmRepeatingView.setOnClickListener(null);
    checkAlarmRepeatingView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
  }
}
