/*
 * Connects NotifySleepDialogFragment to its inflated layout. The constructor looks up each view by
 * ID into the fragment's fields and sends clicks on the four buttons to the fragment's onClick;
 * unbind reverses all of it. The clickable views are also kept in this object's own fields, so
 * their listeners can still be removed after the fragment's fields are cleared.
 */
package com.priritec.spotify.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priritec.spotify.R;

public class NotifySleepDialogFragment_ViewBinding implements Unbinder {
    private NotifySleepDialogFragment target;

    private View viewBtnCancel;
    private View viewBtnDone;
    private View viewTextSleepNotify;
    private View viewBtnDontNotify;

    @UiThread
    public NotifySleepDialogFragment_ViewBinding(final NotifySleepDialogFragment target, View source) {
        this.target = target;

        View view;
        // Required lookups throw if the ID is missing or the view has the wrong type, so the
        // layout must contain every bound view.
        target.textHeader = Utils.findRequiredViewAsType(source, R.id.textHeader, "field 'textHeader'", TextView.class);
        // One lookup serves both the field and the click handler; the view is then cast to Button
        // separately, so a type mismatch is reported against the field.
        view = Utils.findRequiredView(source, R.id.textSleepNotifyLabel, "field 'textSleepNotify' and method 'onClick'");
        target.textSleepNotify = Utils.castView(view, R.id.textSleepNotifyLabel, "field 'textSleepNotify'", Button.class);
        viewTextSleepNotify = view;
        // The debouncing listener ignores further clicks until the main thread has handled the
        // current one, so a quick double tap is not delivered twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.imgSleepNotify = Utils.findRequiredViewAsType(source, R.id.imgSleepNotify, "field 'imgSleepNotify'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onClick'");
        target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", Button.class);
        viewBtnCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnDone, "field 'btnDone' and method 'onClick'");
        target.btnDone = Utils.castView(view, R.id.btnDone, "field 'btnDone'", Button.class);
        viewBtnDone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnDontNotify, "field 'btnDontNotify' and method 'onClick'");
        target.btnDontNotify = Utils.castView(view, R.id.btnDontNotify, "field 'btnDontNotify'", Button.class);
        viewBtnDontNotify = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NotifySleepDialogFragment target = this.target;
        // A second unbind fails with an exception instead of touching views that were already
        // released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so the binding counts as unbound even if a later step throws.
        this.target = null;

        target.textHeader = null;
        target.textSleepNotify = null;
        target.imgSleepNotify = null;
        target.btnCancel = null;
        target.btnDone = null;
        target.btnDontNotify = null;

        // Removing the listeners stops the views from holding references back to the fragment.
        viewTextSleepNotify.setOnClickListener(null);
        viewTextSleepNotify = null;
        viewBtnCancel.setOnClickListener(null);
        viewBtnCancel = null;
        viewBtnDone.setOnClickListener(null);
        viewBtnDone = null;
        viewBtnDontNotify.setOnClickListener(null);
        viewBtnDontNotify = null;
    }
}
