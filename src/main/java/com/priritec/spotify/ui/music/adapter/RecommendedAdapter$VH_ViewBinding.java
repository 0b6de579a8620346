/*
 * Attaches the name, author, art and progress views of one recommendation row to
 * RecommendedAdapter.VH, each found by id in the row's root view. unbind nulls them all together
 * with the kept target.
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

public class RecommendedAdapter$VH_ViewBinding implements Unbinder {
  private RecommendedAdapter.VH target;

  @UiThread
  public RecommendedAdapter$VH_ViewBinding(RecommendedAdapter.VH target, View source) {
    this.target = target;

    target.textName = Utils.findRequiredViewAsType(source, R.id.textName, "field 'textName'", TextView.class);
    target.textAuthor = Utils.findRequiredViewAsType(source, R.id.textAuthor, "field 'textAuthor'", TextView.class);
    target.imgArt = Utils.findRequiredViewAsType(source, R.id.imgArt, "field 'imgArt'", ImageView.class);
    // Kept as a plain View, so no type is checked for it.
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendedAdapter.VH target = this.target;
    // Unbinding twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textName = null;
    target.textAuthor = null;
    target.imgArt = null;
    target.progress = null;
  }
}
