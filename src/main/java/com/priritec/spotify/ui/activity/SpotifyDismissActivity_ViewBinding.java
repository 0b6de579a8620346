/*
 * Binds the dismiss screen's art text, art image and pause button, and sends pause clicks to the
 * activity's onClick. unbind clears all three fields and detaches the click listener.
 */
package com.priritec.spotify.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priritec.spotify.R;
import com.priritec.spotify.ui.custom.HelveticaRegularTextView;

public class SpotifyDismissActivity_ViewBinding implements Unbinder {
  private SpotifyDismissActivity target;

  private View btnPauseView;

  @UiThread
  public SpotifyDismissActivity_ViewBinding(SpotifyDismissActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SpotifyDismissActivity_ViewBinding(final SpotifyDismissActivity target, View source) {
    this.target = target;

    View view;
    target.textArt = Utils.findRequiredViewAsType(source, R.id.textArt, "field 'textArt'", HelveticaRegularTextView.class);
    target.imgArt = Utils.findRequiredViewAsType(source, R.id.imgArt, "field 'imgArt'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnPause, "field 'btnPause' and method 'onClick'");
    target.btnPause = Utils.castView(view, R.id.btnPause, "field 'btnPause'", ImageButton.class);
    // Kept so that unbind can remove the click listener after target.btnPause has been cleared.
    btnPauseView = view;
    // ButterKnife's debouncing listener drops further clicks until the current one has been
    // handled, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SpotifyDismissActivity target = this.target;
    // The target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textArt = null;
    target.imgArt = null;
    target.btnPause = null;

    btnPauseView.setOnClickListener(null);
    btnPauseView = null;
  }
}
