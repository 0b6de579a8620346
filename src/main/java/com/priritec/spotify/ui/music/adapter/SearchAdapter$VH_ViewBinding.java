/*
 * Attaches the five views of one search result row to SearchAdapter.VH: main text, extra info,
 * entry type, art and progress. Each is found by id in the row's root view. unbind nulls the
 * fields and the kept target, so a binding can be undone only once.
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

public class SearchAdapter$VH_ViewBinding implements Unbinder {
  private SearchAdapter.VH target;

  @UiThread
  public SearchAdapter$VH_ViewBinding(SearchAdapter.VH target, View source) {
    this.target = target;

    target.textMain = Utils.findRequiredViewAsType(source, R.id.textMain, "field 'textMain'", TextView.class);
    // The field names differ from the layout ids here, so the id, not the field name, decides
    // which view is bound.
    target.textAdditionalInfo = Utils.findRequiredViewAsType(source, R.id.text_additional_information, "field 'textAdditionalInfo'", TextView.class);
    target.textType = Utils.findRequiredViewAsType(source, R.id.text_entry_type, "field 'textType'", TextView.class);
    target.imgArt = Utils.findRequiredViewAsType(source, R.id.imgArt, "field 'imgArt'", ImageView.class);
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchAdapter.VH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textMain = null;
    target.textAdditionalInfo = null;
    target.textType = null;
    target.imgArt = null;
    target.progress = null;
  }
}
