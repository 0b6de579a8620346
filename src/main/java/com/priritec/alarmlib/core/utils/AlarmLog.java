package com.priritec.alarmlib.core.utils;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.priritec.alarmlib.MusicAlarmApp;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

/**
 * All custom log methods are placed here so that we can disable logs when shipping our applications.
 * The DEBUG variable is {@code true} when in debug mode, else {@code false}.
 *
 * @see MusicAlarmApp.Config#DEBUG
 */
public class AlarmLog {

    public static final boolean DEBUG = MusicAlarmApp.Config.DEBUG;
    /**
     * Logs messages to the file systems. Should only be used in
     * developer mode since reading and writing takes up too much time.
     */
    public static final boolean FILE_LOGGING = MusicAlarmApp.Config.DEBUG;
    public static final String APP_TAG = "MusicAlarmLib";
    // file logging----------------------------------
    private static StringBuffer fileBuffer = new StringBuffer(12_000);
    private static final List<String> externalLogBuffer =
            Collections.synchronizedList(new ArrayList<String>());
    private static DoExternalLogging externalLogger;

    /**
     * Implementations receive the live shared list and must not keep it, since it is cleared after
     * a successful commit.
     */
    public interface DoExternalLogging {

        /**
         * @param buffer buffer containing previous log events that are yet to commit.
         *               On successful commit the implementation should return {@code true} so that
         *               the buffer gets cleared.
         * @return {@code true} if the log was successful & the buffer gets cleared, else {@code false}.
         */
        boolean log(final List<String> buffer);
    }

    public static void installLogger(final DoExternalLogging logger) {
        externalLogger = logger;
    }

    public static void log(final String tag, final String message) {
        if (message != null) {
            if (DEBUG) {
                Log.d(tag, message);
                logToFile(tag, message);
            }
        }
    }

    /**
     * Logs to user's log events as well as the Android log if in debug mode.
     *
     * @param tag tag in the log file.
     */
    public static void logRemote(final String tag, final String message) {
        if (message != null) {
            if (DEBUG) {
                log(tag, message);
            }
            // Buffered whether or not DEBUG is set, unlike the plain log methods.
            externalLogBuffer.add(tag + " | " + message);
            tryCommitExternalLogger();
        }
    }

    private static void tryCommitExternalLogger() {
        // Commits only once more than three lines are buffered; the lock keeps other threads from
        // adding while the logger reads and clears the list.
        if (externalLogger != null && externalLogBuffer.size() > 3) {
            synchronized (externalLogBuffer) {
                // The buffer is cleared only when the logger reports success, so failed commits
                // are retried with the next remote log.
                if (externalLogger.log(externalLogBuffer)) {
                    externalLogBuffer.clear();
                }
            }
        } else if (externalLogger == null) {
            // clears old data.
            externalLogBuffer.clear();
        }
    }

    public static void logRemote(final String tag, final Throwable error) {
        if (error != null) {
            if (DEBUG) {
                Log.e(tag, tag, error);
            }
            externalLogBuffer.add(tag + " | " + error.getMessage());
            tryCommitExternalLogger();
            // Sent to Crashlytics in every build, not only in debug.
            Crashlytics.logException(error);
        }
    }

    public static void log(final String tag, final Bundle b) {
        if (b != null) {
            if (DEBUG) {
                Log.d(tag, extractBundle(b));
                // Passes a null tag, so the file line holds only the time and the bundle values.
                logToFile(null, extractBundle(b));
            }
        }
    }

    public static void log(final String s) {
        if (DEBUG) {
            log(APP_TAG, s);
        }
    }

    public static void log(final Object o) {
        if (DEBUG) {
            final String msg = o == null ? "cannot log null" : o.toString();
            log(APP_TAG, msg);
        }
    }

    public static void log(final Exception e) {
        if (DEBUG) {
            log(APP_TAG, e == null ? "cannot log null" : e.toString());
            if (e != null) {
                e.printStackTrace();
            }
        }
        // Runs even when DEBUG is off, so the exception reaches Crashlytics in release builds; the
        // file write still does nothing unless FILE_LOGGING is set.
        if (e != null) {
            Crashlytics.logException(e);
            logToFile(APP_TAG, e.getLocalizedMessage());
        }
    }

    /**
     * @param tag NULLABLE tag in the log file. If null, it is not included in the log
     * @param s   message
     */
    private synchronized static void logToFile(@Nullable final String tag, final String s) {
        if (!FILE_LOGGING) {
            return;
        }
        fileBuffer.append(new DateTime().toString()).append(": ");
        if (tag != null) {
            fileBuffer.append(tag).append(";");
        }
        fileBuffer.append(s).append("\n");
        // Writes only after more than 5000 characters collect, to keep disk access rare; the
        // buffer is emptied only after a successful write, so on failure the text stays and is
        // retried next time.
        if (fileBuffer.length() > 5000) {
            final File sdCard = Environment.getExternalStorageDirectory();
            final File file = new File(sdCard.getPath() + "/" +
                    MusicAlarmApp.getContext().getPackageName() + "-log.txt");

            try {
                if (!file.exists()) {
                    final File parent = file.getParentFile();
                    // Returns without writing when the directory cannot be written, leaving the
                    // buffer to keep growing.
                    if (parent != null && parent.canWrite()) {
                        file.createNewFile();
                    } else {
                        return;
                    }
                }
                try (FileWriter filewriter = new FileWriter(file, true)) {
                    filewriter.append(fileBuffer.toString());
                }
                fileBuffer.delete(0, fileBuffer.length());
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static String extractBundle(final Bundle b) {
        if (b == null) {
            return "null";
        }
        final StringBuilder sb = new StringBuilder();
        for (final String key : b.keySet()) {
            // Writes only the values, one per line; the keys are left out.
            sb.append(b.get(key)).append('\n');
        }
        return sb.toString();
    }

    /**
     * Identifies user in crashlytics reports.
     */
    public static void identifyUserFromPrefs() {
        // The email is derived from the user id when none is stored, so both calls may create and
        // save values.
        Crashlytics.setUserEmail(PrefUtils.getEmail());
        Crashlytics.setUserIdentifier(PrefUtils.getUserId());
    }

    public static final class LogTag {
        public static final String EXCEPTION = "EXCEPTION";
        public static final String CRASH = "CRASH";
        public static final String GCM = "GCM";
        public static final String TRACK = "TRACK";
        public static final String DOWNLOAD = "DOWNLOAD";
        public static final String UI = "UI";
        public static final String AD = "ADMOB_AD";
        public static final String MESSAGING = "MESSAGING";
        public static final String OFFLINE = "OFFLINE";
        public static final String WRONG_BEHAVIOUR = "WRONG_BEHAVIOUR";
        public static final String REQUEST_SEND = "REQUEST_SEND";
        public static final String REQUEST_RECEIVED = "REQUEST_RECEIVED";

    }

}
