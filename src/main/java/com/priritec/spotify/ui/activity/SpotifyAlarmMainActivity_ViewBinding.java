/*
 * Binds SpotifyAlarmMainActivity's five bottom-bar icons, five bottom-bar layouts and its toolbar
 * to views found by id. Clicks on every layout are sent to the activity's single onClick(View).
 * unbind nulls all of those fields, removes the listeners, and may run only once. Binding searches
 * under the view passed as source; the one-argument constructor passes the window's decor view.
 */
package com.priritec.spotify.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priritec.spotify.R;
import com.priritec.spotify.ui.custom.SpotifyAlarmToolbar;

public class SpotifyAlarmMainActivity_ViewBinding implements Unbinder {
  private SpotifyAlarmMainActivity target;

  private View listLayoutView;
  private View addLayoutView;
  private View settingsLayoutView;
  private View shopLayoutView;
  private View statsLayoutView;

  @UiThread
  public SpotifyAlarmMainActivity_ViewBinding(SpotifyAlarmMainActivity target) {
    // The decor view is the root of the activity's window, so the content view must be set before
    // binding, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SpotifyAlarmMainActivity_ViewBinding(final SpotifyAlarmMainActivity target, View source) {
    this.target = target;

    // The icons are bound only as fields; only the layouts get click listeners.
    target.imgBottomList = Utils.findRequiredViewAsType(source, R.id.imgBottomList, "field 'imgBottomList'", ImageView.class);
    target.imgBottomAdd = Utils.findRequiredViewAsType(source, R.id.imgBottomAdd, "field 'imgBottomAdd'", ImageView.class);
    target.imgBottomSettings = Utils.findRequiredViewAsType(source, R.id.imgBottomSettings, "field 'imgBottomSettings'", ImageView.class);
    target.imgBottomShop = Utils.findRequiredViewAsType(source, R.id.imgBottomShop, "field 'imgBottomShop'", ImageView.class);
    target.imgBottomStats = Utils.findRequiredViewAsType(source, R.id.imgBottomStats, "field 'imgBottomStats'", ImageView.class);
    View view;
    // Layout fields are typed View, so the found view is stored without a cast.
    view = Utils.findRequiredView(source, R.id.layoutBottomList, "field 'layoutBottomList' and method 'onClick'");
    target.layoutBottomList = view;
    // A separate reference is kept because unbind clears target.layoutBottomList before it removes
    // this listener.
    listLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All five layouts call the same handler with the clicked view, so onClick must tell them
        // apart by the view's id.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutBottomAdd, "field 'layoutBottomAdd' and method 'onClick'");
    target.layoutBottomAdd = view;
    addLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutBottomSettings, "field 'layoutBottomSettings' and method 'onClick'");
    target.layoutBottomSettings = view;
    settingsLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutBottomShop, "field 'layoutBottomShop' and method 'onClick'");
    target.layoutBottomShop = view;
    shopLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutBottomStats, "field 'layoutBottomStats' and method 'onClick'");
    target.layoutBottomStats = view;
    statsLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The toolbar is looked up last; if it is missing, this throws after the layout listeners have
    // already been set.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", SpotifyAlarmToolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpotifyAlarmMainActivity target = this.target;
    // This guards against a second unbind; after the first, the binding cannot be reused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the activity's hold on the views; any later use of them in the
    // activity gets null.
    target.imgBottomList = null;
    target.imgBottomAdd = null;
    target.imgBottomSettings = null;
    target.imgBottomShop = null;
    target.imgBottomStats = null;
    target.layoutBottomList = null;
    target.layoutBottomAdd = null;
    target.layoutBottomSettings = null;
    target.layoutBottomShop = null;
    target.layoutBottomStats = null;
    target.toolbar = null;

    // Each listener captured the final target, so removing the listeners keeps the layouts from
    // calling into the activity after unbind.
    listLayoutView.setOnClickListener(null);
    listLayoutView = null;
    addLayoutView.setOnClickListener(null);
    addLayoutView = null;
    settingsLayoutView.setOnClickListener(null);
    settingsLayoutView = null;
    shopLayoutView.setOnClickListener(null);
    shopLayoutView = null;
    statsLayoutView.setOnClickListener(null);
    statsLayoutView = null;
  }
}
