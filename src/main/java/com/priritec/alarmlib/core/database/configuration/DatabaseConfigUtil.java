package com.priritec.alarmlib.core.database.configuration;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;
import com.priritec.alarmlib.core.database.entity.Alarm;
import com.priritec.alarmlib.core.database.entity.stats.MelodyFrequencyEntry;
import com.priritec.alarmlib.core.database.entity.stats.StatsEntry;

import java.io.File;

/**
 * Generates the ORMLite config file in the res/raw directory.
 *
 * NOTE: Any time you make changes to your ORMLite classes you should
 * re-run this method and update the RAW file if necessary.
 */
public class DatabaseConfigUtil extends OrmLiteConfigUtil {

    /**
     * Every persisted entity must be listed here so the generated config covers it.
     */
    private static final Class[] classes = new Class[]{
            Alarm.class,
            StatsEntry.class,
            MelodyFrequencyEntry.class
    };

    /**
     * The path is relative, so this must be run from the project root.
     */
    public static void main(String[] args) throws Exception {
        writeConfigFile(new File("src/main/res/raw/db_config.txt"),classes);
    }
}
