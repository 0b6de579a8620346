// Stand-in for the wheel base of florent37's SingleDateAndTimePicker (not served): a small vertical wheel of text values.
package com.github.florent37.singledateandtimepicker.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class WheelPicker extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** A cyclic wheel goes from its last value back to its first (and reports onWrapped). */
    protected boolean cyclic = true;
    private final float itemHeight;
    private List<String> items = Collections.emptyList();
    private int selected;
    private float offset, lastY;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = 40 * density;
        paint.setTextSize(20 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        paint.setColor(a.getColor(0, Color.BLACK));
        a.recycle();
    }

    /** Called when a scroll ends (or {@link #selectPosition} is called) on this position. */
    protected abstract void onItemSelected(int position);

    /** Called each time a scroll moves the wheel to this position. */
    protected abstract void onItemScrolled(int position);

    /** Called when a scroll passes from the last value to the first or back (cyclic wheels only). */
    protected abstract void onWrapped();

    protected void setItems(List<String> items, int position) {
        this.items = items;
        requestLayout();
        setSelectedPosition(position);
    }

    protected int getSelectedPosition() {
        return selected;
    }

    /** Shows this position without calling any hook. */
    protected void setSelectedPosition(int position) {
        selected = Math.max(0, Math.min(items.size() - 1, position));
        offset = 0;
        invalidate();
    }

    /** Shows this position and reports it like a finished scroll. */
    protected void selectPosition(int position) {
        setSelectedPosition(position);
        onItemSelected(selected);
    }

    private void step(int delta) {
        int n = items.size();
        int position = selected + delta;
        if (position < 0 || position >= n) {
            if (!cyclic) {
                offset = 0;
                return;
            }
            position = (position + n) % n;
            onWrapped();
        }
        selected = position;
        onItemScrolled(position);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || items.isEmpty()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The wheel sits in a ScrollView: keep the vertical drag for the wheel.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down brings the previous value to the centre, dragging up the next one.
                while (offset >= itemHeight) {
                    offset -= itemHeight;
                    step(-1);
                }
                while (offset <= -itemHeight) {
                    offset += itemHeight;
                    step(1);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (Math.abs(offset) > itemHeight / 2) step(offset > 0 ? -1 : 1);
                selectPosition(selected);
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        for (String item : items) width = Math.max(width, paint.measureText(item));
        setMeasuredDimension(
                resolveSize((int) (width + itemHeight) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) (5 * itemHeight) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = items.size();
        if (n == 0) return;
        float x = getWidth() / 2f;
        float centreY = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        // The selected value in the middle, two neighbours on each side fading out.
        for (int k = -2; k <= 2; k++) {
            int position = selected + k;
            if (cyclic) {
                position = ((position % n) + n) % n;
            } else if (position < 0 || position >= n) {
                continue;
            }
            float distance = k * itemHeight + offset;
            paint.setAlpha(Math.max(0, 255 - (int) (Math.abs(distance) / itemHeight * 90)));
            canvas.drawText(items.get(position), x, centreY + distance, paint);
        }
        paint.setAlpha(255);
    }
}
