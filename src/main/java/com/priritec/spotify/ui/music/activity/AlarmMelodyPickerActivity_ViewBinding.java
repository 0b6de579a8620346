/*
 * Connects AlarmMelodyPickerActivity's view fields to the views of its layout and wires its
 * offline-mode button to its click handler. The constructor looks up each id under a root view,
 * checks the view's type and assigns it to the target's field. unbind reverses this by nulling
 * every field and detaching the click listener. Binding must happen after the layout is set,
 * because every lookup is required, and unbind may run only once.
 */
package com.priritec.spotify.ui.music.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priritec.spotify.R;

/**
 * Holds the activity only between construction and unbind; a null target marks the binding as
 * cleared.
 */
public class AlarmMelodyPickerActivity_ViewBinding implements Unbinder {
  private AlarmMelodyPickerActivity target;

  /**
   * Kept apart from the activity's field so unbind can still reach the button to remove its
   * listener after that field is nulled.
   */
  private View btnUnderstandOfflineModeView;

  @UiThread
  public AlarmMelodyPickerActivity_ViewBinding(AlarmMelodyPickerActivity target) {
    // Uses the window's decor view as root, so lookups search the whole window; the content view
    // has to be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlarmMelodyPickerActivity_ViewBinding(final AlarmMelodyPickerActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws IllegalStateException, with the quoted description in its message,
    // when the id is missing or the view is not of the requested class.
    target.layoutOfflineModeTooltip = Utils.findRequiredViewAsType(source, R.id.layoutOfflineModeTooltip, "field 'layoutOfflineModeTooltip'", ViewGroup.class);
    // One lookup serves both the field and the click handler, so the description names both for
    // the error message.
    view = Utils.findRequiredView(source, R.id.btnUnderstandOfflineMode, "field 'btnUnderstandOfflineMode' and method 'onBtnUnderstandOfflineModeClicked'");
    target.btnUnderstandOfflineMode = Utils.castView(view, R.id.btnUnderstandOfflineMode, "field 'btnUnderstandOfflineMode'", Button.class);
    btnUnderstandOfflineModeView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled
    // on the main thread, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnUnderstandOfflineModeClicked();
      }
    });
    // The remaining lookups follow the same pattern; some ids differ from the field names, such as
    // view_scroll for scrollView and textEmptyPlaylist for textEmptyPlaylists.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.view_scroll, "field 'scrollView'", ScrollView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    target.layoutHeaderPlaylists = Utils.findRequiredViewAsType(source, R.id.layoutHeaderPlaylists, "field 'layoutHeaderPlaylists'", ViewGroup.class);
    target.layoutHeaderArtists = Utils.findRequiredViewAsType(source, R.id.layoutHeaderArtists, "field 'layoutHeaderArtists'", ViewGroup.class);
    target.layoutHeaderSongs = Utils.findRequiredViewAsType(source, R.id.layoutHeaderSongs, "field 'layoutHeaderSongs'", ViewGroup.class);
    target.layoutHeaderAlbums = Utils.findRequiredViewAsType(source, R.id.layoutHeaderAlbums, "field 'layoutHeaderAlbums'", ViewGroup.class);
    target.searchPlaylistsView = Utils.findRequiredViewAsType(source, R.id.searchPlaylists, "field 'searchPlaylistsView'", SearchView.class);
    target.searchArtistsView = Utils.findRequiredViewAsType(source, R.id.searchArtists, "field 'searchArtistsView'", SearchView.class);
    target.searchSongsView = Utils.findRequiredViewAsType(source, R.id.searchSongs, "field 'searchSongsView'", SearchView.class);
    target.searchAlbumsView = Utils.findRequiredViewAsType(source, R.id.searchAlbums, "field 'searchAlbumsView'", SearchView.class);
    target.recyclerSearch = Utils.findRequiredViewAsType(source, R.id.recyclerSearch, "field 'recyclerSearch'", RecyclerView.class);
    target.recyclerRecommended = Utils.findRequiredViewAsType(source, R.id.recyclerRecommended, "field 'recyclerRecommended'", RecyclerView.class);
    target.recyclerPlaylists = Utils.findRequiredViewAsType(source, R.id.recyclerPlaylists, "field 'recyclerPlaylists'", RecyclerView.class);
    target.recyclerArtists = Utils.findRequiredViewAsType(source, R.id.recyclerArtists, "field 'recyclerArtists'", RecyclerView.class);
    target.recyclerSongs = Utils.findRequiredViewAsType(source, R.id.recyclerSongs, "field 'recyclerSongs'", RecyclerView.class);
    target.recyclerAlbums = Utils.findRequiredViewAsType(source, R.id.recyclerAlbums, "field 'recyclerAlbums'", RecyclerView.class);
    target.textEmptyPlaylists = Utils.findRequiredViewAsType(source, R.id.textEmptyPlaylist, "field 'textEmptyPlaylists'", TextView.class);
    target.textEmptyRecommended = Utils.findRequiredViewAsType(source, R.id.textEmptyRecommended, "field 'textEmptyRecommended'", TextView.class);
    target.textEmptyArtists = Utils.findRequiredViewAsType(source, R.id.textEmptyArtists, "field 'textEmptyArtists'", TextView.class);
    target.textEmptyAlbums = Utils.findRequiredViewAsType(source, R.id.textEmptyAlbums, "field 'textEmptyAlbums'", TextView.class);
    target.textEmptySongs = Utils.findRequiredViewAsType(source, R.id.textEmptySongs, "field 'textEmptySongs'", TextView.class);
    // Progress indicators are bound as plain Views, so the only check is that the id is present.
    target.progressPlaylists = Utils.findRequiredView(source, R.id.progressPlaylist, "field 'progressPlaylists'");
    target.progressRecommended = Utils.findRequiredView(source, R.id.progressRecommended, "field 'progressRecommended'");
    target.progressArtists = Utils.findRequiredView(source, R.id.progressArtists, "field 'progressArtists'");
    target.progressAlbums = Utils.findRequiredView(source, R.id.progressAlbums, "field 'progressAlbums'");
    target.progressSongs = Utils.findRequiredView(source, R.id.progressSongs, "field 'progressSongs'");
    target.textError = Utils.findRequiredViewAsType(source, R.id.text_error, "field 'textError'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmMelodyPickerActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding counts as done even if a later step throws.
    this.target = null;

    // Drops the activity's references to every bound view.
    target.layoutOfflineModeTooltip = null;
    target.btnUnderstandOfflineMode = null;
    target.toolbar = null;
    target.scrollView = null;
    target.searchView = null;
    target.layoutHeaderPlaylists = null;
    target.layoutHeaderArtists = null;
    target.layoutHeaderSongs = null;
    target.layoutHeaderAlbums = null;
    target.searchPlaylistsView = null;
    target.searchArtistsView = null;
    target.searchSongsView = null;
    target.searchAlbumsView = null;
    target.recyclerSearch = null;
    target.recyclerRecommended = null;
    target.recyclerPlaylists = null;
    target.recyclerArtists = null;
    target.recyclerSongs = null;
    target.recyclerAlbums = null;
    target.textEmptyPlaylists = null;
    target.textEmptyRecommended = null;
    target.textEmptyArtists = null;
    target.textEmptyAlbums = null;
    target.textEmptySongs = null;
    target.progressPlaylists = null;
    target.progressRecommended = null;
    target.progressArtists = null;
    target.progressAlbums = null;
    target.progressSongs = null;
    target.textError = null;

    // The listener captures the activity, so removing it breaks the view's reference back to it.
    btnUnderstandOfflineModeView.setOnClickListener(null);
    btnUnderstandOfflineModeView = null;
  }
}
