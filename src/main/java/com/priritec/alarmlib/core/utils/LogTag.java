package com.priritec.alarmlib.core.utils;

import android.support.annotation.Size;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Offers an extra step of validation for log tags.
 */
@Retention(RetentionPolicy.SOURCE)
@Size(max = 32)
public @interface LogTag {
    String GENERAL = "GENERAL";
    String WAKE_UP_ANALYSIS = "WAKE_UP_ANALYSIS";
}
