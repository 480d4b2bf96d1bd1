/*
 * Receives a SocketIO connection's events: JSON or text messages, named events, errors, connect
 * and disconnect, with an IOAcknowledge for replies.
 */
package com.cylemex.driver.SocketIO;

import org.json.JSONObject;

public interface IOCallback {
   
   public void onMessage(JSONObject json, IOAcknowledge ack);
   
   public void onMessage(String data, IOAcknowledge ack);

   public void onError(SocketIOException socketIOException);

   public void onDisconnect();

   public void onConnect();

   public void on(String event, IOAcknowledge ack, Object ... args);
   
}
