/*
 * Connects a melody row holder to its row views and disconnects it again. The constructor looks up
 * the art image and both text views in the row and stores them on the holder. unbind clears them
 * and may run only once: a second call finds no target and throws.
 */
package com.priritec.spotify.ui.fragment.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priritec.spotify.R;

public class SpotifyStatsFragment$VH_ViewBinding implements Unbinder {
  private SpotifyStatsFragment.VH target;

  @UiThread
  public SpotifyStatsFragment$VH_ViewBinding(SpotifyStatsFragment.VH target, View source) {
    this.target = target;

    // Each required lookup fails at once if the row layout lacks the id or holds another view
    // type.
    target.imgArt = Utils.findRequiredViewAsType(source, R.id.imgArt, "field 'imgArt'", ImageView.class);
    target.textMelodyName = Utils.findRequiredViewAsType(source, R.id.textMelodyName, "field 'textMelodyName'", TextView.class);
    target.textFrequency = Utils.findRequiredViewAsType(source, R.id.textFrequency, "field 'textFrequency'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpotifyStatsFragment.VH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgArt = null;
    target.textMelodyName = null;
    target.textFrequency = null;
  }
}
