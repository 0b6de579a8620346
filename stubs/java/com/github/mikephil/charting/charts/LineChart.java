// Stand-in for MPAndroidChart 3.0's LineChart (not served): a plain view that keeps its data, axes and formatters and draws the lines.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * The stub is a plain View that keeps its legend and description but never draws them, unlike the
 * library's chart, which draws both.
 */
public class LineChart extends View {
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawGridBackground = true;
    private LineData data;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getLineData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data the stub draws nothing, whereas the library's chart shows its no-data text.
        if (data == null) return;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) return; // no entries
        if (maxX == minX) maxX = minX + 1;
        if (maxY == minY) maxY = minY + 1;

        // Room for the axis labels around the plot area.
        float text = paint.getTextSize();
        float left = getPaddingLeft() + (axisLeft.isEnabled() ? 4 * text : 0);
        float right = getWidth() - getPaddingRight() - (axisRight.isEnabled() ? 4 * text : 0);
        float top = getPaddingTop() + text;
        float bottom = getHeight() - getPaddingBottom() - (xAxis.isEnabled() ? 2 * text : 0);
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }

        for (LineDataSet set : data.getDataSets()) {
            Path path = new Path();
            float firstX = 0, lastX = 0, lastY = 0;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = left + (e.getX() - minX) / (maxX - minX) * (right - left);
                float y = bottom - (e.getY() - minY) / (maxY - minY) * (bottom - top);
                if (i == 0) {
                    path.moveTo(x, y);
                    firstX = x;
                } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    float midX = (lastX + x) / 2;
                    path.cubicTo(midX, lastY, midX, y, x, y);
                } else {
                    path.lineTo(x, y);
                }
                lastX = x;
                lastY = y;
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(path);
                fill.lineTo(lastX, bottom);
                fill.lineTo(firstX, bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(text / 6);
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        if (axisLeft.isEnabled()) {
            // Only the smallest and largest value get a label and no grid lines are drawn, while
            // the library labels computed steps along each axis and draws grid lines.
            drawLabels(canvas, axisLeft, Paint.Align.RIGHT, minY, maxY, left - text / 3, bottom, left - text / 3, top + text);
        }
        if (axisRight.isEnabled()) {
            drawLabels(canvas, axisRight, Paint.Align.LEFT, minY, maxY, right + text / 3, bottom, right + text / 3, top + text);
        }
        if (xAxis.isEnabled()) {
            float y = bottom + 1.5f * text;
            drawLabels(canvas, xAxis, Paint.Align.CENTER, minX, maxX, left, y, right, y);
        }
    }

    /** Draws the axis' labels for its smallest and largest value, through its formatter. */
    private void drawLabels(Canvas canvas, AxisBase axis, Paint.Align align,
                            float min, float max, float minX, float minY, float maxX, float maxY) {
        paint.setColor(axis.getTextColor());
        paint.setTextAlign(align);
        canvas.drawText(label(axis, min), minX, minY, paint);
        canvas.drawText(label(axis, max), maxX, maxY, paint);
    }

    private static String label(AxisBase axis, float value) {
        // A null formatter prints the raw float here, whereas the library's axis falls back to its
        // default formatter.
        return axis.getValueFormatter() == null
                ? String.valueOf(value) : axis.getValueFormatter().getFormattedValue(value, axis);
    }
}
