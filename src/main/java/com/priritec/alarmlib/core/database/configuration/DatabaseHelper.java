/*
 * Opens the app's SQLite file through ORMLite and creates the Alarm, StatsEntry and
 * MelodyFrequencyEntry tables on first open. Older schemas are migrated step by step up to
 * DATABASE_VERSION. Each entity's DAO is created on its first request and cached on the helper
 * instance, which AppStorage shares process-wide.
 */
package com.priritec.alarmlib.core.database.configuration;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.priritec.alarmlib.core.database.entity.Alarm;
import com.priritec.alarmlib.core.database.entity.stats.MelodyFrequencyEntry;
import com.priritec.alarmlib.core.database.entity.stats.StatsEntry;
import com.priritec.alarmlib.core.utils.AlarmLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Database helper class used to manage the creation and upgrading of your database. 
 * This class also usually provides the DAOs used by the other classes.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	// the DAO object we use to access the Alarm table
	private Dao<Alarm, Integer> mAlarmDao = null;
    /**
     * Like the alarm DAO, these stay null until their getter first succeeds.
     */
    private Dao<StatsEntry, Integer> statsEntryDao = null;
    private Dao<MelodyFrequencyEntry, Integer> mfDao = null;

	// name of the database file
	private static final String DATABASE_NAME = "PowerampAlarm.sqlite";
	/**
	 * Raising this makes onUpgrade run with the stored version. A new step goes in its switch as a
	 * case numbered by the old version.
	 */
	private static final int DATABASE_VERSION = 6;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Errors are logged and rethrown, so a failed table creation records no version and is tried
	 * again on the next open.
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {

		try {
			TableUtils.createTableIfNotExists(connectionSource, Alarm.class);
            TableUtils.createTableIfNotExists(connectionSource, StatsEntry.class);
            TableUtils.createTableIfNotExists(connectionSource, MelodyFrequencyEntry.class);
		} catch (Exception e) {
            AlarmLog.log(e);
            throw new IllegalStateException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
            // ALTER statements are collected here and run after the switch. The table creation and
            // drops in cases 2 and 3 execute immediately, so they happen before any collected
            // ALTER.
            List<String> allSql = new ArrayList<>();
			// No case ends with break, so a database runs its own step and every later one. For
			// example, version 3 drops and recreates both stats tables, then adds melodyAuthor and
			// shuffle. Versions outside 1 to 5 match no case and change nothing.
			switch(oldVersion) {
				case 1:
                    allSql.add("alter table Alarm add column `playUri` VARCHAR");
                    allSql.add("alter table Alarm add column `melodyName` VARCHAR");
                    allSql.add("alter table Alarm add column `melodyType` VARCHAR");
                    allSql.add("alter table Alarm add column `artUrl` VARCHAR");
				case 2:
                    TableUtils.createTableIfNotExists(connectionSource, StatsEntry.class);
                    TableUtils.createTableIfNotExists(connectionSource, MelodyFrequencyEntry.class);
                case 3:
                    // Passing true ignores drop errors. Any stats data stored by version 3 or
                    // earlier is discarded.
                    TableUtils.dropTable(connectionSource, StatsEntry.class, true);
                    TableUtils.dropTable(connectionSource, MelodyFrequencyEntry.class, true);
                    TableUtils.createTableIfNotExists(connectionSource, StatsEntry.class);
                    TableUtils.createTableIfNotExists(connectionSource, MelodyFrequencyEntry.class);
                case 4:
                    allSql.add("alter table Alarm add column `melodyAuthor` VARCHAR");
                case 5:
                    // Existing alarm rows get shuffle set to 1.
                    allSql.add("alter table Alarm add column `shuffle` NUMBER DEFAULT 1");
			}

            // The collected statements run in the order they were added.
            for(String sql : allSql)
                database.execSQL(sql);

		} catch (SQLException | java.sql.SQLException e) {
            AlarmLog.log(e);
            // Rethrown so the new version is not recorded and the upgrade runs again next time.
            throw new IllegalStateException(e);
		}
	}

	/**
	 * Creates the DAO on the first call and caches it. If getDao fails, the error is logged and
	 * null is returned, and the next call tries again.
	 */
	public Dao<Alarm, Integer> getAlarmDao() {
		if(mAlarmDao == null) {
			try {
				mAlarmDao = getDao(Alarm.class);
			} catch (java.sql.SQLException e) {
                AlarmLog.log(e);
			}
		}

		return mAlarmDao;
	}

    /**
     * Same lazy, cached pattern as getAlarmDao; null if creation fails.
     */
    public Dao<StatsEntry, Integer> getStatsEntryDao() {
        if(statsEntryDao == null)
            try {
                statsEntryDao = getDao(StatsEntry.class);
            } catch (java.sql.SQLException e) {
                AlarmLog.log(e);
            }
        return statsEntryDao;
    }

    /**
     * Same lazy, cached pattern; null if creation fails.
     */
    public Dao<MelodyFrequencyEntry, Integer> getMelodyFrequencyDao() {
        if(mfDao == null)
            try {
                mfDao = getDao(MelodyFrequencyEntry.class);
            } catch (java.sql.SQLException e) {
                AlarmLog.log(e);
            }

        return mfDao;
    }
}
