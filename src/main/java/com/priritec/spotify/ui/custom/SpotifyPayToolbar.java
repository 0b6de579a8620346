/*
 * A support toolbar whose only addition is painting its background with the primary colour
 * resource when it is constructed, whether from code or from XML.
 */
package com.priritec.spotify.ui.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

import com.priritec.spotify.R;

public class SpotifyPayToolbar extends Toolbar {

    public SpotifyPayToolbar(Context context) {
        super(context);
        initViews();
    }

    public SpotifyPayToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SpotifyPayToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Runs after the super constructor has applied any XML attributes, so this colour replaces a
     * background given in the layout.
     */
    private void initViews(){
        setBackgroundResource(R.color.ColorPrimary);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }}
