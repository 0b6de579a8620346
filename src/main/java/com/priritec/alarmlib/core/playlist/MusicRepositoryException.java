/*
 * Checked exception type for failures in a music repository.
 */
package com.priritec.alarmlib.core.playlist;

public class MusicRepositoryException extends Exception {
}
