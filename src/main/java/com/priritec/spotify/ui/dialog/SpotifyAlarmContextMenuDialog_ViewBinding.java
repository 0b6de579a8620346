/*
 * Connects SpotifyAlarmContextMenuDialog to its layout. The constructor assigns each bound field
 * by ID and sends clicks on the delete and enable/disable buttons to the dialog's onClick. unbind
 * clears the fields and removes those two click listeners. Every lookup is required, so a layout
 * missing any of these IDs fails at binding time instead of leaving a null field.
 */
package com.priritec.spotify.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priritec.spotify.R;

public class SpotifyAlarmContextMenuDialog_ViewBinding implements Unbinder {
    private SpotifyAlarmContextMenuDialog target;

    private View viewBtnDelete;
    private View viewBtnAlarmEnabledDisabled;

    @UiThread
    public SpotifyAlarmContextMenuDialog_ViewBinding(final SpotifyAlarmContextMenuDialog target, View source) {
        this.target = target;

        View view;
        target.imgAlarmArt = Utils.findRequiredViewAsType(source, R.id.imgAlarmArt, "field 'imgAlarmArt'", ImageView.class);
        target.textAlarmTime = Utils.findRequiredViewAsType(source, R.id.textAlarmTime, "field 'textAlarmTime'", TextView.class);
        target.textAlarmMelodyName = Utils.findRequiredViewAsType(source, R.id.textAlarmMelodyName, "field 'textAlarmMelodyName'", TextView.class);
        // These two stay plain View, so no type check is done for them.
        target.wrapperAlarmName = Utils.findRequiredView(source, R.id.WrapperAlarmContextDialog, "field 'wrapperAlarmName'");
        target.mainView = Utils.findRequiredView(source, R.id.alarmContextMenuMain, "field 'mainView'");
        target.textAlarmDays = Utils.findRequiredViewAsType(source, R.id.textAlarmDays, "field 'textAlarmDays'", TextView.class);
        target.textAlarmName = Utils.findRequiredViewAsType(source, R.id.textAlarmName, "field 'textAlarmName'", TextView.class);
        target.textSleepNotifyValue = Utils.findRequiredViewAsType(source, R.id.textSleepNotifyValue, "field 'textSleepNotifyValue'", TextView.class);
        // Both clickable views are bound as TextView and share the dialog's single onClick, which
        // tells them apart by ID.
        view = Utils.findRequiredView(source, R.id.btnAlarmEnabledDisabled, "field 'btnAlarmEnabledDisabled' and method 'onClick'");
        target.btnAlarmEnabledDisabled = Utils.castView(view, R.id.btnAlarmEnabledDisabled, "field 'btnAlarmEnabledDisabled'", TextView.class);
        viewBtnAlarmEnabledDisabled = view;
        // The debouncing listener ignores further clicks until the main thread has handled the
        // current one, so a quick double tap is not delivered twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnDelete, "field 'btnDelete' and method 'onClick'");
        target.btnDelete = Utils.castView(view, R.id.btnDelete, "field 'btnDelete'", TextView.class);
        viewBtnDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SpotifyAlarmContextMenuDialog target = this.target;
        // Calling unbind twice throws instead of touching released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields lets the destroyed view hierarchy be collected while the dialog
        // object lives on.
        target.imgAlarmArt = null;
        target.textAlarmTime = null;
        target.textAlarmMelodyName = null;
        target.wrapperAlarmName = null;
        target.mainView = null;
        target.textAlarmDays = null;
        target.textAlarmName = null;
        target.textSleepNotifyValue = null;
        target.btnAlarmEnabledDisabled = null;
        target.btnDelete = null;

        // The clickable views are held here as well, so their listeners can still be removed after
        // the dialog's fields are nulled.
        viewBtnAlarmEnabledDisabled.setOnClickListener(null);
        viewBtnAlarmEnabledDisabled = null;
        viewBtnDelete.setOnClickListener(null);
        viewBtnDelete = null;
    }
}
