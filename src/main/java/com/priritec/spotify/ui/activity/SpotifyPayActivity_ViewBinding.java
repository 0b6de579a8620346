/*
 * Binds the payment screen's views into a SpotifyPayActivity and wires its three plan buttons to
 * the activity's onClick. The constructor looks up every view by resource id under a root view,
 * checks its type and stores it in the matching activity field. A required view that is missing or
 * of the wrong type makes the lookup throw, and the message names the field. unbind reverses this:
 * it nulls every field and detaches the button listeners, and may run only once per binding.
 */
package com.priritec.spotify.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priritec.spotify.R;
import com.priritec.spotify.ui.custom.SpotifyPayToolbar;

public class SpotifyPayActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind, which nulls it; a null value here is how a second
   * unbind is detected.
   */
  private SpotifyPayActivity target;

  /**
   * The three button views are kept here as well as in the activity, because unbind clears the
   * activity's fields first and still needs these references to detach their listeners.
   */
  private View btnBasicView;
  private View btnPremiumView;
  private View btnUnlimitedView;

  @UiThread
  public SpotifyPayActivity_ViewBinding(SpotifyPayActivity target) {
    // Uses the window's decor view as the root, so any id in the activity's content layout can be
    // found; the layout must already be set, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SpotifyPayActivity_ViewBinding(final SpotifyPayActivity target, View source) {
    this.target = target;

    target.stateError = Utils.findRequiredViewAsType(source, R.id.textError, "field 'stateError'", TextView.class);
    // Resource ids and field names differ here and below (imgNap to imgBasic, and so on), so
    // renaming an id in the layout means changing it here too.
    target.imgBasic = Utils.findRequiredViewAsType(source, R.id.imgNap, "field 'imgBasic'", FloatingActionButton.class);
    View view;
    // The view is looked up once, then cast for the field and reused for the listener, so both
    // refer to the same view.
    view = Utils.findRequiredView(source, R.id.btnBasic, "field 'btnBasic' and method 'onClick'");
    target.btnBasic = Utils.castView(view, R.id.btnBasic, "field 'btnBasic'", RelativeLayout.class);
    btnBasicView = view;
    // The debouncing listener ignores further taps until the main thread re-enables it, so a fast
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All three buttons share one handler, so target.onClick must tell them apart by the
        // clicked view's id.
        target.onClick(clicked);
      }
    });
    target.textBasicLabel = Utils.findRequiredViewAsType(source, R.id.textBasicLabel, "field 'textBasicLabel'", TextView.class);
    target.textBasicDescription = Utils.findRequiredViewAsType(source, R.id.textBasicDescription, "field 'textBasicDescription'", TextView.class);
    target.textBasicPrice = Utils.findRequiredViewAsType(source, R.id.textBasicPrice, "field 'textBasicPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnPremium, "field 'btnPremium' and method 'onClick'");
    target.btnPremium = Utils.castView(view, R.id.btnPremium, "field 'btnPremium'", RelativeLayout.class);
    btnPremiumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.textPremiumLabel = Utils.findRequiredViewAsType(source, R.id.textPremiumLabel, "field 'textPremiumLabel'", TextView.class);
    target.textPremiumDescription = Utils.findRequiredViewAsType(source, R.id.textPremiumDescription, "field 'textPremiumDescription'", TextView.class);
    target.imgPremium = Utils.findRequiredViewAsType(source, R.id.imgFullSleep, "field 'imgPremium'", FloatingActionButton.class);
    target.textPremiumPrice = Utils.findRequiredViewAsType(source, R.id.textPremiumPrice, "field 'textPremiumPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnUnlimited, "field 'btnUnlimited' and method 'onClick'");
    target.btnUnlimited = Utils.castView(view, R.id.btnUnlimited, "field 'btnUnlimited'", RelativeLayout.class);
    btnUnlimitedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.textUnlimitedLabel = Utils.findRequiredViewAsType(source, R.id.textUnlimitedLabel, "field 'textUnlimitedLabel'", TextView.class);
    target.textUnlimitedDescription = Utils.findRequiredViewAsType(source, R.id.textUnlimitedDescription, "field 'textUnlimitedDescription'", TextView.class);
    target.imgUnlimited = Utils.findRequiredViewAsType(source, R.id.imgRepeatWeekly, "field 'imgUnlimited'", FloatingActionButton.class);
    target.textUnlimitedPrice = Utils.findRequiredViewAsType(source, R.id.textUnlimitedPrice, "field 'textUnlimitedPrice'", TextView.class);
    target.layoutDrawer = Utils.findRequiredViewAsType(source, R.id.layout_drawer, "field 'layoutDrawer'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolbar'", SpotifyPayToolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpotifyPayActivity target = this.target;
    // A second unbind on the same binding fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so a later unbind call fails at the check above.
    this.target = null;

    target.stateError = null;
    target.imgBasic = null;
    target.btnBasic = null;
    target.textBasicLabel = null;
    target.textBasicDescription = null;
    target.textBasicPrice = null;
    target.btnPremium = null;
    target.textPremiumLabel = null;
    target.textPremiumDescription = null;
    target.imgPremium = null;
    target.textPremiumPrice = null;
    target.btnUnlimited = null;
    target.textUnlimitedLabel = null;
    target.textUnlimitedDescription = null;
    target.imgUnlimited = null;
    target.textUnlimitedPrice = null;
    target.layoutDrawer = null;
    target.toolbar = null;

    // Removing the listeners drops the anonymous listeners' references to the activity from the
    // button views.
    btnBasicView.setOnClickListener(null);
    btnBasicView = null;
    btnPremiumView.setOnClickListener(null);
    btnPremiumView = null;
    btnUnlimitedView.setOnClickListener(null);
    btnUnlimitedView = null;
  }
}
