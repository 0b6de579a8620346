/*
 * Shows alarm statistics: the totals of all and of active alarms, a list of melodies with their
 * art and share, and two line charts over the days, one of wake-up time and one of seconds until
 * dismissal. onCreateView inflates the layout, binds the fields and styles both charts.
 * onViewCreated then asks AlarmLib for the stats, which come back through onStatsLoaded or
 * onStatsLoadFails. onStatsLoaded fills the counts and hands the melody entries to a
 * SongFrequencyAdapter, whose VH rows load art as they bind. It also turns each daily record into
 * one point on each chart.
 */
package com.priritec.spotify.ui.fragment.settings;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.priritec.alarmlib.core.AlarmLib;
import com.priritec.alarmlib.core.database.entity.stats.MelodyFrequencyEntry;
import com.priritec.alarmlib.core.stats.AlarmStats;
import com.priritec.alarmlib.core.utils.AlarmLog;
import com.priritec.alarmlib.core.utils.AlarmToast;
import com.priritec.alarmlib.ui.fragment.alarm.MusicAlarmBaseFragment;
import com.priritec.spotify.R;
import com.priritec.spotify.core.repository.ImageLoader;
import com.priritec.spotify.ui.custom.HelveticaRegularTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

import rx.Observer;
import rx.Subscription;

/**
 * The fragment is its own stats listener, so the callbacks below write straight to the views bound
 * in onCreateView.
 */
public class SpotifyStatsFragment extends MusicAlarmBaseFragment implements AlarmLib.StatsListener {
    public static final String FM_TAG = "fragment_stats";

    @BindView(R.id.textTotalAlarmsValue)
    TextView textTotalAlarmsValue;
    @BindView(R.id.textActiveAlarmsValue)
    TextView textActiveAlarmsValue;
    @BindView(R.id.textEasterEggsValue)
    TextView textEasterEggsValue;
    @BindView(R.id.textLabelWakeUpChart)
    TextView textLabelWakeUpChart;
    @BindView(R.id.textLabelDismissSecondsChart)
    TextView textLabelDismissSecondsChart;
    @BindView(R.id.recyclerSongsFrequency)
    RecyclerView recyclerSongsFrequency;
    @BindView(R.id.graphWakeUpTime)
    LineChart graphWakeUpTime;
    @BindView(R.id.graphDismissSeconds)
    LineChart graphDismissSeconds;
    /**
     * Container of the melody list, hidden when there are no melody entries.
     */
    @BindView(R.id.wrapperList)
    View wrapperList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_stats, container, false);

        // Binding must come before initViews, which reads the bound chart and list fields.
        ButterKnife.bind(this, view);
        initViews();

        return view;
    }

    private void initViews() {
        recyclerSongsFrequency.setLayoutManager(new LinearLayoutManager(getContext()));


        graphWakeUpTime.setDrawGridBackground(false);
        graphDismissSeconds.setDrawGridBackground(false);

        graphWakeUpTime.getLegend().setEnabled(false);
        graphDismissSeconds.getLegend().setEnabled(false);

        graphWakeUpTime.getDescription().setEnabled(false);
        graphDismissSeconds.getDescription().setEnabled(false);

        graphWakeUpTime.getXAxis().setTextColor(ResourcesCompat.getColor(getResources(), R.color.ColorTextPrimary, null));
        graphWakeUpTime.getXAxis().setDrawGridLines(false);

        // X values are epoch milliseconds of each alarm's fire time, shown as day.month in the
        // default time zone, so a point fired on 5 March reads "05.03".
        graphWakeUpTime.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return new DateTime((long) value).toString("dd.MM");
            }
        });


        // Only the left axis carries labels; the right axis is turned off on both charts.
        graphWakeUpTime.getAxisRight().setEnabled(false);

        graphWakeUpTime.getAxisLeft().setTextColor(ResourcesCompat.getColor(getResources(), R.color.ColorTextPrimary, null));
        graphWakeUpTime.getAxisLeft().setDrawGridLines(false);
        // Y values are minute of day. For example 455 formats as "7:35" and 425 as "7:05".
        graphWakeUpTime.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int minutes = (int) value;
                return String.format(Locale.US, "%d:%02d", minutes / 60, minutes % 60);
            }
        });


        graphDismissSeconds.getXAxis().setTextColor(ResourcesCompat.getColor(getResources(), R.color.ColorTextPrimary, null));
        graphDismissSeconds.getXAxis().setDrawGridLines(false);
        // Same day.month labels as the wake-up chart, since both series share the same x values.
        graphDismissSeconds.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return new DateTime((long) value).toString("dd.MM");
            }
        });

        graphDismissSeconds.getAxisRight().setEnabled(false);
        graphDismissSeconds.getAxisLeft().setTextColor(ResourcesCompat.getColor(getResources(), R.color.ColorTextPrimary, null));
        graphDismissSeconds.getAxisLeft().setDrawGridLines(false);
        graphDismissSeconds.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The value is truncated to whole seconds, so 12.7 shows as "12 s".
                return ((int) value) + " s";
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The load starts only once the view exists, because both callbacks write to bound views.
        AlarmLib.fetchStats(this);
    }

    @Override public void onStatsLoaded(AlarmStats stats) {

        // With no alarms, no melody entries and no daily records, the content is swapped for one
        // message and nothing else is filled. If any one of the three is non-empty, the normal
        // path runs.
        if(stats.totalAlarms == 0L && stats.melodyEntries.isEmpty() && stats.dailyStats.isEmpty()) {
            View msgWrapper = getView().findViewById(R.id.wrapper);
            if(msgWrapper != null) {
                // The message takes the wrapper's place in the same parent, filling it with
                // centered text.
                ViewGroup parent = (ViewGroup) msgWrapper.getParent();
                parent.removeView(msgWrapper);

                msgWrapper.setVisibility(View.GONE);

                TextView item = new HelveticaRegularTextView(getContext());
                item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                item.setGravity(Gravity.CENTER);
                item.setText("Nothing much to show yet!");

                parent.addView(item);
                parent.invalidate();
            }

            return;
        }

        textTotalAlarmsValue.setText(String.valueOf(stats.totalAlarms));
        textActiveAlarmsValue.setText(String.valueOf(stats.activeAlarms));

        recyclerSongsFrequency.setAdapter(new SongFrequencyAdapter(stats.melodyEntries));

        // The adapter is set even for an empty list; only the surrounding wrapper is hidden.
        if(stats.melodyEntries.isEmpty()) {
            wrapperList.setVisibility(View.GONE);
        }

        int statsSize = stats.dailyStats.size();
        // Here counts or melodies exist but there is nothing to chart. The case is logged, and
        // both charts and their labels are hidden; the counts and list set above stay.
        if(statsSize== 0) {
            AlarmLog.log(new IllegalArgumentException("Stats are incorrectly renderred " + stats));

            textLabelDismissSecondsChart.setVisibility(View.GONE);
            textLabelWakeUpChart.setVisibility(View.GONE);

            graphDismissSeconds.setVisibility(View.GONE);
            graphWakeUpTime.setVisibility(View.GONE);

            return;
        }

        List<Entry> entriesWakeUpTime = new ArrayList<>(statsSize);
        List<Entry> entriesDismissSeconds = new ArrayList<>(statsSize);
        for(int i=0; i<statsSize; i++) {
            AlarmStats.DailyStats statItem = stats.dailyStats.get(i);
            // Both series use the fire time in milliseconds as x, one point per daily record in
            // list order. The y value is the minute of day on the wake-up chart, so an alarm at
            // 06:50 gives 410, and the dismiss seconds on the other chart.
            entriesWakeUpTime.add(new Entry(statItem.alarmFiredTime.getMillis(), statItem.alarmFiredTime.getMinuteOfDay()));
            entriesDismissSeconds.add(new Entry(statItem.alarmFiredTime.getMillis(), statItem.dismissSeconds));
        }

        // The empty labels are never shown, since initViews disables both legends.
        LineDataSet setWakeUp = new LineDataSet(entriesWakeUpTime, "");
        // Each series is drawn as a smoothed curve in the accent color, with the area below it
        // filled.
        setWakeUp.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        setWakeUp.setColor(ResourcesCompat.getColor(getResources(), R.color.ColorAccent, null));
        setWakeUp.setFillColor(ResourcesCompat.getColor(getResources(), R.color.ColorAccent, null));
        setWakeUp.setDrawFilled(true);
        graphWakeUpTime.setData(new LineData(setWakeUp));

        LineDataSet setDismiss = new LineDataSet(entriesDismissSeconds, "");
        setDismiss.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        setDismiss.setColor(ResourcesCompat.getColor(getResources(), R.color.ColorAccent, null));
        setDismiss.setFillColor(ResourcesCompat.getColor(getResources(), R.color.ColorAccent, null));
        setDismiss.setDrawFilled(true);
        graphDismissSeconds.setData(new LineData(setDismiss));

        // The value text color goes on the LineData after setData, so it applies to the data sets
        // now attached; the invalidate calls then redraw both charts.
        graphWakeUpTime.getLineData().setValueTextColor(ResourcesCompat.getColor(getResources(), R.color.ColorTextPrimary, null));
        graphDismissSeconds.getLineData().setValueTextColor(ResourcesCompat.getColor(getResources(), R.color.ColorTextPrimary, null));

        graphWakeUpTime.invalidate();
        graphDismissSeconds.invalidate();
    }

    @Override public void onStatsLoadFails(Exception ex) {
        // The exception's message is shown as a toast and logged, and the views keep what the
        // layout gave them.
        AlarmToast.toast(getActivity(), ex.getLocalizedMessage());
        AlarmLog.log(ex);
    }

    @Override
    public boolean backPressed() {
        return false;
    }

    @Override
    public boolean onForeground() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Keeps the list it is given as is; the item count and every row read from that list on each
     * call.
     */
    static class SongFrequencyAdapter extends RecyclerView.Adapter<VH> {
        List<MelodyFrequencyEntry> melodyEntries;

        public SongFrequencyAdapter(List<MelodyFrequencyEntry> melodyEntries) {
            this.melodyEntries = melodyEntries;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches each row itself.
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stats_melody_frequency, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // RecyclerView passes positions below getItemCount, so the get stays in range.
            holder.bind(melodyEntries.get(position));

        }

        @Override
        public int getItemCount() {
            return melodyEntries.size();
        }
    }

    /**
     * Holds one melody row. The constructor binds its fields, so bind can use them right away.
     */
    static class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.textMelodyName)
        TextView textMelodyName;
        @BindView(R.id.imgArt) ImageView imgArt;
        @BindView(R.id.textFrequency)
        TextView textFrequency;

        /**
         * Null until the first bind; after that it holds the latest art load, which the next bind
         * cancels.
         */
        private Subscription imgSubscription;

        public VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * A reused holder drops the art and the pending image load of its earlier row, so a slow
         * load cannot set art on the row it now shows.
         */
        public void bind(final MelodyFrequencyEntry item) {
            if (imgSubscription != null) imgSubscription.unsubscribe();
            imgArt.setImageBitmap(null);
            imgSubscription = ImageLoader.loadImage(item.getArtUrl()).subscribe(new Observer<Bitmap>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // A failed load is only logged, and the art stays empty because bind cleared
                    // it first.
                    AlarmLog.log(e);
                }

                @Override
                public void onNext(Bitmap bitmap) {
                    imgArt.setImageBitmap(bitmap);
                }
            });

            textMelodyName.setText(item.getMelodyName());
            // %d%% prints the frequency followed by a literal percent sign, so 42 shows as "42%".
            textFrequency.setText(String.format(Locale.US, "%d%%", item.getFrequency()));
        }
    }
}
