/*
 * Runs an HTTP server on the loopback address whose state lives in memory maps, filled from the
 * seed.json resource in the constructor and then changed by the requests it serves. Call start()
 * before getUrl(), which is null until then; a later start() after stop() binds the port of the
 * previous URL again. Each request goes through serve(), which records its method and path,
 * answers Images and Videos paths with stored bytes without checking credentials, and gives every
 * other path that lacks a Basic Authorization header a 401. The rest go to route(), which matches
 * the method plus the first one or two path segments: a null answer becomes 404, NO_BODY an empty
 * 200, and anything else a JSON 200; a NumberFormatException, as from town() or a non-numeric id,
 * gives 404, and any other exception gives 400. serve() and the getters are synchronized, so a
 * getter never runs while a request is being handled.
 */
package com.beldetec.altoalcrimen.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Stand-in for the app's REST backend (https://backend.example/api), which can't be had here: a
 * small HTTP server on a loopback address that serves the calls the app makes, with its state in
 * memory, started from seed.json. Its output lists each request, and the validation codes it
 * would e-mail.
 */
public class BackendServer {

    private static final String DATE = "yyyy-MM-dd'T'HH:mm:ss";
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * What route() answers for a call that succeeds with no body.
     */
    private static final Object NO_BODY = new Object();

    private final ObjectMapper mapper = new ObjectMapper();
    private final Random random = new Random();
    private final List<Map<String, Object>> towns;
    private final Map<String, List<Map<String, Object>>> subtypesByCategory = new LinkedHashMap<String, List<Map<String, Object>>>();
    private final Map<String, Map<String, Object>> categories = new LinkedHashMap<String, Map<String, Object>>();
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<String, Map<String, Object>>();
    private final Map<String, String> codes = new LinkedHashMap<String, String>();
    private final Map<Integer, Map<String, Object>> events = new LinkedHashMap<Integer, Map<String, Object>>();
    private final Map<Integer, Map<String, Object>> notifications = new LinkedHashMap<Integer, Map<String, Object>>();
    private final Map<Integer, byte[]> images = new LinkedHashMap<Integer, byte[]>();
    private final Map<Integer, byte[]> videos = new LinkedHashMap<Integer, byte[]>();
    private final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
    private final List<String> requests = new ArrayList<String>();
    private HttpServer server;
    private String url;

    @SuppressWarnings("unchecked")
    public BackendServer() throws IOException {
        Map<String, Object> seed = mapper.readValue(BackendServer.class.getResourceAsStream("seed.json"), Map.class);
        towns = (List<Map<String, Object>>) seed.get("towns");
        for (Map.Entry<String, Object> category : ((Map<String, Object>) seed.get("categories")).entrySet()) {
            Map<String, Object> value = (Map<String, Object>) category.getValue();
            categories.put(category.getKey(), map("id", Integer.valueOf(category.getKey()), "name", value.get("name")));
            subtypesByCategory.put(category.getKey(), (List<Map<String, Object>>) value.get("subtypes"));
        }
        for (Map<String, Object> n : (List<Map<String, Object>>) seed.get("notifications")) {
            int id = (Integer) n.get("id");
            notifications.put(id, map("id", id, "description", n.get("description"), "imagepath", "",
                    "date", format(new Date(System.currentTimeMillis() - (Integer) n.get("daysAgo") * DAY)),
                    "numberofcomments", 0, "confirmations", 0, "towns", town((Integer) n.get("town"))));
        }
        for (Map<String, Object> e : (List<Map<String, Object>>) seed.get("events")) {
            addEvent((Integer) e.get("idtype"), (Integer) e.get("idsubtype"), (String) e.get("description"),
                    format(new Date(System.currentTimeMillis() - (Integer) e.get("daysAgo") * DAY)),
                    (String) e.get("latitude"), (String) e.get("longitude"));
        }
    }

    /**
     * Starts on a free port of the loopback address; the app's root URL is then getUrl(). Started
     * again after stop(), it takes the same port, as a server that is back after a network failure.
     */
    public BackendServer start() throws IOException {
        int port = url == null ? 0 : URI.create(url).getPort();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/api";
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return url;
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] body = read(exchange.getRequestBody());
        requests.add(method + " " + path);
        int status;
        Object answer = null;
        String[] p = path.replaceFirst("^/api", "").split("/", -1);
        try {
            if (p.length > 2 && (p[1].equals("Images") || p[1].equals("Videos"))) {
                boolean isImage = p[1].equals("Images");
                byte[] file = (isImage ? images : videos).get(Integer.valueOf(p[2].replace(".png", "")));
                exchange.getResponseHeaders().set("Content-Type", isImage ? "image/png" : "application/octet-stream");
                exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
                if (file != null) {
                    exchange.getResponseBody().write(file);
                }
                exchange.close();
                System.out.println("backend: " + method + " " + path);
                return;
            }
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.startsWith("Basic ")) {
                status = 401;
            } else {
                answer = route(method, p, body);
                status = answer == null ? 404 : 200;
            }
        } catch (NumberFormatException e) {
            status = 404;
        } catch (Exception e) {
            e.printStackTrace();
            status = 400;
        }
        System.out.println("backend: " + method + " " + path + " -> " + status);
        byte[] out = status == 200 && answer != NO_BODY ? mapper.writeValueAsBytes(answer) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        OutputStream stream = exchange.getResponseBody();
        stream.write(out);
        exchange.close();
    }

    /**
     * The answer to one call, NO_BODY for a call that answers nothing, or null for an unknown id.
     */
    @SuppressWarnings("unchecked")
    private Object route(String method, String[] p, byte[] body) throws Exception {
        String call = method + " " + p[1] + (p.length > 2 ? "/" + p[2] : "");
        if (call.equals("GET EventSubType/EventSubTypesWithCategory")) {
            return subtypesByCategory;
        } else if (call.equals("GET Town")) {
            return towns;
        } else if (call.equals("GET User/TownsOfUser")) {
            Map<String, Object> user = users.get(p[3]);
            return user == null ? null : user.get("towns");
        } else if (call.equals("POST User/SetTownsToUser")) {
            Map<String, Object> request = mapper.readValue(body, Map.class);
            Map<String, Object> user = users.get(request.get("token"));
            if (user == null) {
                return null;
            }
            List<Object> userTowns = new ArrayList<Object>();
            for (Integer id : (List<Integer>) request.get("towns")) {
                userTowns.add(town(id));
            }
            user.put("towns", userTowns);
            return NO_BODY;
        } else if (call.equals("POST User")) {
            Map<String, Object> user = mapper.readValue(body, Map.class);
            Map<String, Object> known = users.get(user.get("token"));
            user.put("towns", known != null ? known.get("towns") : new ArrayList<Object>());
            users.put((String) user.get("token"), user);
            return NO_BODY;
        } else if (call.equals("GET User/GenerateCode")) {
            String code = String.valueOf(1000 + random.nextInt(9000));
            codes.put(p[3], code);
            System.out.println("backend: validation code for " + p[3] + " is " + code);
            return NO_BODY;
        } else if (call.equals("GET User/ValidateCode")) {
            return p[4].equals(codes.get(p[3]));
        } else if (call.equals("POST EmergencyTel/Edit")) {
            Map<String, Object> numbers = mapper.readValue(body, Map.class);
            Map<String, Object> user = users.get(numbers.remove("token"));
            if (user == null) {
                return null;
            }
            user.putAll(numbers);
            return NO_BODY;
        } else if (call.equals("POST Events")) {
            Map<String, Object> request = mapper.readValue(body, Map.class);
            Map<String, Object> e = (Map<String, Object>) request.get("Event");
            Map<String, Object> event = addEvent((Integer) e.get("idtype"), (Integer) e.get("idsubtype"),
                    (String) e.get("description"), format(parseAppDate((String) e.get("date"))),
                    (String) e.get("latitude"), (String) e.get("longitude"));
            if (event == null) {
                return null;
            }
            int id = (Integer) event.get("id");
            if (e.get("image") != null) {
                images.put(id, mapper.convertValue(e.get("image"), byte[].class));
                event.put("imagepath", url + "/Images/" + id + ".png");
            }
            if (e.get("videos") != null) {
                videos.put(id, mapper.convertValue(e.get("videos"), byte[].class));
                event.put("videospath", url + "/Videos/" + id);
            }
            event.put("token", ((Map<String, Object>) request.get("User")).get("token"));
            return map("success", true, "eventId", id, "imagePath", event.get("imagepath"), "videosPath", event.get("videospath"));
        } else if (call.equals("GET Events/DateRange")) {
            return eventsNear(Double.parseDouble(p[3]), Double.parseDouble(p[4]), p[5], p[6]);
        } else if (call.equals("POST Events/ConfirmEvent")) {
            return count(events.get(Integer.valueOf(p[3])), "confirmations");
        } else if (method.equals("GET") && p[1].equals("Events") && p.length == 3) {
            return events.get(Integer.valueOf(p[2]));
        } else if (call.equals("GET Comments/EventId")) {
            return commentsOf("eventid", Integer.valueOf(p[3]), events);
        } else if (call.equals("GET Comments/NotificationID")) {
            return commentsOf("notificationid", Integer.valueOf(p[3]), notifications);
        } else if (call.equals("POST Comments")) {
            Map<String, Object> comment = mapper.readValue(body, Map.class);
            Map<String, Object> item = comment.containsKey("eventid") ? events.get(comment.get("eventid"))
                    : notifications.get(comment.get("notificationid"));
            if (item == null) {
                return null;
            }
            comment.put("date", format(new Date()));
            comments.add(comment);
            return count(item, "numberofcomments");
        } else if (call.equals("GET Notifications/GetByUserId")) {
            return notificationsOf(users.get(p[3]));
        } else if (call.equals("POST Notifications/ConfirmNotification")) {
            Map<String, Object> request = mapper.readValue(body, Map.class);
            return count(notifications.get(request.get("id")), "confirmations");
        } else if (method.equals("GET") && p[1].equals("Notifications") && p.length == 3) {
            return notifications.get(Integer.valueOf(p[2]));
        }
        return null;
    }

    private Map<String, Object> addEvent(int type, int subtype, String description, String date, String latitude, String longitude) {
        Map<String, Object> subtypeOf = null;
        List<Map<String, Object>> subtypes = subtypesByCategory.get(String.valueOf(type));
        for (Map<String, Object> s : subtypes == null ? new ArrayList<Map<String, Object>>() : subtypes) {
            if (s.get("id").equals(subtype)) {
                subtypeOf = s;
            }
        }
        if (subtypeOf == null) {
            return null;
        }
        int id = events.size() + 1;
        Map<String, Object> event = map("id", id, "description", description, "imagepath", "", "videospath", "",
                "date", date, "latitude", latitude, "longitude", longitude, "numberofcomments", 0, "confirmations", 0,
                "eventstype", categories.get(String.valueOf(type)), "subeventstype", map("name", subtypeOf.get("name")));
        events.put(id, event);
        return event;
    }

    /**
     * The events within 10 km of the point and, when both days are given, dated between them.
     */
    private List<Map<String, Object>> eventsNear(double latitude, double longitude, String from, String to) throws ParseException {
        List<Map<String, Object>> near = new ArrayList<Map<String, Object>>();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        for (Map<String, Object> event : events.values()) {
            double distance = distanceKm(latitude, longitude, Double.parseDouble((String) event.get("latitude")),
                    Double.parseDouble((String) event.get("longitude")));
            String date = ((String) event.get("date")).substring(0, 10);
            boolean inRange = from.isEmpty() || to.isEmpty()
                    || (!day.parse(date).before(day.parse(from)) && !day.parse(date).after(day.parse(to)));
            if (distance <= 10 && inRange) {
                near.add(event);
            }
        }
        return near;
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private List<Map<String, Object>> commentsOf(String key, int id, Map<Integer, Map<String, Object>> items) {
        if (!items.containsKey(id)) {
            return null;
        }
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> comment : comments) {
            if (Integer.valueOf(id).equals(comment.get(key))) {
                found.add(comment);
            }
        }
        return found;
    }

    /**
     * The notifications of the user's towns: "recent" from the last 7 days, the rest "old".
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> notificationsOf(Map<String, Object> user) throws ParseException {
        if (user == null) {
            return null;
        }
        List<Object> recent = new ArrayList<Object>();
        List<Object> old = new ArrayList<Object>();
        List<Object> userTowns = (List<Object>) user.get("towns");
        for (Map<String, Object> notification : notifications.values()) {
            if (userTowns.contains(notification.get("towns"))) {
                Date date = new SimpleDateFormat(DATE).parse((String) notification.get("date"));
                (System.currentTimeMillis() - date.getTime() <= 7 * DAY ? recent : old).add(notification);
            }
        }
        return map("recent", recent, "old", old);
    }

    private Object count(Map<String, Object> item, String field) {
        if (item == null) {
            return null;
        }
        item.put(field, (Integer) item.get(field) + 1);
        return NO_BODY;
    }

    private Map<String, Object> town(int id) {
        for (Map<String, Object> town : towns) {
            if (town.get("id").equals(id)) {
                return town;
            }
        }
        throw new NumberFormatException("no town " + id);
    }

    private static Date parseAppDate(String date) throws ParseException {
        String pattern = date.contains("T") ? "yyyy-MM-dd'T'HH:mm" : "yyyy-MM-dd HH:mm";
        return new SimpleDateFormat(pattern).parse(date);
    }

    private static String format(Date date) {
        return new SimpleDateFormat(DATE).format(date);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) != -1; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    // What the tests read back.

    public synchronized List<String> getRequests() {
        return new ArrayList<String>(requests);
    }

    public synchronized Map<String, Object> getUser(String token) {
        return users.get(token);
    }

    public synchronized String getCode(String email) {
        return codes.get(email);
    }

    public synchronized List<Map<String, Object>> getEvents() {
        return new ArrayList<Map<String, Object>>(events.values());
    }

    public synchronized Map<String, Object> getNotification(int id) {
        return notifications.get(id);
    }

    public synchronized List<Map<String, Object>> getComments() {
        return new ArrayList<Map<String, Object>>(comments);
    }

    public synchronized byte[] getImage(int eventId) {
        return images.get(eventId);
    }
}
