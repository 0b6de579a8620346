/*
 * Fills a SpotifyAlarmViewHolder's eight view fields by looking up each resource id under the row
 * view and checking its type; a missing or wrongly typed view throws with the field named in the
 * message. unbind nulls all eight fields and may be called only once.
 */
package com.priritec.spotify.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priritec.spotify.R;

public class SpotifyAlarmViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, so a null value marks a binding already cleared.
   */
  private SpotifyAlarmViewHolder target;

  @UiThread
  public SpotifyAlarmViewHolder_ViewBinding(SpotifyAlarmViewHolder target, View source) {
    this.target = target;

    target.alarmTime = Utils.findRequiredViewAsType(source, R.id.textAlarmTime, "field 'alarmTime'", TextView.class);
    target.alarmDays = Utils.findRequiredViewAsType(source, R.id.textAlarmDays, "field 'alarmDays'", TextView.class);
    target.alarmRemaining = Utils.findRequiredViewAsType(source, R.id.textRemaining, "field 'alarmRemaining'", TextView.class);
    target.textAlarmName = Utils.findRequiredViewAsType(source, R.id.textAlarmMelodyName, "field 'textAlarmName'", TextView.class);
    target.textAlarmSleepNotifyTime = Utils.findRequiredViewAsType(source, R.id.textAlarmSleepNotifyTime, "field 'textAlarmSleepNotifyTime'", TextView.class);
    target.imgAlarmSleepNotifyTime = Utils.findRequiredViewAsType(source, R.id.imgAlarmSleepNotifyTime, "field 'imgAlarmSleepNotifyTime'", ImageView.class);
    target.imgArt = Utils.findRequiredViewAsType(source, R.id.imgAlarmArt, "field 'imgArt'", ImageView.class);
    target.imgRepeating = Utils.findRequiredViewAsType(source, R.id.imgAlarmRepeating, "field 'imgRepeating'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpotifyAlarmViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind fails at the check above.
    this.target = null;

    target.alarmTime = null;
    target.alarmDays = null;
    target.alarmRemaining = null;
    target.textAlarmName = null;
    target.textAlarmSleepNotifyTime = null;
    target.imgAlarmSleepNotifyTime = null;
    target.imgArt = null;
    target.imgRepeating = null;
  }
}
