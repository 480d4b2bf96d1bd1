// Stand-in for the location server that LocationChangeService streams to (Utils.SOCKET_SERVER_URL):
// a socket.io server on localhost:3000 that keeps, for each driver id, the last lat/lng sent with
// "cylemex_location". Started by BackendServer.start(); tests read it with lastPosition(driverId)
// and connectedClients().
package com.cylemex.stubs;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LocationServer {

    private static final Map<String, double[]> positions = new ConcurrentHashMap<>();
    private static SocketIOServer server;

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        Configuration config = new Configuration();
        config.setHostname("localhost");
        config.setPort(3000);
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        // the app emits a JSON object {id, lat, lng}; lat and lng come as strings
        server.addEventListener("cylemex_location", Map.class, (client, data, ack) ->
                positions.put(String.valueOf(data.get("id")), new double[]{
                        Double.parseDouble(String.valueOf(data.get("lat"))),
                        Double.parseDouble(String.valueOf(data.get("lng")))}));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** The session ids of the clients connected now. */
    public static Set<UUID> connectedClients() {
        Set<UUID> ids = new HashSet<>();
        for (SocketIOClient client : server.getAllClients()) {
            ids.add(client.getSessionId());
        }
        return ids;
    }

    public static double[] lastPosition(String driverId) {
        return positions.get(driverId);
    }
}
