/*
 * Connects SpotifyAlarmPagerFragment to its layout. The constructor finds the required R.id.pager
 * view and stores it in the fragment's viewPager field. unbind clears that field and the held
 * fragment reference.
 */
package com.priritec.spotify.ui.fragment.alarm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priritec.alarmlib.ui.view.PririTecViewPager;
import com.priritec.spotify.R;

public class SpotifyAlarmPagerFragment_ViewBinding implements Unbinder {
  private SpotifyAlarmPagerFragment target;

  @UiThread
  public SpotifyAlarmPagerFragment_ViewBinding(SpotifyAlarmPagerFragment target, View source) {
    this.target = target;

    // Throws if the layout has no R.id.pager view of the PririTecViewPager type.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", PririTecViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The fragment is copied to a local before the field is cleared, so a second unbind finds null
    // and throws.
    SpotifyAlarmPagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
