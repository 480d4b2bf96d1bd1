/*
 * Lets a message handler reply to the sender with any acknowledgement arguments.
 */
package com.cylemex.driver.SocketIO;

public interface IOAcknowledge {

    public void ack(Object... args);
}
