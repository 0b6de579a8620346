/*
 * Abstract music entity exposing a name that subclasses fill in.
 */
package com.priritec.alarmlib.core.playlist.entity;

public abstract class Playlist extends MusicRepositoryEntity {

    protected String name;

    public String getName(){
        return name;
    }
}
