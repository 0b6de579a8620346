/*
 * Wires the three views of an artist row into the ArtistAdapter.VH fields when the holder is
 * built, and clears them again on unbind. Each lookup is required, so a layout that lacks one of
 * the ids fails when the holder is constructed.
 */
package com.priritec.spotify.ui.music.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priritec.spotify.R;

public class ArtistAdapter$VH_ViewBinding implements Unbinder {
  private ArtistAdapter.VH target;

  @UiThread
  public ArtistAdapter$VH_ViewBinding(ArtistAdapter.VH target, View source) {
    this.target = target;

    target.textArtistName = Utils.findRequiredViewAsType(source, R.id.textArtistName, "field 'textArtistName'", TextView.class);
    target.imgArt = Utils.findRequiredViewAsType(source, R.id.imgArt, "field 'imgArt'", ImageView.class);
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ArtistAdapter.VH target = this.target;
    // A second unbind throws rather than passing silently, because the first one already nulled
    // the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textArtistName = null;
    target.imgArt = null;
    target.progress = null;
  }
}
