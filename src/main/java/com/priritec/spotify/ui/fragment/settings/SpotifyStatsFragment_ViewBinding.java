/*
 * Connects the stats screen's count labels, chart labels, melody list, both charts and the list
 * wrapper to the fragment's fields, and later clears them. The constructor fills the fields from
 * the inflated layout. unbind nulls the target reference before the fields, so a second call sees
 * null and throws instead of clearing twice.
 */
package com.priritec.spotify.ui.fragment.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.priritec.spotify.R;

public class SpotifyStatsFragment_ViewBinding implements Unbinder {
  private SpotifyStatsFragment target;

  @UiThread
  public SpotifyStatsFragment_ViewBinding(SpotifyStatsFragment target, View source) {
    this.target = target;

    // Required lookups throw when the layout lacks the id or the view has another type. A layout
    // change therefore fails at bind time rather than leaving a null field to fail later.
    target.textTotalAlarmsValue = Utils.findRequiredViewAsType(source, R.id.textTotalAlarmsValue, "field 'textTotalAlarmsValue'", TextView.class);
    target.textActiveAlarmsValue = Utils.findRequiredViewAsType(source, R.id.textActiveAlarmsValue, "field 'textActiveAlarmsValue'", TextView.class);
    target.textEasterEggsValue = Utils.findRequiredViewAsType(source, R.id.textEasterEggsValue, "field 'textEasterEggsValue'", TextView.class);
    target.textLabelWakeUpChart = Utils.findRequiredViewAsType(source, R.id.textLabelWakeUpChart, "field 'textLabelWakeUpChart'", TextView.class);
    target.textLabelDismissSecondsChart = Utils.findRequiredViewAsType(source, R.id.textLabelDismissSecondsChart, "field 'textLabelDismissSecondsChart'", TextView.class);
    target.recyclerSongsFrequency = Utils.findRequiredViewAsType(source, R.id.recyclerSongsFrequency, "field 'recyclerSongsFrequency'", RecyclerView.class);
    target.graphWakeUpTime = Utils.findRequiredViewAsType(source, R.id.graphWakeUpTime, "field 'graphWakeUpTime'", LineChart.class);
    target.graphDismissSeconds = Utils.findRequiredViewAsType(source, R.id.graphDismissSeconds, "field 'graphDismissSeconds'", LineChart.class);
    // The list wrapper is only shown or hidden, so it is looked up as a plain View with no type
    // check.
    target.wrapperList = Utils.findRequiredView(source, R.id.wrapperList, "field 'wrapperList'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SpotifyStatsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTotalAlarmsValue = null;
    target.textActiveAlarmsValue = null;
    target.textEasterEggsValue = null;
    target.textLabelWakeUpChart = null;
    target.textLabelDismissSecondsChart = null;
    target.recyclerSongsFrequency = null;
    target.graphWakeUpTime = null;
    target.graphDismissSeconds = null;
    target.wrapperList = null;
  }
}
