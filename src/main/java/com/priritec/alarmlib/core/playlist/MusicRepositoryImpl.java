package com.priritec.alarmlib.core.playlist;

/**
 * Base class for music repository implementations.
 */
public abstract class MusicRepositoryImpl implements MusicRepository {
}
