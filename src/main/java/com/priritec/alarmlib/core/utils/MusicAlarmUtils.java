/*
 * Declares an empty class with no fields or methods.
 */
package com.priritec.alarmlib.core.utils;

public class MusicAlarmUtils {
}
