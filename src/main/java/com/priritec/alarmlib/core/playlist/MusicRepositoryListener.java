package com.priritec.alarmlib.core.playlist;

/**
 * Callbacks for an asynchronous repository request; T is the data type delivered.
 */
public interface MusicRepositoryListener<T> {

    /**
     * The token refresh could not be completed
     */
    void onTokenRefreshError(final Exception e);

    void onNoData();

    void onError(final Exception e);

    void onData(T data);
}
