/*
 * ButterKnife view binding for SongAdapter.VH: the constructor looks up four views in the inflated
 * item by id and stores them in the holder's fields, and unbind drops those references again. Each
 * lookup is required, so a missing id or a view of the wrong type fails when the binding is
 * constructed.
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

public class SongAdapter$VH_ViewBinding implements Unbinder {
  private SongAdapter.VH target;

  @UiThread
  public SongAdapter$VH_ViewBinding(SongAdapter.VH target, View source) {
    this.target = target;

    target.textSongName = Utils.findRequiredViewAsType(source, R.id.textSongName, "field 'textSongName'", TextView.class);
    target.textArtistName = Utils.findRequiredViewAsType(source, R.id.textArtistName, "field 'textArtistName'", TextView.class);
    target.imgArt = Utils.findRequiredViewAsType(source, R.id.imgArt, "field 'imgArt'", ImageView.class);
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SongAdapter.VH target = this.target;
    // A second unbind throws instead of passing silently, because the first call already set
    // target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textSongName = null;
    target.textArtistName = null;
    target.imgArt = null;
    target.progress = null;
  }
}
