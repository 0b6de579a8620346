/*
 * Generic wrapper holding one private data value of type T.
 */
package com.priritec.alarmlib.core.playlist;

public class RepositoryResponse<T> {

    private T data;
}
