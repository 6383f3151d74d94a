package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The stand-in server's state, in memory: tables of rows (JSON objects with the field names the
 * app parses), seeded from a data file, and the bills that a balance payment settles.
 */
public class Store {

    public static final String TIME_FORMAT = "yyyy/MM/dd HH:mm:ss";

    private JSONObject tables;
    private final Map<String, Consumer<JSONObject>> onPaid = new HashMap<>();
    private long lastId = 1000;

    public Store(JSONObject tables) {
        this.tables = tables;
    }

    /** The seed file: -Dapiserver.seed, else stubs/data/seed.json under the working directory. */
    public static Store seeded() throws IOException {
        return new Store(readSeed());
    }

    /** Back to the seed file's state; what paying each kind of bill does stays registered. */
    public synchronized void reseed() throws IOException {
        tables = readSeed();
        lastId = 1000;
    }

    private static JSONObject readSeed() throws IOException {
        String path = System.getProperty("apiserver.seed", "stubs/data/seed.json");
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        return JSON.parseObject(text, Feature.OrderedField);
    }

    /** The rows of a table; a table the seed lacks starts empty. */
    public List<JSONObject> table(String name) {
        JSONArray rows = tables.getJSONArray(name);
        if (rows == null) {
            rows = new JSONArray();
            tables.put(name, rows);
        }
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            list.add(rows.getJSONObject(i));
        }
        return list;
    }

    public void insert(String table, JSONObject row) {
        table(table);
        tables.getJSONArray(table).add(row);
    }

    public void delete(String table, JSONObject row) {
        table(table);
        tables.getJSONArray(table).remove(row);
    }

    /** The first row whose field has the value, or null. */
    public JSONObject find(String table, String field, String value) {
        for (JSONObject row : table(table)) {
            if (value != null && value.equals(row.getString(field))) {
                return row;
            }
        }
        return null;
    }

    /** The rows whose field has the value. */
    public List<JSONObject> where(String table, String field, String value) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : table(table)) {
            if (value != null && value.equals(row.getString(field))) {
                rows.add(row);
            }
        }
        return rows;
    }

    public String nextId() {
        return String.valueOf(++lastId);
    }

    public static String now() {
        return new SimpleDateFormat(TIME_FORMAT).format(new Date());
    }

    /** The user of the request's UserId (or userId), or null. */
    public JSONObject user(Map<String, String> params) {
        String id = params.containsKey("UserId") ? params.get("UserId") : params.get("userId");
        return find("Users", "Id", id);
    }

    /** What paying a bill of this kind does; each area registers its own. */
    public void onPaid(String kind, Consumer<JSONObject> action) {
        onPaid.put(kind, action);
    }

    /** Opens an unpaid bill for the user and returns it; its OrderNumber is what the app pays. */
    public JSONObject bill(String kind, String userId, double money, String ref) {
        JSONObject bill = new JSONObject(true);
        bill.put("OrderNumber", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + nextId());
        bill.put("Kind", kind);
        bill.put("UserId", userId);
        bill.put("Money", money);
        bill.put("Ref", ref);
        bill.put("Paid", "0");
        insert("Bills", bill);
        return bill;
    }

    /** Marks the bill paid and runs what its kind does. */
    public void settle(JSONObject bill) {
        bill.put("Paid", "1");
        Consumer<JSONObject> action = onPaid.get(bill.getString("Kind"));
        if (action != null) {
            action.accept(bill);
        }
    }
}
