/*
 * Shows a context menu for one alarm: its time, days, name, melody, sleep notification time and
 * art, plus buttons to toggle the alarm on or off and to delete it. The alarm arrives serialized
 * in the arguments from newInstance and is read in onCreate. onViewCreated fills the text views
 * and starts loading the art, which also tints the background with a gradient taken from the
 * image's palette. Clicks go to a listener set through setListener, and then the dialog closes.
 */
package com.priritec.spotify.ui.dialog;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priritec.alarmlib.core.database.entity.Alarm;
import com.priritec.alarmlib.ui.dialog.PririTecDialogFragmentCompat;
import com.priritec.spotify.R;
import com.priritec.spotify.core.repository.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;

public class SpotifyAlarmContextMenuDialog extends PririTecDialogFragmentCompat {

    @BindView(R.id.imgAlarmArt)
    ImageView imgAlarmArt;
    @BindView(R.id.textAlarmTime)
    TextView textAlarmTime;
    @BindView(R.id.textAlarmMelodyName)
    TextView textAlarmMelodyName;
    @BindView(R.id.WrapperAlarmContextDialog)
    View wrapperAlarmName;
    @BindView(R.id.alarmContextMenuMain)
    View mainView;
    @BindView(R.id.textAlarmDays)
    TextView textAlarmDays;
    @BindView(R.id.textAlarmName)
    TextView textAlarmName;
    @BindView(R.id.textSleepNotifyValue)
    TextView textSleepNotifyValue;
    @BindView(R.id.btnAlarmEnabledDisabled)
    TextView btnAlarmEnabledDisabled;
    @BindView(R.id.btnDelete)
    TextView btnDelete;

    private Alarm alarm;
    private AlarmContextDialogListener listener;
    private Subscription artSubscription;

    /**
     * The alarm must be Serializable; onCreate reads it back under the same key, so instances
     * should come from here.
     */
    public static SpotifyAlarmContextMenuDialog newInstance(Alarm alarm) {
        SpotifyAlarmContextMenuDialog fragment = new SpotifyAlarmContextMenuDialog();
        final Bundle args = new Bundle();
        args.putSerializable("alarm", alarm);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments are present, as newInstance ensures.
        alarm = (Alarm) getArguments().getSerializable("alarm");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_alarm_context_menu, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Art is loaded asynchronously; errors are ignored, leaving the default image and
        // background. The load is dropped when the view goes.
        artSubscription = ImageLoader.loadImage(alarm).subscribe(new Observer<Bitmap>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable error) {

            }

            @Override
            public void onNext(Bitmap image) {
                // A recycled bitmap can no longer be read, so palette extraction is skipped for
                // it.
                if (image != null && !image.isRecycled()) {
                    Palette palette = Palette.from(image).generate();
                    // Each palette getter returns the supplied default when its swatch is absent,
                    // so the background color also stands for "not found".
                    int mainBackgroundColor = ResourcesCompat.getColor(getResources(), R.color.BackgroundMain, null);
                    int currentColor = mainBackgroundColor;
                    int newColor = mainBackgroundColor;
                    List<Integer> colors = new ArrayList<>(3);
                    colors.add(palette.getDarkMutedColor(currentColor));
                    colors.add(palette.getDarkVibrantColor(currentColor));
                    colors.add(palette.getMutedColor(currentColor));
                    colors.add(palette.getLightMutedColor(currentColor));
                    // Order matters: dark muted wins, then dark vibrant, muted, light muted and
                    // vibrant. For example, an image with no dark muted swatch but a dark vibrant
                    // one gets the dark vibrant color.
                    colors.add(palette.getVibrantColor(currentColor));

                    // first palette color that differs from the background
                    for (int i = 0; i < colors.size(); i++) {
                        newColor = colors.get(i);
                        if (newColor != currentColor) {
                            break;
                        }
                    }
                    // If no swatch differed, newColor equals the background and the gradient is
                    // flat; otherwise it fades from the chosen color at the top into the
                    // background.
                    GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{newColor, mainBackgroundColor});
                    drawable.setCornerRadius(0f);
                    mainView.setBackground(drawable);
                }

                // Runs even for a null bitmap, which clears the art view.
                imgAlarmArt.setImageBitmap(image);
            }
        });

        textAlarmMelodyName.setText(alarm.getMelodyName());

        textAlarmTime.setText(alarm.getHumanReadableDayTime());

        textAlarmDays.setText(alarm.getHumanReadableDays());

        String alarmName = alarm.getName();
        // TextUtils.isEmpty covers both null and empty names, so either one hides the label.
        if (TextUtils.isEmpty(alarmName)) {
            textAlarmName.setVisibility(View.GONE);
        } else {
            textAlarmName.setText(alarmName);
        }

        if (alarm.isSleepNotifyTimeSet()) {
            // Formats as a 24-hour hour and minute, for example 06:45.
            textSleepNotifyValue.setText(alarm.getSleepNotifyTime().toString("HH:mm"));
        } else {
            textSleepNotifyValue.setVisibility(View.GONE);
        }

        if (alarm.isEnabled()) {
            btnAlarmEnabledDisabled.setText(R.string.dialog_alarm_disable);
        } else {
            btnAlarmEnabledDisabled.setText(R.string.dialog_alarm_enable);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // artSubscription is assigned only in onViewCreated, so that must have run before the view
        // is destroyed.
        artSubscription.unsubscribe();
    }

    @OnClick({R.id.btnDelete, R.id.btnAlarmEnabledDisabled})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAlarmEnabledDisabled:
                if (listener != null) {
                    // Passes the opposite of the current state, so an enabled alarm asks to be
                    // disabled.
                    listener.onAlarmDisableEnableClick(!alarm.isEnabled());
                }
                break;
            case R.id.btnDelete:
                if (listener != null) {
                    listener.onAlarmRemoveClick();
                }
                break;
        }
        // Closes after either button, with or without a listener.
        dismiss();
    }

    public void setListener(AlarmContextDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the caller to act on the menu choices; this dialog itself changes nothing on
     * the alarm.
     */
    public interface AlarmContextDialogListener {
        void onAlarmDisableEnableClick(boolean newEnableState);

        void onAlarmRemoveClick();
    }

}
