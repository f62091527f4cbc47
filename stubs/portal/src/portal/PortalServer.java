package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the pharma web portal the app talks to; not the real portal. A small HTTP server on
 * the JDK's com.sun.net.httpserver serving the endpoints under /portal/public/api/ that the app
 * calls. Its state is kept in memory, seeded from portal-data.json beside this folder, and every
 * answer is computed from that state and from what the app sent before.
 */
public class PortalServer {

    public static final String BASE_PATH = "/portal/public/";
    static final File DATA_FILE = new File(System.getProperty("portal.data", "stubs/portal/portal-data.json"));

    interface Endpoint {
        JSONObject answer(Map<String, String> params) throws JSONException;
    }

    final HttpServer server;
    final Map<String, Endpoint> endpoints = new HashMap<>();
    JSONObject state;

    public PortalServer(int port) throws IOException {
        reset();
        endpoints.put("api/login", this::login);
        endpoints.put("api/sync/refresh", this::refresh);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(BASE_PATH, this::handle);
        server.start();
    }

    /** The site URL the app is pointed at: the value of its "portal.url" system property. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    /** Drops everything the app sent and goes back to the data file. */
    public synchronized void reset() throws IOException {
        try {
            state = new JSONObject(new String(Files.readAllBytes(DATA_FILE.toPath()), StandardCharsets.UTF_8));
            // Every seeded row counts as changed when the server starts.
            String now = now();
            for (Iterator<String> tables = state.keys(); tables.hasNext(); ) {
                JSONArray rows = state.getJSONArray(tables.next());
                for (int i = 0; i < rows.length(); i++) {
                    rows.getJSONObject(i).put("date_modified", now);
                }
            }
        } catch (JSONException e) {
            throw new IOException("Unreadable " + DATA_FILE, e);
        }
    }

    /** A table of the portal's state, for a test to look at. */
    public synchronized JSONArray table(String name) throws JSONException {
        return state.getJSONArray(name);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            Endpoint endpoint = endpoints.get(exchange.getRequestURI().getPath().substring(BASE_PATH.length()));
            if (endpoint == null) {
                answer = failure("Unknown endpoint " + exchange.getRequestURI().getPath());
            } else {
                synchronized (this) {
                    answer = endpoint.answer(params);
                }
            }
        } catch (Exception e) {
            answer = failure("Bad request: " + e.getMessage());
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    static JSONObject failure(String message) {
        try {
            return new JSONObject().put("status", false).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject success(String message) throws JSONException {
        return new JSONObject().put("status", true).put("message", message);
    }

    /** The first row of a table whose field has the given value, compared as text. */
    JSONObject find(String table, String field, String value) throws JSONException {
        JSONArray rows = state.getJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(field).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    /** The rows of a table changed at or after a time, with only the given fields. */
    JSONArray changedSince(String table, String since, String... fields) throws JSONException {
        JSONArray rows = state.getJSONArray(table);
        JSONArray changed = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString("date_modified").compareTo(since) >= 0) {
                JSONObject out = new JSONObject();
                for (String field : fields) {
                    out.put(field, row.get(field));
                }
                changed.put(out);
            }
        }
        return changed;
    }

    JSONObject login(Map<String, String> p) throws JSONException {
        JSONObject user = find("users", "customer_id", p.get("identity"));
        if (user == null || !user.getString("password").equals(p.get("password"))) {
            return failure("Invalid customer id or password");
        }
        JSONObject data = new JSONObject();
        for (String field : new String[]{"user_id", "customer_id", "full_name", "customer_type",
                "display_subsidy_rate", "qualified"}) {
            data.put(field, user.getString(field));
        }
        return success("Login successful").put("data", data);
    }

    JSONObject refresh(Map<String, String> p) throws JSONException {
        if (p.get("user_id") == null || find("users", "user_id", p.get("user_id")) == null) {
            return failure("Unknown user");
        }
        String since = p.containsKey("sync_datetime") ? p.get("sync_datetime") : "";
        String now = now();
        JSONObject data = new JSONObject()
                .put("users", changedSince("users", since, "user_id", "customer_id", "full_name", "mobile_no",
                        "customer_type", "display_subsidy_rate", "qualified"))
                .put("depots", changedSince("depots", since, "user_id", "customer_id", "full_name", "mobile_no"))
                .put("products", changedSince("products", since, "id", "parent_id", "name", "packing_size", "unit",
                        "price", "mrp", "vat", "injectable", "injectable_name", "display_prescription", "imagename"));
        return success("Synced").put("sync_datetime", now).put("data", data);
    }

    /** Runs the stand-in on its own: the port (0 for a free one) is the first argument. */
    public static void main(String[] args) throws IOException {
        PortalServer portal = new PortalServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(portal.url());
    }
}
