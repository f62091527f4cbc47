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
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the pharma web portal the app talks to; not the real portal. A small HTTP server on
 * the JDK's com.sun.net.httpserver serving the endpoints under /portal/public/api/ that the app
 * calls. Its state is kept in memory, seeded from portal-data.json beside this folder, and every
 * answer is computed from that state and from what the app sent before.
 */
public class PortalServer {

    public static final String BASE_PATH = "/portal/public/";
    static final File DATA_FILE = new File(System.getProperty("portal.data", "stubs/portal/portal-data.json"));
    static final String IMAGE_PATH = "backend/images/";
    static final File IMAGE_FILE = new File(DATA_FILE.getParentFile(), "product-placeholder.png");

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
        endpoints.put("api/users_products", this::usersAndProducts);
        // A doctor's prescriptions, and a medical store's dispensing of them
        endpoints.put("api/prescription", this::prescriptions);
        endpoints.put("api/prescription/products_stores", this::prescriptionProductsStores);
        endpoints.put("api/prescription/code", this::prescriptionByCode);
        endpoints.put("api/prescription/invoice/products", this::dispense);
        endpoints.put("api/get/prescription/invoices", this::dispensed);
        endpoints.put("api/get/prescription/invoice/products", this::dispensedLines);
        // A medical store's over-the-counter sales and missive prescriptions
        endpoints.put("api/otc/prescriptions", p -> sale(p, "otc_prescriptions", "prescriptions", "customer_name"));
        endpoints.put("api/get/otc/prescriptions", p -> sales(p, "otc_prescriptions"));
        endpoints.put("api/get/otc/prescription/products", p -> saleLines(p, "otc_prescriptions"));
        endpoints.put("api/missive/prescriptions", p -> sale(p, "missive_prescriptions", "missive_prescriptions", "doctor_id"));
        endpoints.put("api/get/missive/prescriptions", p -> sales(p, "missive_prescriptions"));
        endpoints.put("api/get/missive/prescription/products", p -> saleLines(p, "missive_prescriptions"));
        // Orders to depots and the depots' invoices
        endpoints.put("api/retailer/order", this::retailerOrders);
        endpoints.put("api/retailer/order/products", this::retailerOrderProducts);
        endpoints.put("api/get/invoice", this::invoices);
        endpoints.put("api/get/invoice/products", this::invoiceLines);
        endpoints.put("api/invoice/confirm", this::confirmInvoice);
        // Free balance
        endpoints.put("api/get/total/balance", this::freeBalance);
        endpoints.put("api/fb/order", this::fbOrder);
        endpoints.put("api/fb/update/order", this::fbUpdateOrder);
        endpoints.put("api/get/fb/orders", p -> fbList(p, "fb_orders"));
        endpoints.put("api/get/fb/order/products", p -> fbLines(p, "fb_orders"));
        endpoints.put("api/get/fb/invoices", p -> fbList(p, "fb_invoices"));
        endpoints.put("api/get/fb/invoice/products", p -> fbLines(p, "fb_invoices"));
        endpoints.put("api/fb/invoice/confirm", this::fbConfirmInvoice);
        // Payments
        endpoints.put("api/get/payment/depot", this::owedToDepot);
        endpoints.put("api/save/customer_payment", this::payment);
        endpoints.put("api/get/retailer/payment_summary", this::paymentSummary);
        // The khata book (ledger)
        endpoints.put("api/khatabook/customer", p -> success("Khata book customers saved").put("data",
                keep(p.get("khatabook_customers"), "khatabook_customers", "khatabook_customer_id", null,
                        item -> new JSONObject().put("user_id", p.get("user_id")),
                        "name", "address", "mobile_no", "deleted")));
        endpoints.put("api/khatabook/customer/collection", p -> success("Khata book entries saved").put("data",
                keep(p.get("khatabook_customers_collection"), "khatabook_customer_collections",
                        "khatabook_customer_collection_id", "khatabook_customer_id",
                        item -> new JSONObject().put("user_id", p.get("user_id")),
                        "khatabook_customer_id", "date", "method", "amount", "deleted", "comment")));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(BASE_PATH, this::handle);
        server.start();
    }

    /** The site URL the app is pointed at: the value of its "portal.url" system property. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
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
        if (exchange.getRequestURI().getPath().startsWith(BASE_PATH + IMAGE_PATH)) {
            image(exchange);
            return;
        }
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

    /** Every product's image is the one placeholder picture; other names are not found. */
    void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring((BASE_PATH + IMAGE_PATH).length());
        boolean known;
        synchronized (this) {
            try {
                known = !name.isEmpty() && find("products", "imagename", name) != null;
            } catch (JSONException e) {
                known = false;
            }
        }
        byte[] body = known ? Files.readAllBytes(IMAGE_FILE.toPath()) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(known ? 200 : 404, known ? body.length : -1);
        exchange.getResponseBody().write(body);
        exchange.close();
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
        return changedSince(table, since, null, null, fields);
    }

    /** As above, keeping only rows whose key field is one of the given values (all rows for null). */
    JSONArray changedSince(String table, String since, String key, Set<String> values, String... fields)
            throws JSONException {
        JSONArray rows = state.getJSONArray(table);
        JSONArray changed = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString("date_modified").compareTo(since) >= 0
                    && (key == null || values.contains(row.getString(key)))) {
                JSONObject out = new JSONObject();
                for (String field : fields) {
                    out.put(field, row.get(field));
                }
                changed.put(out);
            }
        }
        return changed;
    }

    /** A new row in a table, with the next id and today's stamps. */
    JSONObject insert(String table, JSONObject row) throws JSONException {
        JSONArray rows = state.getJSONArray(table);
        int id = 0;
        for (int i = 0; i < rows.length(); i++) {
            id = Math.max(id, rows.getJSONObject(i).getInt("id"));
        }
        String now = now();
        rows.put(row.put("id", id + 1).put("date_created", now).put("date_modified", now));
        return row;
    }

    /** Copies the given fields the app sent onto a row, marking it changed. */
    static JSONObject copy(JSONObject from, JSONObject to, String... fields) throws JSONException {
        for (String field : fields) {
            to.put(field, from.has(field) ? from.get(field) : "");
        }
        return to.put("date_modified", now());
    }

    JSONObject login(Map<String, String> p) throws JSONException {
        if (p.containsKey("simbanic_user_id")) {
            // A depot's password, confirmed before a payment to it is saved.
            JSONObject depot = find("depots", "user_id", p.get("identity"));
            if (depot == null || !depot.getString("password").equals(p.get("password"))) {
                return failure("Wrong depot password");
            }
            return success("Depot password confirmed");
        }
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
        String user = p.get("user_id");
        Set<String> prescriptions = ids(findAll("prescriptions", "created_by", user));
        data.put("prescriptions", changedSince("prescriptions", since, "id", prescriptions, "id", "created_by",
                "completed_by", "code", "mobile_no", "detail", "date_created"))
                .put("prescriptions_products", changedSince("prescriptions_products", since, "prescription_id",
                        prescriptions, "id", "created_by", "completed_by", "prescription_id", "product_id", "name",
                        "packing_size", "unit", "price", "mrp", "vat", "quantity", "given_quantity", "date_created"))
                .put("prescriptions_stores", changedSince("prescriptions_stores", since, "prescription_id",
                        prescriptions, "id", "created_by", "completed_by", "prescription_id", "user_id", "full_name",
                        "date_created"))
                .put("prescriptions_seen", changedSince("prescriptions_seen", since, "prescription_id",
                        prescriptions, "id", "created_by", "seen_by", "prescription_id", "date_created"));
        Set<String> orders = ids(findAll("retailer_orders", "retailer_id", user));
        data.put("retailer_orders", changedSince("retailer_orders", since, "id", orders, "id", "created_by",
                "retailer_id", "comment", "status", "date_created"))
                .put("retailer_order_products", changedSince("retailer_order_products", since, "retailer_order_id",
                        orders, "id", "created_by", "retailer_id", "retailer_order_id", "product_id", "name",
                        "packing_size", "unit", "price", "mrp", "vat", "quantity", "date_created"));
        paymentRows(user, since, data);
        Set<String> self = Collections.singleton(user);
        data.put("khatabook_customers", changedSince("khatabook_customers", since, "user_id", self, "id", "user_id",
                "name", "address", "mobile_no", "deleted"))
                .put("khatabook_customer_collections", changedSince("khatabook_customer_collections", since,
                        "user_id", self, "id", "user_id", "khatabook_customer_id", "date", "method", "amount",
                        "deleted", "date_created", "date_modified", "comment"));
        return success("Synced").put("sync_datetime", now).put("data", data);
    }

    interface Defaults {
        JSONObject of(JSONObject item) throws JSONException;
    }

    /**
     * Keeps rows the app sent (a JSON array in one form field): an item whose id field is 0 or
     * unknown becomes a new row under its parent, starting from the defaults; any other updates
     * that row. An item whose parent the portal doesn't hold is left unacknowledged, so the app
     * sends it again. Answers, for each kept item, its local id and the portal's id.
     */
    JSONArray keep(String sent, String table, String idField, String parentField, Defaults defaults,
                   String... fields) throws JSONException {
        JSONArray items = new JSONArray(sent == null ? "[]" : sent);
        JSONArray ids = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject row = find(table, "id", item.getString(idField));
            if (row == null) {
                if (parentField != null && find(PARENTS.get(table), "id", item.getString(parentField)) == null) {
                    continue;
                }
                row = insert(table, defaults.of(item));
            }
            copy(item, row, fields);
            ids.put(new JSONObject().put("id", item.getInt("local_id")).put(idField, row.getInt("id")));
        }
        return ids;
    }

    static final Map<String, String> PARENTS = new HashMap<>();
    static {
        PARENTS.put("prescriptions_products", "prescriptions");
        PARENTS.put("prescriptions_stores", "prescriptions");
        PARENTS.put("retailer_order_products", "retailer_orders");
        PARENTS.put("khatabook_customer_collections", "khatabook_customers");
    }

    JSONObject notCompleted(JSONObject item) throws JSONException {
        return new JSONObject().put("completed_by", 0).put("comment", "");
    }

    /** VAT is not sent by the app: a new line takes its product's. */
    JSONObject newLine(JSONObject item) throws JSONException {
        JSONObject product = find("products", "id", item.getString("product_id"));
        return notCompleted(item).put("given_quantity", "").put("vat", product == null ? "" : product.getString("vat"));
    }

    JSONObject prescriptions(Map<String, String> p) throws JSONException {
        return success("Prescriptions saved").put("data", keep(p.get("prescriptions"), "prescriptions",
                "prescription_id", null, this::notCompleted, "created_by", "code", "mobile_no", "detail"));
    }

    JSONObject prescriptionProductsStores(Map<String, String> p) throws JSONException {
        return success("Products and stores saved").put("data", new JSONObject()
                .put("prescription_products", keep(p.get("prescription_products"), "prescriptions_products",
                        "prescription_product_id", "prescription_id", this::newLine, "created_by", "prescription_id",
                        "product_id", "name", "packing_size", "unit", "price", "mrp", "quantity"))
                .put("prescription_stores", keep(p.get("prescription_stores"), "prescriptions_stores",
                        "prescription_store_id", "prescription_id", this::notCompleted, "created_by",
                        "prescription_id", "user_id", "full_name")));
    }

    JSONObject retailerOrders(Map<String, String> p) throws JSONException {
        return success("Orders saved").put("data", keep(p.get("retailer_orders"), "retailer_orders",
                "retailer_order_id", null, this::notCompleted, "created_by", "retailer_id", "depot_id", "status",
                "comment"));
    }

    JSONObject retailerOrderProducts(Map<String, String> p) throws JSONException {
        return success("Order products saved").put("data", new JSONObject()
                .put("retailer_order_products", keep(p.get("retailer_order_products"), "retailer_order_products",
                        "retailer_order_product_id", "retailer_order_id", this::newLine, "created_by", "depot_id",
                        "retailer_id", "retailer_order_id", "product_id", "name", "packing_size", "unit", "price",
                        "mrp", "quantity")));
    }

    /** All rows of a table whose field has the given value, compared as text. */
    JSONArray findAll(String table, String field, String value) throws JSONException {
        JSONArray rows = state.getJSONArray(table);
        JSONArray found = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(field).equals(value)) {
                found.put(rows.getJSONObject(i));
            }
        }
        return found;
    }

    static Set<String> ids(JSONArray rows) throws JSONException {
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < rows.length(); i++) {
            ids.add(rows.getJSONObject(i).getString("id"));
        }
        return ids;
    }

    static JSONObject pick(JSONObject row, String... fields) throws JSONException {
        JSONObject out = new JSONObject();
        for (String field : fields) {
            out.put(field, row.get(field));
        }
        return out;
    }

    /** A store looks a prescription up by its code: it is marked seen by that store. */
    JSONObject prescriptionByCode(Map<String, String> p) throws JSONException {
        JSONObject prescription = find("prescriptions", "code", p.get("code").trim());
        if (prescription == null) {
            return failure("No prescription has this code");
        }
        String id = prescription.getString("id");
        boolean seen = false;
        JSONArray seens = findAll("prescriptions_seen", "prescription_id", id);
        for (int i = 0; i < seens.length(); i++) {
            seen |= seens.getJSONObject(i).getString("seen_by").equals(p.get("user_id"));
        }
        if (!seen) {
            insert("prescriptions_seen", new JSONObject().put("created_by", Integer.parseInt(p.get("user_id")))
                    .put("seen_by", Integer.parseInt(p.get("user_id"))).put("prescription_id", prescription.getInt("id")));
        }
        JSONArray lines = findAll("prescriptions_products", "prescription_id", id);
        JSONArray data = new JSONArray();
        for (int i = 0; i < lines.length(); i++) {
            data.put(pick(lines.getJSONObject(i), "prescription_id", "product_id", "name", "packing_size", "unit",
                    "quantity", "created_by", "price", "mrp"));
        }
        return success("Prescription found").put("data", data)
                .put("prescription_detail", pick(prescription, "detail", "code"));
    }

    /** A store gives a prescription's products: the prescription is complete, with what was given. */
    JSONObject dispense(Map<String, String> p) throws JSONException {
        JSONObject prescription = find("prescriptions", "id", p.get("prescription_id"));
        if (prescription == null) {
            return failure("Unknown prescription");
        }
        int store = Integer.parseInt(p.get("user_id"));
        String now = now();
        prescription.put("completed_by", store).put("date_completed", now).put("date_modified", now);
        JSONArray given = new JSONArray(p.get("prescriptions"));
        JSONArray lines = findAll("prescriptions_products", "prescription_id", p.get("prescription_id"));
        for (int i = 0; i < given.length(); i++) {
            for (int j = 0; j < lines.length(); j++) {
                if (lines.getJSONObject(j).getString("product_id").equals(given.getJSONObject(i).getString("product_id"))) {
                    lines.getJSONObject(j).put("given_quantity", given.getJSONObject(i).getString("quantity"))
                            .put("completed_by", store).put("date_modified", now);
                }
            }
        }
        JSONArray stores = findAll("prescriptions_stores", "prescription_id", p.get("prescription_id"));
        for (int i = 0; i < stores.length(); i++) {
            stores.getJSONObject(i).put("completed_by", store).put("date_modified", now);
        }
        return success("Prescription invoice saved");
    }

    String fullName(String userId) throws JSONException {
        JSONObject user = find("users", "user_id", userId);
        return user == null ? "" : user.getString("full_name");
    }

    /** A store's dispensed prescriptions, then its missive ones (with no code). */
    JSONObject dispensed(Map<String, String> p) throws JSONException {
        JSONArray data = new JSONArray();
        JSONArray prescriptions = findAll("prescriptions", "completed_by", p.get("user_id"));
        for (int i = 0; i < prescriptions.length(); i++) {
            JSONObject prescription = prescriptions.getJSONObject(i);
            String changeP = "1";
            JSONArray lines = findAll("prescriptions_products", "prescription_id", prescription.getString("id"));
            for (int j = 0; j < lines.length(); j++) {
                if (!lines.getJSONObject(j).getString("quantity").equals(lines.getJSONObject(j).getString("given_quantity"))) {
                    changeP = "0";
                }
            }
            data.put(pick(prescription, "id", "code", "mobile_no").put("date", prescription.getString("date_completed"))
                    .put("full_name", fullName(prescription.getString("created_by"))).put("changeP", changeP));
        }
        JSONArray missives = findAll("missive_prescriptions", "created_by", p.get("user_id"));
        for (int i = 0; i < missives.length(); i++) {
            JSONObject missive = missives.getJSONObject(i);
            data.put(pick(missive, "id").put("code", "").put("mobile_no", "").put("changeP", "1")
                    .put("date", missive.getString("date_created")).put("full_name", fullName(missive.getString("doctor_id"))));
        }
        return success("Prescription invoices").put("data", data);
    }

    JSONObject dispensedLines(Map<String, String> p) throws JSONException {
        JSONArray data = new JSONArray();
        if ("missive_prescription".equals(p.get("type"))) {
            JSONArray lines = findAll("missive_prescriptions_products", "missive_prescriptions_id", p.get("prescription_id"));
            for (int i = 0; i < lines.length(); i++) {
                data.put(pick(lines.getJSONObject(i), "id", "name", "packing_size", "unit", "quantity"));
            }
            return success("Missive prescription lines").put("data", data);
        }
        JSONObject prescription = find("prescriptions", "id", p.get("prescription_id"));
        if (prescription == null) {
            return failure("Unknown prescription");
        }
        JSONArray lines = findAll("prescriptions_products", "prescription_id", p.get("prescription_id"));
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            data.put(pick(line, "id", "name", "packing_size", "unit")
                    .put("quantity", line.getString("given_quantity")).put("retailer_quantity", line.getString("quantity")));
        }
        return success("Prescription lines").put("data", data)
                .put("prescription_detail", pick(prescription, "mobile_no"));
    }

    /**
     * A store's over-the-counter sale or missive prescription: a header with one extra field and
     * the product lines (a JSON array in the given form field).
     */
    JSONObject sale(Map<String, String> p, String table, String linesField, String extraField) throws JSONException {
        JSONArray sent = new JSONArray(p.get(linesField));
        if (sent.length() == 0) {
            return failure("Please enter a quantity for at least one product");
        }
        JSONObject header = insert(table, new JSONObject().put("created_by", p.get("user_id"))
                .put(extraField, p.containsKey(extraField) ? p.get(extraField) : ""));
        for (int i = 0; i < sent.length(); i++) {
            insert(table + "_products", copy(sent.getJSONObject(i), new JSONObject().put(table + "_id", header.getInt("id")),
                    "product_id", "name", "packing_size", "unit", "price", "mrp", "quantity"));
        }
        return success("Saved");
    }

    JSONObject sales(Map<String, String> p, String table) throws JSONException {
        JSONArray rows = findAll(table, "created_by", p.get("user_id"));
        JSONArray data = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            JSONObject item = pick(row, "id").put("date", row.getString("date_created"));
            if (row.has("customer_name")) {
                item.put("customer_name", row.getString("customer_name"));
            } else {
                item.put("full_name", fullName(row.getString("doctor_id")));
            }
            data.put(item);
        }
        return success("Records").put("data", data);
    }

    JSONObject saleLines(Map<String, String> p, String table) throws JSONException {
        String id = p.get(table.substring(0, table.length() - 1) + "_id");
        JSONObject header = find(table, "id", id);
        if (header == null || !header.getString("created_by").equals(p.get("user_id"))) {
            return failure("Record Not Found.");
        }
        JSONArray lines = findAll(table + "_products", table + "_id", id);
        JSONArray data = new JSONArray();
        for (int i = 0; i < lines.length(); i++) {
            data.put(pick(lines.getJSONObject(i), "id", "name", "packing_size", "unit", "quantity"));
        }
        return success("Lines").put("data", data);
    }

    /** A depot's invoices to this retailer with the given status. */
    JSONObject invoices(Map<String, String> p) throws JSONException {
        JSONArray rows = findAll("retailer_invoices", "retailer_id", p.get("user_id"));
        JSONArray data = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject invoice = rows.getJSONObject(i);
            if (invoice.getString("status").equals(p.get("status"))) {
                double total = 0;
                JSONArray lines = findAll("retailer_invoice_products", "retailer_invoice_id", invoice.getString("id"));
                for (int j = 0; j < lines.length(); j++) {
                    total += lineAmount(lines.getJSONObject(j)) + tax(lines.getJSONObject(j));
                }
                data.put(pick(invoice, "id").put("date", invoice.getString("date_created"))
                        .put("invoice_total", String.format(Locale.US, "%.2f", total))
                        .put("full_name", find("depots", "user_id", invoice.getString("created_by")).getString("full_name")));
            }
        }
        return success("Invoices").put("data", data);
    }

    static double lineAmount(JSONObject line) throws JSONException {
        return Double.parseDouble(line.getString("price")) * Double.parseDouble(line.getString("order_quantity"));
    }

    /** The line's tax: its VAT percentage of its amount. */
    static double tax(JSONObject line) throws JSONException {
        return lineAmount(line) * Double.parseDouble(line.getString("vat")) / 100;
    }

    JSONObject invoiceLines(Map<String, String> p) throws JSONException {
        JSONObject invoice = find("retailer_invoices", "id", p.get("invoice_id"));
        if (invoice == null || !invoice.getString("retailer_id").equals(p.get("user_id"))) {
            return failure("Record Not Found.");
        }
        JSONArray lines = findAll("retailer_invoice_products", "retailer_invoice_id", p.get("invoice_id"));
        JSONArray data = new JSONArray();
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            data.put(pick(line, "name", "packing_size", "unit", "order_quantity", "mrp", "price", "vat", "product_id",
                    "retailer_order_id").put("vatrs", String.format(Locale.US, "%.2f", tax(line))));
        }
        return success("Invoice lines").put("data", data);
    }

    /** The retailer has received the stock: the invoice is confirmed and its order complete. */
    JSONObject confirmInvoice(Map<String, String> p) throws JSONException {
        JSONObject invoice = find("retailer_invoices", "id", p.get("invoice_id"));
        if (invoice == null || !invoice.getString("retailer_id").equals(p.get("user_id"))) {
            return failure("Record Not Found.");
        }
        if (!invoice.getString("status").equals("Pending")) {
            return failure("This invoice is already confirmed");
        }
        String now = now();
        invoice.put("status", "Confirmed").put("date_modified", now);
        JSONArray lines = findAll("retailer_invoice_products", "retailer_invoice_id", p.get("invoice_id"));
        for (int i = 0; i < lines.length(); i++) {
            lines.getJSONObject(i).put("date_confirm", now).put("date_modified", now);
        }
        JSONObject order = find("retailer_orders", "id", invoice.getString("retailer_order_id"));
        if (order != null) {
            order.put("status", "Complete").put("date_modified", now);
        }
        return success("Stock received");
    }

    /** What the user's free balance has left: the amount granted less the value of the FB orders. */
    int freeBalanceLeft(String userId) throws JSONException {
        JSONObject granted = find("free_balances", "user_id", userId);
        double left = granted == null ? 0 : granted.getDouble("balance");
        JSONArray orders = findAll("fb_orders", "user_id", userId);
        for (int i = 0; i < orders.length(); i++) {
            JSONArray lines = findAll("fb_orders_products", "fb_orders_id", orders.getJSONObject(i).getString("id"));
            for (int j = 0; j < lines.length(); j++) {
                left -= Double.parseDouble(lines.getJSONObject(j).getString("price"))
                        * Double.parseDouble(lines.getJSONObject(j).getString("quantity"));
            }
        }
        return (int) Math.floor(left);
    }

    JSONObject freeBalance(Map<String, String> p) throws JSONException {
        return success("Free balance").put("data", freeBalanceLeft(p.get("user_id")));
    }

    /** A free-balance order on a depot, kept as Pending while the balance covers it. */
    JSONObject fbOrder(Map<String, String> p) throws JSONException {
        JSONArray sent = new JSONArray(p.get("fb_products"));
        double total = 0;
        for (int i = 0; i < sent.length(); i++) {
            total += Double.parseDouble(sent.getJSONObject(i).getString("price"))
                    * Double.parseDouble(sent.getJSONObject(i).getString("quantity"));
        }
        if (sent.length() == 0 || find("depots", "user_id", p.get("depot_id")) == null) {
            return failure("Please select a depot and products");
        }
        if (total > freeBalanceLeft(p.get("user_id"))) {
            return failure("The order is more than your free balance");
        }
        JSONObject order = insert("fb_orders", new JSONObject().put("user_id", p.get("user_id"))
                .put("depot_id", p.get("depot_id")).put("status", "Pending"));
        for (int i = 0; i < sent.length(); i++) {
            insert("fb_orders_products", copy(sent.getJSONObject(i), newLine(sent.getJSONObject(i))
                    .put("fb_orders_id", order.getInt("id")), "product_id", "name", "packing_size", "unit", "price",
                    "mrp", "quantity"));
        }
        return success("Free balance order saved");
    }

    JSONObject fbUpdateOrder(Map<String, String> p) throws JSONException {
        JSONObject order = find("fb_orders", "id", p.get("fb_order_id"));
        if (order == null || !order.getString("user_id").equals(p.get("user_id"))) {
            return failure("Record Not Found.");
        }
        if (!order.getString("status").equals("Pending")) {
            return failure("Only a pending order can be changed");
        }
        JSONArray sent = new JSONArray(p.get("fb_products"));
        JSONArray lines = findAll("fb_orders_products", "fb_orders_id", p.get("fb_order_id"));
        for (int i = 0; i < sent.length(); i++) {
            for (int j = 0; j < lines.length(); j++) {
                if (lines.getJSONObject(j).getString("product_id").equals(sent.getJSONObject(i).getString("product_id"))) {
                    copy(sent.getJSONObject(i), lines.getJSONObject(j), "quantity", "price");
                }
            }
        }
        order.put("date_modified", now());
        return success("Free balance order updated");
    }

    /** The user's FB orders or FB invoices, with their depot's name. */
    JSONObject fbList(Map<String, String> p, String table) throws JSONException {
        JSONArray rows = findAll(table, "user_id", p.get("user_id"));
        JSONArray data = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            data.put(pick(row, "id", "status").put("date", row.getString("date_created"))
                    .put("full_name", find("depots", "user_id", row.getString("depot_id")).getString("full_name")));
        }
        return success("Records").put("data", data);
    }

    JSONObject fbLines(Map<String, String> p, String table) throws JSONException {
        String id = p.get(table.substring(0, table.length() - 1) + "_id");
        JSONObject header = find(table, "id", id);
        if (header == null || !header.getString("user_id").equals(p.get("user_id"))) {
            return failure("Record Not Found.");
        }
        JSONArray lines = findAll(table + "_products", table + "_id", id);
        JSONArray data = new JSONArray();
        for (int i = 0; i < lines.length(); i++) {
            data.put(pick(lines.getJSONObject(i), "name", "packing_size", "unit", "quantity", "mrp", "price", "vat",
                    "product_id"));
        }
        return success("Lines").put("data", data);
    }

    JSONObject fbConfirmInvoice(Map<String, String> p) throws JSONException {
        JSONObject invoice = find("fb_invoices", "id", p.get("fb_invoice_id"));
        if (invoice == null || !invoice.getString("user_id").equals(p.get("user_id"))) {
            return failure("Record Not Found.");
        }
        if (!invoice.getString("status").equals("Pending")) {
            return failure("This invoice is already received");
        }
        invoice.put("status", "Received").put("date_modified", now());
        return success("Stock received");
    }

    static final String[] INVOICE_LINE_FIELDS = {"id", "created_by", "retailer_id", "retailer_order_id",
            "retailer_invoice_id", "retailer_order_product_id", "product_id", "stock_id", "name", "packing_size", "unit",
            "price", "mrp", "retailer_quantity", "order_quantity", "batch_no", "expiry_date", "stock_status",
            "date_confirm", "date_created", "date_modified", "deleted", "vat"};
    static final String[] PAYMENT_FIELDS = {"id", "created_by", "depot_id", "retailer_id", "created_at", "amount",
            "method", "cash_type", "receipt_no", "cheque_no", "bank_name", "bank_branch", "transfer_id", "date",
            "remark", "status", "date_pending", "date_done", "date_created", "date_modified", "deleted",
            "confirm_date"};

    /** The retailer's invoice lines and payments changed since a time, into the data of an answer. */
    void paymentRows(String user, String since, JSONObject data) throws JSONException {
        Set<String> mine = Collections.singleton(user);
        data.put("retailer_invoice_products", changedSince("retailer_invoice_products", since, "retailer_id", mine,
                INVOICE_LINE_FIELDS))
                .put("retailer_payments", changedSince("retailer_payments", since, "retailer_id", mine, PAYMENT_FIELDS));
    }

    JSONObject paymentSummary(Map<String, String> p) throws JSONException {
        JSONObject data = new JSONObject();
        String since = p.containsKey("sync_datetime_payment") ? p.get("sync_datetime_payment") : "";
        String now = now();
        paymentRows(p.get("user_id"), since, data);
        return success("Payment summary").put("sync_datetime_payment", now).put("data", data);
    }

    /** What the retailer owes a depot: its confirmed invoices, tax included, less the payments made to it. */
    JSONObject owedToDepot(Map<String, String> p) throws JSONException {
        double owed = 0;
        JSONArray lines = findAll("retailer_invoice_products", "retailer_id", p.get("user_id"));
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            if (line.getString("created_by").equals(p.get("depot_id")) && !line.getString("date_confirm").isEmpty()
                    && line.getString("deleted").equals("0")) {
                owed += lineAmount(line) + tax(line);
            }
        }
        JSONArray payments = findAll("retailer_payments", "retailer_id", p.get("user_id"));
        for (int i = 0; i < payments.length(); i++) {
            JSONObject payment = payments.getJSONObject(i);
            if (payment.getString("depot_id").equals(p.get("depot_id")) && payment.getString("deleted").equals("0")) {
                owed -= payment.getDouble("amount");
            }
        }
        return success("Outstanding payment").put("data",
                new JSONObject().put("outstanding_payment", Math.round(owed * 100) / 100.0));
    }

    /** A payment to a depot, Pending until the back office marks it Done. */
    JSONObject payment(Map<String, String> p) throws JSONException {
        double amount;
        try {
            amount = Double.parseDouble(p.get("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0 || find("depots", "user_id", p.get("depot_id")) == null) {
            return failure("Please enter an amount and choose a depot");
        }
        String now = now();
        boolean cheque = "Cheque".equals(p.get("method"));
        insert("retailer_payments", copy(new JSONObject(p), new JSONObject(), "depot_id", "amount", "method",
                "receipt_no", "cheque_no", "bank_name")
                .put("created_by", p.get("user_id")).put("retailer_id", p.get("user_id")).put("created_at", now)
                .put("cash_type", cheque ? "cheque" : "cash_on_hand").put("bank_branch", "").put("transfer_id", "")
                .put("date", now.substring(0, 10)).put("remark", "").put("status", "Pending")
                .put("date_pending", now).put("date_done", "").put("deleted", "0").put("confirm_date", ""));
        return success("Payment saved");
    }

    /** Everything the Sync data screen re-downloads: all users and all products. */
    JSONObject usersAndProducts(Map<String, String> p) throws JSONException {
        if (p.get("user_id") == null || find("users", "user_id", p.get("user_id")) == null) {
            return failure("Unknown user");
        }
        JSONArray users = changedSince("users", "", "user_id", "customer_id", "full_name", "mobile_no", "customer_type");
        JSONArray products = new JSONArray();
        JSONArray rows = state.getJSONArray("products");
        for (int i = 0; i < rows.length(); i++) {
            products.put(pick(rows.getJSONObject(i), "id", "packing_size", "unit", "price", "mrp")
                    .put("simbanic_product_name", rows.getJSONObject(i).getString("name")));
        }
        return success("Users and products").put("data", new JSONObject().put("users", users).put("products", products));
    }

    /** Runs the stand-in on its own: the port (0 for a free one) is the first argument. */
    public static void main(String[] args) throws IOException {
        PortalServer portal = new PortalServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(portal.url());
    }
}
