/*
 * ViewPager whose page swiping can be switched off. While the swipes flag is false, both touch
 * handlers return false without passing the event on, so drags are neither intercepted from child
 * views nor turned into page moves. allowSwipe and prohibitSwipe flip the flag, which starts true.
 */
package com.priritec.alarmlib.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PririTecViewPager extends ViewPager {
    private boolean swipes = true;

    public PririTecViewPager(Context context) {
        super(context);
    }

    public PririTecViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Swiping between pages only works while allowed
        try {
            return swipes && super.onInterceptTouchEvent(event);
        } catch (Exception ignored) {

        }
        // Reached when the pager's own handling throws, and the event is then reported as not
        // consumed.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return swipes && super.onTouchEvent(event);
        } catch (Exception ignored) {

        }
        return false;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void allowSwipe() {
        swipes = true;
    }

    public void prohibitSwipe() {
        swipes = false;
    }
}
