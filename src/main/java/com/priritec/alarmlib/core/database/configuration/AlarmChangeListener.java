/*
 * Callback fired after alarm rows are created, updated or deleted.
 */
package com.priritec.alarmlib.core.database.configuration;

public interface AlarmChangeListener {
    void onAlarmChange();
}
