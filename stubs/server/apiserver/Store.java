/*
 * Part of the API server stand-in: the in-memory data, seeded at each start from seed-account.json and
 * seed-affairs.json (plain JSON objects whose top-level arrays are merged into one object), plus the access
 * tokens issued at login and the last SMS code issued per phone (the stand-in sends no SMS).
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    public static final String[] SEEDS = {"seed-account.json", "seed-affairs.json"};

    public final ApiServer server;
    public final JsonObject data = new JsonObject();
    /** access_token -> uid */
    public final Map<String, String> tokens = new HashMap<>();
    /** phone -> last SMS code issued (any type) */
    public final Map<String, String> smsCodes = new HashMap<>();
    private int nextId = 1000;

    Store(ApiServer server) {
        this.server = server;
        for (String seed : SEEDS) {
            try (Reader r = new InputStreamReader(Store.class.getResourceAsStream(seed), StandardCharsets.UTF_8)) {
                JsonObject o = new JsonParser().parse(r).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) data.add(e.getKey(), e.getValue());
            } catch (Exception e) {
                throw new IllegalStateException("seed " + seed + ": " + e, e);
            }
        }
    }

    /** The top-level array of that name (created empty when the seed has none). */
    public JsonArray table(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** The rows of a table whose field equals value. */
    public List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) out.add(o);
        }
        return out;
    }

    public JsonObject first(String table, String field, String value) {
        List<JsonObject> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public String newId() {
        return String.valueOf(++nextId);
    }

    public String issueToken(String uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        return token;
    }

    /** The user that the request's access_token belongs to; 20011 for a missing or unknown token. */
    public JsonObject user(ApiServer.Req req) throws ApiServer.ApiError {
        String uid = tokens.get(req.p("access_token"));
        if (uid == null) throw new ApiServer.ApiError(20011, "登录已过期，请重新登录");
        return first("users", "uid", uid);
    }

    /** One page of rows: page counts from 0. */
    public static <T> List<T> page(List<T> rows, ApiServer.Req req) {
        int size = req.i("page_size", 15);
        int from = req.i("page", 0) * size;
        if (from >= rows.size() || from < 0) return new ArrayList<>();
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }
}
