/*
 * Wires SpotifyPayFragment's fields to the views of its inflated payment layout and sends taps on
 * the three tier rows to its onClick. The constructor, reached through ButterKnife.bind in
 * onCreateView, looks up every view by id and stores it in the fragment; unbind, reached from
 * onDestroyView, clears those fields and removes the click listeners. The fragment is held as
 * target between the two calls, and each binding can be unbound only once.
 */
package com.priritec.spotify.ui.fragment.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priritec.spotify.R;

public class SpotifyPayFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are set; null once unbind has run, which is how a second unbind is
   * detected.
   */
  private SpotifyPayFragment target;

  /**
   * The three clickable rows are also kept here so unbind can remove their listeners after the
   * fragment's own fields are cleared.
   */
  private View btnBasicView;
  private View btnPremiumView;
  private View btnUnlimitedView;

  @UiThread
  public SpotifyPayFragment_ViewBinding(final SpotifyPayFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the layout has no view with that id or it has the wrong type,
    // so a layout change fails at bind time instead of leaving a null field.
    target.imgBasic = Utils.findRequiredViewAsType(source, R.id.imgNap, "field 'imgBasic'", FloatingActionButton.class);
    // Rows are first found as plain views, then cast and stored, so the same view fills the field
    // and receives the listener.
    view = Utils.findRequiredView(source, R.id.btnBasic, "field 'btnBasic' and method 'onClick'");
    target.btnBasic = Utils.castView(view, R.id.btnBasic, "field 'btnBasic'", RelativeLayout.class);
    btnBasicView = view;
    // The debouncing listener drops further taps until the main thread has run its re-enable post,
    // so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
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
  }

  @Override
  @CallSuper
  public void unbind() {
    SpotifyPayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second call fail with "Bindings already cleared." instead of
    // running again.
    this.target = null;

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

    // Detaching the listeners stops a late tap from reaching the fragment after its views are
    // gone.
    btnBasicView.setOnClickListener(null);
    btnBasicView = null;
    btnPremiumView.setOnClickListener(null);
    btnPremiumView = null;
    btnUnlimitedView.setOnClickListener(null);
    btnUnlimitedView = null;
  }
}
