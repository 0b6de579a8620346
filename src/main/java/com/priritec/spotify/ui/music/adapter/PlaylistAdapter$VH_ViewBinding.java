/*
 * Attaches the views of one playlist row to the fields of PlaylistAdapter.VH and detaches them
 * again. The constructor finds each view by id inside the row's root view and stores it on the
 * holder. unbind nulls those fields and the kept target, so each binding can be undone once.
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

public class PlaylistAdapter$VH_ViewBinding implements Unbinder {
  private PlaylistAdapter.VH target;

  @UiThread
  public PlaylistAdapter$VH_ViewBinding(PlaylistAdapter.VH target, View source) {
    this.target = target;

    target.textPlaylistName = Utils.findRequiredViewAsType(source, R.id.textPlaylistName, "field 'textPlaylistName'", TextView.class);
    target.textFollowersCount = Utils.findRequiredViewAsType(source, R.id.textFollowersCount, "field 'textFollowersCount'", TextView.class);
    target.imgArt = Utils.findRequiredViewAsType(source, R.id.imgArt, "field 'imgArt'", ImageView.class);
    // The progress field is a plain View, so it is looked up without a type argument.
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaylistAdapter.VH target = this.target;
    // A second unbind throws, since the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textPlaylistName = null;
    target.textFollowersCount = null;
    target.imgArt = null;
    target.progress = null;
  }
}
