/*
 * Looks up SpotifyAppConnectorView's two TextViews and two Buttons by id under the source view,
 * stores them in the view's fields, and routes the button clicks to onDownloadClicked and
 * onConnectClicked. unbind reverses all of this and may run only once. The one-argument
 * constructor uses the view itself as the root of the search.
 */
package com.priritec.spotify.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priritec.spotify.R;

public class SpotifyAppConnectorView_ViewBinding implements Unbinder {
  private SpotifyAppConnectorView target;

  /**
   * These keep the clickable views so that unbind can still remove their listeners after it has
   * cleared the target's fields.
   */
  private View downloadButtonView;
  private View connectButtonView;

  @UiThread
  public SpotifyAppConnectorView_ViewBinding(SpotifyAppConnectorView target) {
    this(target, target);
  }

  @UiThread
  public SpotifyAppConnectorView_ViewBinding(final SpotifyAppConnectorView target, View source) {
    this.target = target;

    target.header = Utils.findRequiredViewAsType(source, R.id.appConnectorHeadline, "field 'header'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.appConnectorDescription, "field 'description'", TextView.class);
    View view;
    // findRequiredView throws when the id is absent; the text names the field and the method for
    // that error message.
    view = Utils.findRequiredView(source, R.id.downloadSpotifyAppButton, "field 'downloadSpotifyAppButton' and method 'onDownloadClicked'");
    target.downloadSpotifyAppButton = Utils.castView(view, R.id.downloadSpotifyAppButton, "field 'downloadSpotifyAppButton'", Button.class);
    downloadButtonView = view;
    // DebouncingOnClickListener ignores a click that follows another before the main thread resets
    // it, so a double tap triggers one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDownloadClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.connectSpotifyAppButton, "field 'connectSpotifyAppButton' and method 'onConnectClicked'");
    target.connectSpotifyAppButton = Utils.castView(view, R.id.connectSpotifyAppButton, "field 'connectSpotifyAppButton'", Button.class);
    connectButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConnectClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SpotifyAppConnectorView target = this.target;
    // A second unbind throws here, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.description = null;
    target.downloadSpotifyAppButton = null;
    target.connectSpotifyAppButton = null;

    // Removing the listeners stops the buttons from calling into the target that the anonymous
    // listeners captured.
    downloadButtonView.setOnClickListener(null);
    downloadButtonView = null;
    connectButtonView.setOnClickListener(null);
    connectButtonView = null;
  }
}
