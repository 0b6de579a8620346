/*
 * Abstract music entity holding a name and a list of albums for subclasses.
 */
package com.priritec.alarmlib.core.playlist.entity;

import java.util.List;

public abstract class Artist extends MusicRepositoryEntity {

    protected String name;
    protected List<Album> albums;
}
