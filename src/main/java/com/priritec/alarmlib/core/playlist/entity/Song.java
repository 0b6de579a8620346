/*
 * Abstract music entity exposing a song name that subclasses fill in.
 */
package com.priritec.alarmlib.core.playlist.entity;

public abstract class Song extends MusicRepositoryEntity {

    protected String name;

    public String getName() {
        return name;
    }
}
