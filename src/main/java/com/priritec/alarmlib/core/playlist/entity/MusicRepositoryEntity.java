/*
 * Serializable base for music items. Construction stamps lastUpdated with the current time,
 * setUpdatedNow refreshes it, and subclasses supply the identifier.
 */
package com.priritec.alarmlib.core.playlist.entity;

import java.io.Serializable;

import org.joda.time.DateTime;

public abstract class MusicRepositoryEntity implements Serializable {

    protected DateTime lastUpdated;

    public MusicRepositoryEntity(){
        setUpdatedNow();
    }

    public DateTime getLastUpdated() {
        return lastUpdated;
    }

    public void setUpdatedNow(){
        lastUpdated = DateTime.now();
    }

    public abstract String getIdentifier();
}
