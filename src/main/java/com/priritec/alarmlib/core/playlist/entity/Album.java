/*
 * Abstract music entity exposing a name and release year, both filled in by subclasses.
 */
package com.priritec.alarmlib.core.playlist.entity;

public abstract class Album extends MusicRepositoryEntity {
    protected String name;
    protected int year;

    public String getName(){
        return name;
    }

    public int getYear(){
        return year;
    }
}
