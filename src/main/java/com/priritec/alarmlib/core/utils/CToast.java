/*
 * Shows long toasts without checking the context for null. The resource-id overload resolves its
 * text through the application context, not the context passed in.
 */
package com.priritec.alarmlib.core.utils;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.priritec.alarmlib.MusicAlarmApp;

public class CToast {

    private static final int NOTIF_LENGTH = Toast.LENGTH_LONG;

    public static void show(final Context context, final String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void show(final Context context, final @StringRes int resId) {
        show(context, MusicAlarmApp.getContext().getString(resId));
    }

}
