// Stand-in for the app's backend (R.string.api_url = http://localhost:8089/). An in-memory HTTP
// server holding drivers, customers, orders with their package items, note categories, tickets
// and their messages. Every answer is built from that state; status and message travel in the
// JSON body (HTTP 200), as the app's Process classes read them. reset() re-seeds the state.
package com.cylemex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {

    public static final int PORT = 8089;
    static final String BASE = "http://localhost:" + PORT + "/";
    static final String ADMIN_ID = "1";

    private static HttpServer server;

    static class Driver {
        String password;
        JSONObject profile;
    }

    static class Customer {
        JSONObject profile;
        List<Double> rates = new ArrayList<>();
    }

    static class Order {
        String id, customerId, status, driverId = "";
        Set<String> offeredTo = new HashSet<>();
        JSONObject info;
        JSONArray items = new JSONArray();
    }

    static class Ticket {
        String tid, ticketid, orderId, byUserId, description, categoryId, status, addedDate;
        List<String[]> messages = new ArrayList<>(); // {fromUserId, toUserId, comments, addedDate}
    }

    static Map<String, Driver> drivers;
    static Map<String, Customer> customers;
    static Map<String, Order> orders;
    static Map<String, String> categories;
    static Map<String, Ticket> tickets;
    static Map<String, String> tokens; // loginToken -> driver uid
    static int nextTicket;

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        if (drivers == null) {
            reset();
        }
        try {
            server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        server.createContext("/", BackendServer::handle);
        server.start();
        LocationServer.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        LocationServer.stop();
    }

    public static void main(String[] args) {
        start();
        System.out.println("Backend stand-in on " + BASE);
    }

    // ---- seed ----

    public static synchronized void reset() {
        drivers = new LinkedHashMap<>();
        customers = new LinkedHashMap<>();
        orders = new LinkedHashMap<>();
        categories = new LinkedHashMap<>();
        tickets = new LinkedHashMap<>();
        tokens = new HashMap<>();
        nextTicket = 1;
        try {
            driver("11", "driver@example.com", "John", "Driver", "english");
            driver("12", "newdriver@example.com", "Nina", "New", "");
            driver("13", "busy@example.com", "Bob", "Busy", "english");

            customer("21", "Alice", "Smith", "alice@example.com", "5550101", BASE + "img/alice.png", 4, 5);
            customer("22", "Carlos", "Lopez", "carlos@example.com", "5550102", "");

            JSONObject box = item("Box", "30", "20", "5", "40", "Books", "2", "25", "img/box1.png", "img/box2.png");
            JSONObject lamp = item("Lamp", "15", "60", "3", null, "Floor lamp, fragile", "1", "15");
            JSONObject sofa = item("Sofa", "90", "80", "40", "200", "Two-seat sofa", "1", "80", "img/sofa.png");

            order("101", "21", "Pending", "", "2024-06-10", "09:30:00", "40", "Leave at the door", box, lamp).offeredTo.add("11");
            orders.get("101").offeredTo.add("12");
            order("102", "22", "Pending", "", "2024-06-11", "14:00:00", "15", "", lamp).offeredTo.add("11");
            order("103", "21", "Accepted", "11", "2024-06-12", "10:00:00", "80", "Call on arrival", sofa);
            order("104", "22", "Inprocess", "13", "2024-06-09", "08:00:00", "25", "", box);
            order("105", "22", "Complete", "11", "2024-06-01", "11:15:00", "40", "", box, lamp);
            order("106", "21", "Cancel", "11", "2024-06-02", "16:45:00", "15", "", lamp);

            categories.put("1", "Delivery issue");
            categories.put("2", "Customer issue");
            categories.put("3", "Package issue");
            categories.put("4", "Other");

            Ticket t = ticket("105", "11", "3", "Box was wet on arrival", "2024-06-01 12:00:00");
            t.messages.add(new String[]{"11", ADMIN_ID, "The box got wet in the rain.", "2024-06-01 12:01:00"});
            t.messages.add(new String[]{ADMIN_ID, "11", "Thanks, we will contact the customer.", "2024-06-01 12:30:00"});
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static void driver(String uid, String email, String first, String last, String language) throws JSONException {
        Driver d = new Driver();
        d.password = "secret";
        d.profile = obj("uid", uid, "roleId", "3", "email", email, "deviceToken", "", "deviceType", "2",
                "forgotToken", "", "firstName", first, "lastName", last, "dateOfBirth", "1985-04-12",
                "mobileNo", "555010" + uid, "address", "1 Depot Road", "city", "Springfield", "state", "IL",
                "zipCode", "62701", "accountStatus", "Active", "activationCode", "", "refferalCode", "DRV" + uid,
                "refferalUserId", "", "image", "", "createdAt", "2024-01-01 08:00:00",
                "updatedAt", "2024-01-01 08:00:00", "language", language);
        drivers.put(uid, d);
    }

    static void customer(String uid, String first, String last, String email, String mobile, String image,
                         double... rates) throws JSONException {
        Customer c = new Customer();
        c.profile = obj("firstName", first, "lastName", last, "email", email, "mobileNo", mobile,
                "address", "42 Elm Street", "city", "Springfield", "state", "IL", "country", "USA",
                "zipCode", "62704", "image", image);
        for (double r : rates) {
            c.rates.add(r);
        }
        customers.put(uid, c);
    }

    static JSONObject item(String name, String width, String height, String weight, String length, String desc,
                           String quantity, String amount, String... images) throws JSONException {
        JSONObject o = obj("packageName", name, "width", width, "height", height, "weight", weight,
                "description", desc, "quentity", quantity, "estimateAmount", amount);
        if (length != null) {
            o.put("length", length);
        }
        for (int i = 1; i <= 5; i++) {
            boolean has = i <= images.length;
            o.put("image" + i, has ? BASE + images[i - 1] : "");
            o.put("image_thumb" + i, has ? BASE + images[i - 1].replace(".png", "_thumb.png") : "");
        }
        return o;
    }

    static Order order(String id, String customerId, String status, String driverId, String date, String time,
                       String price, String notes, JSONObject... items) throws JSONException {
        Order o = new Order();
        o.id = id;
        o.customerId = customerId;
        o.status = status;
        o.driverId = driverId;
        int n = Integer.parseInt(id) % 100;
        o.info = obj("fromAddress", n + " Oak Avenue, Springfield", "toAddress", n + " Pine Street, Springfield",
                "scheduleDate", date, "scheduleTime", time, "totalPrice", price,
                "fromLat", "39.78" + n, "fromLng", "-89.65" + n, "toLat", "39.80" + n, "toLng", "-89.62" + n,
                "notes", notes);
        for (JSONObject item : items) {
            o.items.put(item);
        }
        orders.put(id, o);
        return o;
    }

    static Ticket ticket(String orderId, String byUserId, String categoryId, String description, String date) {
        Ticket t = new Ticket();
        t.tid = String.valueOf(nextTicket++);
        t.ticketid = "TK" + (1000 + Integer.parseInt(t.tid));
        t.orderId = orderId;
        t.byUserId = byUserId;
        t.categoryId = categoryId;
        t.description = description;
        t.status = "Open";
        t.addedDate = date;
        tickets.put(t.tid, t);
        return t;
    }

    // ---- views of the state ----

    static JSONObject tripJson(Order o) throws JSONException {
        JSONObject c = customers.get(o.customerId).profile;
        JSONObject t = new JSONObject(o.info.toString());
        t.put("orderId", o.id);
        t.put("userid", o.customerId);
        t.put("firstName", c.getString("firstName"));
        t.put("lastName", c.getString("lastName"));
        t.put("image", c.getString("image"));
        t.put("orderStatus", o.status);
        // the item list travels as a string whose quotes are escaped with backslashes
        t.put("itemLists", o.items.toString().replace("\"", "\\\""));
        return t;
    }

    static String avgrate(Customer c) {
        if (c.rates.isEmpty()) {
            return "";
        }
        double sum = 0;
        for (double r : c.rates) {
            sum += r;
        }
        return String.format(java.util.Locale.US, "%.1f", sum / c.rates.size());
    }

    static String[] names(String uid) throws JSONException {
        if (ADMIN_ID.equals(uid)) {
            return new String[]{"Support", "Team"};
        }
        JSONObject p = drivers.containsKey(uid) ? drivers.get(uid).profile : customers.get(uid).profile;
        return new String[]{p.getString("firstName"), p.getString("lastName")};
    }

    static JSONObject ticketJson(Ticket t) throws JSONException {
        return obj("tid", t.tid, "orderId", t.orderId, "ticketid", t.ticketid, "byUserId", t.byUserId,
                "description", t.description, "noteCategoryId", t.categoryId, "status", t.status,
                "addedDate", t.addedDate, "title", categories.get(t.categoryId));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- HTTP ----

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        try {
            if (path.equals("legal")) {
                send(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>Terms and privacy</h1>"
                        + "<p>Stand-in legal page of the driver app.</p></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("img/") && path.endsWith(".png")) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
                send(ex, 200, "image/png", png.toByteArray());
                return;
            }
            Map<String, String> p = form(ex);
            JSONObject answer;
            synchronized (BackendServer.class) {
                answer = api(path, p, ex.getRequestHeaders().getFirst("Authorization"));
            }
            if (answer == null) {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    static JSONObject ok(String message) throws JSONException {
        return obj("status", "200", "message", message);
    }

    static JSONObject fail(String message) throws JSONException {
        return obj("status", "400", "message", message);
    }

    static JSONObject api(String path, Map<String, String> p, String auth) throws JSONException {
        if (path.equals("login")) {
            return login(p);
        }
        if (path.equals("forgetpassword")) {
            for (Driver d : drivers.values()) {
                if (d.profile.getString("email").equalsIgnoreCase(p.getOrDefault("emailId", "").trim())) {
                    return ok("A link to reset your password has been sent to your email.");
                }
            }
            return fail("This email is not registered.");
        }
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
        String uid = tokens.get(token);
        if (uid == null) {
            return obj("status", "401", "message", "Your session has expired.");
        }
        Driver me = drivers.get(uid);
        switch (path) {
            case "logout":
                tokens.remove(token);
                return ok("Logged out successfully.");
            case "getassignlist":
            case "getAllTrip": {
                boolean requests = path.equals("getassignlist");
                JSONArray data = new JSONArray();
                for (Order o : orders.values()) {
                    if (requests ? o.status.equals("Pending") && o.offeredTo.contains(uid) : o.driverId.equals(uid)) {
                        data.put(tripJson(o));
                    }
                }
                if (requests && data.length() == 0) {
                    return fail("No request found.");
                }
                return ok("").put("data", data);
            }
            case "acceptOrdenyTrip": {
                Order o = orders.get(p.get("orderId"));
                if (o == null || !o.status.equals("Pending") || !o.offeredTo.contains(uid)) {
                    return fail("This request is no longer available.");
                }
                if ("Y".equals(p.get("accept"))) {
                    o.status = "Accepted";
                    o.driverId = uid;
                    o.offeredTo.clear();
                    return ok("Trip accepted.");
                }
                o.offeredTo.remove(uid);
                return ok("Trip denied.");
            }
            case "startTrip": {
                Order o = orders.get(p.get("orderId"));
                if (o == null || !o.driverId.equals(uid) || !o.status.equals("Accepted")) {
                    return fail("This trip cannot be started.");
                }
                o.status = "Inprocess";
                return ok("Trip started.");
            }
            case "addRating": {
                Customer c = customers.get(p.get("userid"));
                if (c == null) {
                    return fail("Customer not found.");
                }
                c.rates.add(Double.parseDouble(p.getOrDefault("rate", "0")));
                return ok("Thank you for your rating.");
            }
            case "changeLanguage":
                me.profile.put("language", p.getOrDefault("language", ""));
                return ok("Language changed.");
            case "noteCategory": {
                JSONArray data = new JSONArray();
                for (Map.Entry<String, String> e : categories.entrySet()) {
                    data.put(obj("id", e.getKey(), "categoryName", e.getValue()));
                }
                return ok("").put("data", data);
            }
            case "addNote": {
                Order o = orders.get(p.get("orderId"));
                if (o == null || !o.driverId.equals(uid) || !categories.containsKey(p.get("categoryId"))) {
                    return fail("The note could not be added.");
                }
                if (p.getOrDefault("note", "").trim().isEmpty()) {
                    return fail("Please enter a note.");
                }
                ticket(o.id, uid, p.get("categoryId"), p.get("note").trim(), now());
                return ok("Note added successfully.");
            }
            case "noteNoteOrder": {
                JSONArray data = new JSONArray();
                for (Order o : orders.values()) {
                    Ticket last = null;
                    for (Ticket t : tickets.values()) {
                        if (t.orderId.equals(o.id) && t.byUserId.equals(uid)) {
                            last = t;
                        }
                    }
                    if (last != null) {
                        JSONObject n = tripJson(o);
                        n.remove("itemLists");
                        data.put(n.put("ticketid", last.ticketid).put("tid", last.tid));
                    }
                }
                return ok("").put("data", data);
            }
            case "OrderTickets": {
                JSONArray data = new JSONArray();
                for (Ticket t : tickets.values()) {
                    if (t.orderId.equals(p.get("orderId")) && t.byUserId.equals(uid)) {
                        data.put(ticketJson(t));
                    }
                }
                if (data.length() == 0) {
                    return fail("No ticket found.");
                }
                return ok("").put("data", data);
            }
            case "ConversationByUser": {
                Ticket t = tickets.get(p.get("ticketId"));
                if (t == null || !t.byUserId.equals(uid)) {
                    return fail("Ticket not found.");
                }
                JSONArray data = new JSONArray();
                for (String[] m : t.messages) {
                    String[] from = names(m[0]);
                    String[] to = names(m[1]);
                    data.put(obj("addedDate", m[3], "comments", m[2], "fromFirstName", from[0], "fromLastName", from[1],
                            "fromUserId", m[0], "isAdmin", ADMIN_ID.equals(m[0]) ? "yes" : "no",
                            "toFirstName", to[0], "toLastName", to[1], "toUserId", m[1]));
                }
                return ok("").put("data", data);
            }
            case "replyToOrderTickets": {
                Ticket t = tickets.get(p.get("ticketId"));
                if (t == null || !t.byUserId.equals(uid)) {
                    return fail("Ticket not found.");
                }
                if (p.getOrDefault("comments", "").trim().isEmpty()) {
                    return fail("Please enter a message.");
                }
                t.messages.add(new String[]{uid, ADMIN_ID, p.get("comments").trim(), now()});
                return ok("Message sent.");
            }
            default:
                if (path.startsWith("customerDetail/")) {
                    Customer c = customers.get(path.substring("customerDetail/".length()));
                    if (c == null) {
                        return fail("Customer not found.");
                    }
                    JSONObject data = new JSONObject(c.profile.toString()).put("Avgrate", avgrate(c));
                    return ok("").put("data", data);
                }
                return null;
        }
    }

    static JSONObject login(Map<String, String> p) throws JSONException {
        String email = p.getOrDefault("email", "").trim();
        for (Driver d : drivers.values()) {
            if (d.profile.getString("email").equalsIgnoreCase(email)) {
                if (!d.password.equals(p.get("password"))) {
                    break;
                }
                String uid = d.profile.getString("uid");
                String token = UUID.randomUUID().toString();
                tokens.put(token, uid);
                d.profile.put("deviceToken", p.getOrDefault("deviceToken", ""));
                d.profile.put("deviceType", p.getOrDefault("deviceType", "2"));
                JSONObject data = new JSONObject(d.profile.toString());
                data.put("loginToken", token);
                data.put("activeTrip", "");
                for (Order o : orders.values()) {
                    if (o.driverId.equals(uid) && o.status.equals("Inprocess")) {
                        data.put("activeTrip", tripJson(o));
                    }
                }
                return obj("status", "200", "message", "Login successful.", "data", data);
            }
        }
        return fail("Invalid email or password.");
    }
}
