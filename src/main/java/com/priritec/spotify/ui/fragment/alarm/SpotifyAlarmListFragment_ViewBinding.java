/*
 * Connects SpotifyAlarmListFragment to its layout. The constructor stores the required recycler
 * view and empty-state layout in the fragment and makes a tap on the empty layout call
 * onEmptyClick. unbind clears both fields and the listener, and it throws if called a second time.
 */
package com.priritec.spotify.ui.fragment.alarm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priritec.spotify.R;

public class SpotifyAlarmListFragment_ViewBinding implements Unbinder {
  private SpotifyAlarmListFragment target;

  /**
   * Kept so unbind can detach the click listener, which captures the fragment, after the field
   * itself has been cleared.
   */
  private View view2131230935;

  @UiThread
  public SpotifyAlarmListFragment_ViewBinding(final SpotifyAlarmListFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.layoutEmpty, "field 'layoutEmpty' and method 'onEmptyClick'");
    target.layoutEmpty = Utils.castView(view, R.id.layoutEmpty, "field 'layoutEmpty'", ViewGroup.class);
    view2131230935 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEmptyClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SpotifyAlarmListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.layoutEmpty = null;

    view2131230935.setOnClickListener(null);
    view2131230935 = null;
  }
}
