package com.priritec.alarmlib.core.utils;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priritec.alarmlib.MusicAlarmApp;

/**
 * Shared look of the app's views: its font and the tints of its icons.
 */
public class ViewUtils {

    /**
     * Loaded from the assets on first use and then shared, so the font file is read once.
     */
    private static Typeface defaultTypeface;

    /**
     * Sets the app's font on a text view; other views are left as they are.
     */
    public static void defaultFont(View view) {
        if (view instanceof TextView) {
            if (defaultTypeface == null) {
                // Any view's context will do, since the assets belong to the app, not the view.
                defaultTypeface = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/HelveticaRegular.ttf");
            }
            ((TextView) view).setTypeface(defaultTypeface);
        }
    }

    public static void toneImageToWhite(ImageView imageView) {
        // SRC_IN keeps the icon's shape (its alpha) and replaces all its colours with the tint.
        imageView.setColorFilter(ContextCompat.getColor(imageView.getContext(), android.R.color.white), PorterDuff.Mode.SRC_IN);
    }

    public static void toneImageToAccentColor(ImageView imageView) {
        imageView.setColorFilter(ContextCompat.getColor(imageView.getContext(), MusicAlarmApp.StaticAssets.COLOR_ACCENT), PorterDuff.Mode.SRC_IN);
    }
}
