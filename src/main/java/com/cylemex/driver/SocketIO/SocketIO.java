/*
 * Wraps a Socket.IO client socket and turns its events into calls on an IOCallback. The
 * constructor only builds the socket. connect registers the listeners and then opens the
 * connection, so nothing reaches the callback before connect is called. Each call to connect adds
 * another set of listeners, so it is meant to run once per instance.
 */
package com.cylemex.driver.SocketIO;

import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.transports.WebSocket;

public class SocketIO {

    private Socket socket;

    public SocketIO(String url) throws MalformedURLException {
        IO.Options options = new IO.Options();
        // each SocketIO is its own connection, a websocket from the start so that what is sent
        // before and after the connect arrives in order; a failed one is reported once to onError
        options.forceNew = true;
        options.reconnection = false;
        options.transports = new String[]{WebSocket.NAME};
        // The string is parsed by java.net.URL first, so a bad URL throws MalformedURLException. A
        // URISyntaxException from toURI is rethrown as that same type with its message, which
        // leaves the caller one exception to catch.
        try {
            socket = IO.socket(new URL(url).toURI(), options);
        } catch (URISyntaxException e) {
            throw new MalformedURLException(e.getMessage());
        }
    }

    public void connect(final IOCallback callback) {
        socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                callback.onConnect();
            }
        });
        socket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                callback.onDisconnect();
            }
        });
        Emitter.Listener onError = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // With no argument the cause is null and the message becomes the text "null". Only
                // a Throwable is kept as the exception's cause.
                Object cause = args.length > 0 ? args[0] : null;
                callback.onError(new SocketIOException(String.valueOf(cause),
                        cause instanceof Throwable ? (Throwable) cause : null));
            }
        };
        socket.on(Socket.EVENT_CONNECT_ERROR, onError);
        socket.on(Socket.EVENT_ERROR, onError);
        socket.on(Socket.EVENT_MESSAGE, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Object data = args.length > 0 ? args[0] : null;
                // A JSONObject payload goes to the object overload. Anything else, including null,
                // is passed on as its String.valueOf text. The second argument is always null.
                if (data instanceof JSONObject) {
                    callback.onMessage((JSONObject) data, null);
                } else {
                    callback.onMessage(String.valueOf(data), null);
                }
            }
        });
        socket.connect();
    }

    public void emit(String event, Object... args) {
        socket.emit(event, args);
    }

    public void disconnect() {
        socket.disconnect();
    }
}
