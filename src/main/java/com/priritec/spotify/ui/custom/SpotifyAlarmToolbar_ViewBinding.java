/*
 * Finds textTitle inside the toolbar view itself and stores it on the toolbar. unbind clears it
 * again and may be called only once.
 */
package com.priritec.spotify.ui.custom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priritec.spotify.R;

/**
 * Sets the title view of SpotifyAlarmToolbar from toolbar_main and clears it again in unbind.
 */
public class SpotifyAlarmToolbar_ViewBinding implements Unbinder {
  private SpotifyAlarmToolbar target;

  @UiThread
  public SpotifyAlarmToolbar_ViewBinding(SpotifyAlarmToolbar target) {
    // The toolbar is both the target and the root of the search, so textTitle must already be
    // among its children when the constructor runs.
    this(target, target);
  }

  @UiThread
  public SpotifyAlarmToolbar_ViewBinding(SpotifyAlarmToolbar target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a TextView.
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'textTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpotifyAlarmToolbar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first is what makes a repeated unbind throw.
    this.target = null;

    target.textTitle = null;
  }
}
