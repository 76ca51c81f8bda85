/*
 * Stand-in for the app's web service, which can't be had here: a small HTTP server on a free
 * loopback port that answers the calls the app makes. It keeps its users (their addresses, cards,
 * current request and past cleanups) and the pickup types and dates in memory, loaded from a seed
 * JSON file: stubs/seed.json, or the file that the system property "stub.seed" names. Every call
 * but sign-in and account creation needs the USER-ID and VERIFY-TOKEN headers of a user.
 * It also stands in for the card processor: an added card's brand comes from its first digit.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
    private final JSONObject data;
    private final HttpServer server;
    private int lastID = 100;

    /** A refused call: its status and what is wrong. */
    private static class Refused extends Exception {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public StubServer(String seedFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server from the seed file and points the app's base-URL setting at it. */
    public static StubServer start() throws IOException, JSONException {
        StubServer stub = new StubServer(System.getProperty("stub.seed", "stubs/seed.json"));
        InetSocketAddress address = stub.server.getAddress();
        System.setProperty("ixralor.service", "http://" + address.getHostString() + ":" + address.getPort());
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
            answer = answer(exchange.getRequestURI().getPath(), exchange.getRequestHeaders().getFirst("USER-ID"),
                    exchange.getRequestHeaders().getFirst("VERIFY-TOKEN"), form).toString();
        } catch (Refused r) {
            status = r.status;
            answer = "{\"error\":" + JSONObject.quote(r.getMessage()) + "}";
        } catch (JSONException | RuntimeException e) {
            status = 400;
            answer = "{\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String path, String userID, String token, Map<String, String> form) throws Refused, JSONException {
        JSONArray users = data.getJSONArray("users");
        if (path.equals("/api/user/login")) {
            JSONObject user = find(users, "email", form.get("email"));
            if (user == null || !user.getString("password").equals(form.get("password"))) {
                throw new Refused(401, "Wrong email or password");
            }
            return signedIn(user);
        }
        if (path.equals("/api/user/create")) {
            String email = form.getOrDefault("email", "");
            if (email.isEmpty() || form.getOrDefault("password", "").isEmpty()) {
                throw new Refused(400, "Email and password are needed");
            }
            if (find(users, "email", email) != null) {
                throw new Refused(400, "This email already has an account");
            }
            JSONObject user = new JSONObject().put("user_id", "u" + ++lastID).put("token", UUID.randomUUID().toString())
                    .put("email", email).put("password", form.get("password"))
                    .put("addresses", new JSONArray()).put("cards", new JSONArray()).put("history", new JSONArray());
            users.put(user);
            return signedIn(user);
        }

        JSONObject user = find(users, "user_id", userID);
        if (user == null || !user.getString("token").equals(token)) {
            throw new Refused(401, "Not signed in");
        }
        JSONArray addresses = user.getJSONArray("addresses");
        JSONArray cards = user.getJSONArray("cards");
        JSONObject current = user.optJSONObject("current");
        switch (path) {
            case "/api/cleanup/current-v4":
                if (current != null) {
                    return new JSONObject().put("exists", true).put("cleanup", current);
                }
                return new JSONObject().put("exists", false).put("card_exists", cards.length() > 0);
            case "/api/cleanup/cancel":
                if (current == null || current.getBoolean("scheduled")) {
                    throw new Refused(400, "No pending request to cancel");
                }
                user.remove("current");
                return new JSONObject();
            case "/api/cleanup/request":
                if (current != null) {
                    throw new Refused(400, "A request is already open");
                }
                JSONObject home = find(addresses, "id", user.optString("default_address"));
                JSONObject date = null;
                JSONArray dates = data.getJSONArray("dates");
                for (int i = 0; i < dates.length(); i++) {
                    JSONObject d = dates.getJSONObject(i);
                    if (String.valueOf(d.getInt("day")).equals(form.get("day")) && String.valueOf(d.getInt("month")).equals(form.get("month"))
                            && String.valueOf(d.getInt("year")).equals(form.get("year"))) {
                        date = d;
                    }
                }
                if (home == null || date == null || find(data.getJSONArray("types"), "id", form.get("pickup_type")) == null) {
                    throw new Refused(400, "No such address, date or pickup type");
                }
                user.put("current", new JSONObject().put("location", home.getString("address1"))
                        .put("date", date.getString("date")).put("scheduled", false));
                return new JSONObject();
            case "/api/cleanup/history":
                return new JSONObject().put("history", user.getJSONArray("history"));
            case "/api/cleanup/pickup-types":
                return new JSONObject().put("types", data.getJSONArray("types")).put("dates", data.getJSONArray("dates"));
            case "/api/user/locations/all":
                return new JSONObject().put("addresses", others(addresses, user.optString("default_address")))
                        .put("default_address", find(addresses, "id", user.optString("default_address")));
            case "/api/user/locations/add":
                if (form.getOrDefault("address1", "").isEmpty()) {
                    throw new Refused(400, "The street address is needed");
                }
                JSONObject address = new JSONObject().put("id", "a" + ++lastID);
                for (String field : new String[] {"address1", "address2", "city", "state", "zip_code"}) {
                    address.put(field, form.getOrDefault(field, ""));
                }
                return added(user, addresses, address, "default_address");
            case "/api/user/locations/default":
                return makeDefault(user, addresses, form.get("address_id"), "default_address");
            case "/api/user/payment/all":
                JSONObject source = find(cards, "id", user.optString("default_source"));
                return new JSONObject().put("cards", others(cards, user.optString("default_source")))
                        .put("default_source", orEmpty(source)).put("exists", source != null);
            case "/api/user/payment/add":
                String number = form.getOrDefault("number", "");
                // Only the lengths of the number and CVC are checked here: there is no Luhn check
                // digit and no expiry check, so a made-up number or a past expiry date is
                // accepted, unlike real card processing, which rejects both.
                if (!number.matches("\\d{12,19}") || !form.getOrDefault("cvc", "").matches("\\d{3,4}")) {
                    throw new Refused(402, "The card was declined");
                }
                // The brand comes from the first digit alone, unlike the card networks' real
                // number ranges: a MasterCard number in the 2-series gets "Unknown", and a Diners
                // Club or JCB number starting with 3 gets "American Express".
                int digit = "3456".indexOf(number.charAt(0));
                JSONObject card = new JSONObject().put("id", "c" + ++lastID)
                        .put("brand", digit < 0 ? "Unknown" : new String[] {"American Express", "Visa", "MasterCard", "Discover"}[digit])
                        .put("last4", number.substring(number.length() - 4))
                        .put("exp_month", Integer.parseInt(form.get("exp_month")))
                        .put("exp_year", Integer.parseInt(form.get("exp_year")));
                return added(user, cards, card, "default_source");
            case "/api/user/payment/default-source":
                return makeDefault(user, cards, form.get("card_id"), "default_source");
            case "/api/user/payment/delete":
                String cardID = form.get("card_id");
                int index = indexOf(cards, cardID);
                cards.remove(index);
                if (cardID.equals(user.optString("default_source"))) {
                    user.remove("default_source");
                    if (cards.length() > 0) {
                        user.put("default_source", cards.getJSONObject(0).getString("id"));
                    }
                }
                return new JSONObject();
            default:
                throw new Refused(404, "No such call: " + path);
        }
    }

    private static JSONObject signedIn(JSONObject user) throws JSONException {
        return new JSONObject().put("user_id", user.getString("user_id")).put("token", user.getString("token"));
    }

    /** Adds item to list; the user's first one becomes his default. */
    private static JSONObject added(JSONObject user, JSONArray list, JSONObject item, String defaultKey) throws JSONException {
        list.put(item);
        if (!user.has(defaultKey)) {
            user.put(defaultKey, item.getString("id"));
        }
        return item;
    }

    private static JSONObject makeDefault(JSONObject user, JSONArray list, String id, String defaultKey) throws JSONException, Refused {
        indexOf(list, id);
        user.put(defaultKey, id);
        return new JSONObject();
    }

    private static int indexOf(JSONArray list, String id) throws JSONException, Refused {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("id").equals(id)) {
                return i;
            }
        }
        throw new Refused(404, "No such item: " + id);
    }

    /** The first object in list whose key reads as value, or null. */
    private static JSONObject find(JSONArray list, String key, String value) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString(key).equals(value)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /** The items of list other than the default. */
    private static JSONArray others(JSONArray list, String defaultID) throws JSONException {
        JSONArray rest = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            if (!list.getJSONObject(i).getString("id").equals(defaultID)) {
                rest.put(list.getJSONObject(i));
            }
        }
        return rest;
    }

    private static JSONObject orEmpty(JSONObject item) {
        return item == null ? new JSONObject() : item;
    }
}
