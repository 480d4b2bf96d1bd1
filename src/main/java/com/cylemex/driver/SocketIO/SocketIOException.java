/*
 * Checked error given to onError, carrying text and an optional cause.
 */
package com.cylemex.driver.SocketIO;

public class SocketIOException extends Exception {

    public SocketIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
