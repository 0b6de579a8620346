/*
 * Shows one alarm in a list row: its time, days, remaining time, name, sleep notify time,
 * repeating icon, and art that is loaded asynchronously. imgArt's tag holds the URL being shown or
 * loaded, and imgSubscription holds the pending load. onBindingStart resets both when a recycled
 * row gets an alarm with other art, and setNormalIcon reads the tag to decide whether to start a
 * new load. Disabled alarms are dimmed through the row's alpha. A long press opens a context
 * dialog, and both of its callbacks are passed on to the adapter.
 */
package com.priritec.spotify.ui.adapter;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priritec.alarmlib.core.database.entity.Alarm;
import com.priritec.alarmlib.core.utils.ViewUtils;
import com.priritec.alarmlib.ui.adapter.BaseAlarmViewHolder;
import com.priritec.spotify.R;
import com.priritec.spotify.core.repository.ImageLoader;
import com.priritec.spotify.ui.dialog.SpotifyAlarmContextMenuDialog;

import rx.Observer;
import rx.Subscription;

public class SpotifyAlarmViewHolder extends BaseAlarmViewHolder implements SpotifyAlarmContextMenuDialog.AlarmContextDialogListener{

    /**
     * These fields are filled by ButterKnife.bind in the constructor and stay null until then.
     */
    @BindView(R.id.textAlarmTime)
    TextView alarmTime;

    @BindView(R.id.textAlarmDays)
    TextView alarmDays;

    @BindView(R.id.textRemaining)
    TextView alarmRemaining;

    @BindView(R.id.textAlarmMelodyName)
    TextView textAlarmName;

    @BindView(R.id.textAlarmSleepNotifyTime)
    TextView textAlarmSleepNotifyTime;

    @BindView(R.id.imgAlarmSleepNotifyTime)
    ImageView imgAlarmSleepNotifyTime;

    @BindView(R.id.imgAlarmArt)
    ImageView imgArt;

    @BindView(R.id.imgAlarmRepeating)
    ImageView imgRepeating;

    /**
     * Used only to show the long-press context dialog.
     */
    private FragmentManager fragmentManager;

    public SpotifyAlarmViewHolder(View itemView, SpotifyAlarmAdapter adapter, FragmentManager fm) {
        super(itemView, adapter);
        // Binding must come before the tint and listener calls below, since those views are null
        // until it runs.
        ButterKnife.bind(this, itemView);
        ViewUtils.toneImageToWhite(imgAlarmSleepNotifyTime);
        ViewUtils.toneImageToAccentColor(imgRepeating);
        this.fragmentManager = fm;
        // Taps on the art go to this holder's own click handling, not to a separate listener.
        imgArt.setOnClickListener(this);
    }

    @Override
    protected void onBindingStart(@Nullable Alarm oldAlarm, Alarm newAlarm) {
        super.onBindingStart(oldAlarm, newAlarm);
        // A recycled row showing another alarm's art is blanked, its pending art load dropped and
        // its tag cleared so setNormalIcon reloads; with no old alarm nothing is reset here. A
        // null art URL on the old alarm would throw.
        if(oldAlarm != null && !oldAlarm.getArtUrl().equals(newAlarm.getArtUrl())){
            if(imgSubscription != null) imgSubscription.unsubscribe();
            imgArt.setImageBitmap(null);
            imgArt.setTag(null);
        }
    }

    @Override
    protected void hideSleepNotifyTime(){
        super.hideSleepNotifyTime();
        // The text and its icon are hidden together, so neither is left showing alone.
        textAlarmSleepNotifyTime.setVisibility(View.GONE);
        imgAlarmSleepNotifyTime.setVisibility(View.GONE);
    }

    @Override
    protected void showSleepNotifyTime(String time){
        super.showSleepNotifyTime(time);
        textAlarmSleepNotifyTime.setVisibility(View.VISIBLE);
        textAlarmSleepNotifyTime.setText(time);
        imgAlarmSleepNotifyTime.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showAlarmDays(String text){
        super.showAlarmDays(text);
        alarmDays.setText(text);
    }

    @Override
    protected void showAlarmTime(String text){
        super.showAlarmTime(text);
        alarmTime.setText(text);
    }

    @Override
    protected void showIsRepeating(boolean isRepeating){
        super.showIsRepeating(isRepeating);
        imgRepeating.setVisibility(isRepeating ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void showAlarmName(String text){
        super.showAlarmName(text);
        textAlarmName.setVisibility(View.VISIBLE);
        textAlarmName.setText(text);
    }

    @Override
    protected void hideAlarmName(){
        super.hideAlarmName();
        // INVISIBLE keeps the name's space in the layout, so rows without a name keep the same
        // height and alignment.
        textAlarmName.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void showRemainingAlarmTime(String text){
        super.showRemainingAlarmTime(text);
        alarmRemaining.setText(text);
    }

    /**
     * Set while an art load is in flight and cleared on completion or error; a rebind to an
     * alarm with other art unsubscribes it.
     */
    Subscription imgSubscription;
    @Override
    protected void setNormalIcon(Alarm alarm){
        super.setNormalIcon(alarm);
        // The tag is null for a fresh row, after onBindingStart reset it, or after a failed load.
        String currentlyDisplayedArtUrl = (String)imgArt.getTag();
        // A load starts only when nothing is tagged or the URL changed, so rebinding the same
        // alarm does not reload its art. An alarm with a null art URL and a non-null tag would
        // throw here.
        if(currentlyDisplayedArtUrl == null || !alarm.getArtUrl().equals(currentlyDisplayedArtUrl)){

            final boolean isArtist = "artist".equals(alarm.getMelodyType());
            // The tag is set before the load starts, so a second bind with the same URL during the
            // load does not start another one.
            imgArt.setTag(alarm.getArtUrl());
            imgSubscription = ImageLoader.loadImage(alarm)
                    .subscribe(new Observer<Bitmap>(){

                @Override
                public void onCompleted() {
                    imgSubscription = null;
                }

                @Override
                public void onError(Throwable e) {
                    imgSubscription = null;
                    // A failed load forgets the URL, so the next bind tries again.
                    imgArt.setTag(null);
                }

                @Override
                public void onNext(Bitmap bmp){
                    // Artist photos are cropped to a centred square; for example, 300x200 gives x
                    // = 150 - 100 = 50 and keeps the 200x200 middle, while 200x300 gives y = 50.
                    if(isArtist){
                        //if image is an artists photo instead of album art, crop for layout
                        if(bmp.getWidth() >= bmp.getHeight()){
                            bmp = Bitmap.createBitmap(
                                    bmp,
                                    bmp.getWidth()/2 - bmp.getHeight()/2,
                                    0,
                                    bmp.getHeight(),
                                    bmp.getHeight()
                            );

                        }else{
                            bmp = Bitmap.createBitmap(
                                    bmp,
                                    0,
                                    bmp.getHeight()/2 - bmp.getWidth()/2,
                                    bmp.getWidth(),
                                    bmp.getWidth()
                            );
                        }
                        imgArt.setImageBitmap(bmp);
                    }else{
                        imgArt.setImageBitmap(bmp);
                    }
                }
                    });
        }

        // The enabled state is applied on every call, even when the art was not reloaded, so a
        // recycled row never keeps another alarm's alpha.
        if(alarm.isEnabled()){
            onEnabled(alarm);
        }else{
            onDisabled(alarm);
        }
    }

    @Override
    protected void paintNormal(){
        super.paintNormal();
        // Resets the dimming that onDisabled may have left on the row.
        itemView.setAlpha(1.0f);
    }

    @Override
    protected void paintRemove(){
        // These removal hooks only defer to the base class and add no row-specific drawing.
        super.paintRemove();
    }

    @Override
    protected void setRemoveIcon(){
        super.setRemoveIcon();
    }

    @Override
    protected void onSelectedForRemove(boolean selectedForRemoval){
        super.onSelectedForRemove(selectedForRemoval);
    }

    @Override
    protected void onUnselectedForRemove(boolean selectedForRemoval){
        super.onUnselectedForRemove(selectedForRemoval);
    }

    @Override
    protected void onEnabled(Alarm alarm){
        super.onEnabled(alarm);
        itemView.setAlpha(1.0f);
    }

    @Override
    protected void onDisabled(Alarm alarm){
        super.onDisabled(alarm);
        // Disabled alarms are drawn at 30 percent opacity; onEnabled and paintNormal restore full
        // opacity.
        itemView.setAlpha(0.3f);
    }

    @Override
    public boolean onLongClicked() {
        // The dialog is built for the alarm currently bound to this row and reports back through
        // this holder.
        SpotifyAlarmContextMenuDialog dialog = SpotifyAlarmContextMenuDialog.newInstance(currentAlarm);
        dialog.setListener(this);
        dialog.show(fragmentManager, "alarmContextDialog");
        // Returning true consumes the long press, so no normal click follows it.
        return true;
    }

    @Override
    public void onAlarmRemoveClick() {
        // Removal is left to the adapter, which owns the alarm list.
        adapter.removeAlarm(this.currentAlarm);
    }

    @Override
    public void onAlarmDisableEnableClick(boolean isEnabled) {
        // The isEnabled argument is ignored; the toggle goes through the adapter's art-click path
        // with this holder.
        adapter.onAlarmArtClicked(this);
    }
}
