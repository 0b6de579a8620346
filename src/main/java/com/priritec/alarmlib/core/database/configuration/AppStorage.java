/*
 * Static access point for alarm rows, backed by one lazily created DatabaseHelper shared by the
 * whole process. Reads go straight to the Alarm DAO. Create, createOrUpdate and update first
 * replace quote characters in the alarm's name fields with spaces. Every write, including delete,
 * then notifies registered listeners on the main thread. Listeners are held through weak
 * references, so registering does not keep them alive. Database errors are rethrown as
 * IllegalStateException, except in getAlarmCount, which logs and returns a sentinel.
 */
package com.priritec.alarmlib.core.database.configuration;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import com.j256.ormlite.dao.Dao;
import com.priritec.alarmlib.MusicAlarmApp;
import com.priritec.alarmlib.core.database.entity.Alarm;
import com.priritec.alarmlib.core.utils.AlarmLog;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class AppStorage {

    private static final String TAG = "AlarmLib.AppStorage";

    /**
     * volatile so a thread that skips the lock in get still sees a helper assigned by another
     * thread.
     */
    private static volatile DatabaseHelper helper;
    private static ReentrantLock lock = new ReentrantLock();

    /**
     * A listener that is garbage collected drops out without unregistering; its cleared reference
     * stays in the list and is skipped at notification time.
     */
    private static List<WeakReference<AlarmChangeListener>> alarmChangeListeners = new ArrayList<>();
    /**
     * Held by register and unregister while they walk or change the listener list.
     */
    private static ReentrantLock listenerLock = new ReentrantLock();

    /**
     * Double-checked lazy creation under a lock; the outer check skips locking once the helper
     * exists.
     */
    public static DatabaseHelper get() {
        if(helper == null) {
            lock.lock();
            try {
                if (helper == null) {
                    helper = new DatabaseHelper(MusicAlarmApp.getContext());
                }
            } finally {
                lock.unlock();
            }
        }
        return helper;
    }

    /**
     * Listeners are compared by identity. A second registration of the same instance returns
     * early, so each instance is called once per change.
     */
    public static void registerForAlarmChanges(AlarmChangeListener changeListener) {
        try{
            listenerLock.lock();
            for(WeakReference<AlarmChangeListener> l : alarmChangeListeners)
                if(changeListener == l.get())
                    return;

            alarmChangeListeners.add(new WeakReference<>(changeListener));
        }finally {
            listenerLock.unlock();
        }
    }

    /**
     * Removes only the first entry that points to this exact instance. Cleared entries are left in
     * place, and an unknown listener leaves the list unchanged.
     */
    public static void unRegisterForAlarmChanges(AlarmChangeListener changeListener) {
        try{
            listenerLock.lock();
            Iterator<WeakReference<AlarmChangeListener>> iterator  = alarmChangeListeners.iterator();
            while (iterator.hasNext()){
                AlarmChangeListener change = iterator.next().get();
                if(change != null) {
                    if (changeListener == change) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }finally {
            listenerLock.unlock();
        }
    }

    /**
     * A null result from the DAO becomes an empty list. Any failure is logged before it is
     * rethrown.
     */
    @NonNull
    public static List<Alarm> getAllAlarms() {
        try {
            List<Alarm> alarms = get().getAlarmDao().queryForAll();
            return alarms == null ? new ArrayList<Alarm>() : alarms;
        } catch (Exception e) {
            AlarmLog.log(e);
            throw new IllegalStateException(e);
        }
    }

    /**
     * On the main thread, listeners run before the write method returns. From any other thread
     * they are posted and run later, after the caller has moved on.
     */
    private static void notifyAlarmListeners() {
        if(Thread.currentThread() == Looper.getMainLooper().getThread())
            notifyListeners();
        else
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyListeners();
                }
            });
    }

    /**
     * Calls each listener that is still reachable, in registration order.
     */
    static void notifyListeners() {
        for(WeakReference<AlarmChangeListener> changeListener : alarmChangeListeners) {
            AlarmChangeListener listener = changeListener.get();
            if (listener != null)
                listener.onAlarmChange();
        }
    }

    /**
     * The alarm is escaped before it is inserted, so the stored names never contain quotes.
     */
    public static void createAlarm(Alarm alarm) {
        try {
            escapeSpecial(alarm);
            get().getAlarmDao().create(alarm);
            notifyAlarmListeners();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static Alarm getAlarmById(int id) {
        try {
            return get().getAlarmDao().queryForId(id);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void deleteAlarm(Alarm alarm) {
        try {
            get().getAlarmDao().delete(alarm);
            notifyAlarmListeners();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the last row in queryForAll order, or null when no alarms exist. For example, with
     * three rows it returns the one at index 2.
     */
    public static Alarm getLastActive() {
        List<Alarm> alarms = getAllAlarms();
        return alarms.isEmpty() ? null : alarms.get(alarms.size() - 1);
    }

    /**
     * Returns true when a new row was inserted and false when an existing row was updated.
     * Listeners are notified in both cases.
     */
    @CheckResult
    public static boolean createOrUpdate(Alarm alarm) {
        try {
            escapeSpecial(alarm);
            Dao.CreateOrUpdateStatus status = get().getAlarmDao().createOrUpdate(alarm);
            notifyAlarmListeners();
            return status.isCreated();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Only SQLException is wrapped here; unchecked exceptions pass through unchanged.
     */
    public static void update(Alarm alarm){
        try {
            escapeSpecial(alarm);
            get().getAlarmDao().update(alarm);
            notifyAlarmListeners();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Changes the caller's object in place. Every ' and " in the author, melody name and alarm
     * name becomes a space, so Don't becomes Don t. A null alarm or null field is left alone.
     */
    private static void escapeSpecial(Alarm alarm) {
        if(alarm != null){
            if(alarm.getMelodyAuthor() != null)
                alarm.setMelodyAuthor(alarm.getMelodyAuthor().replaceAll("'", " ").
                        replaceAll("\"", " "));
            if(alarm.getMelodyName() != null)
                alarm.setMelodyName(alarm.getMelodyName().replaceAll("'", " ").
                        replaceAll("\"", " "));
            if(alarm.getName() != null)
                alarm.setName(alarm.getName().replaceAll("'", " ").
                        replaceAll("\"", " "));
        }
    }

    /**
     * Returns at once. One new thread updates the alarms in list order, and each update posts its
     * own listener notification. An exception stops the remaining updates and is thrown on that
     * thread, not to the caller.
     */
    public static void updateAlarmsAsync(final List<Alarm> toDisable) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (Alarm disabled : toDisable)
                    try {
                        AppStorage.update(disabled);
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
            }
        }).start();
    }

    public static int getAlarmCount() {
        Dao<Alarm, Integer> alarmDao = get().getAlarmDao();
        long count;
        try{
            count = alarmDao.countOf();
        }catch (Exception e){
            AlarmLog.log(e);
            // Return the largest possible count rather than crashing.
            return Integer.MAX_VALUE;
        }

        // countOf returns a long; the cast keeps it as an int for callers.
        return (int) count;
    }
}
