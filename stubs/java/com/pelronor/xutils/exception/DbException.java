/*
 * Stand-in for the xutils database library's DbException.
 */
package com.pelronor.xutils.exception;

public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause);
    }
}
