/*
 * Part of the API server stand-in: the Personal endpoints of the logged-in user (access_token): profile, the
 * user's declarations ("applications"), favourites ("favorites") and the lists of the user's consults, complaints
 * and ratings, read from the service tables "consults", "complaints" and "rates" (absent tables read as empty).
 * A consult or complaint is the user's when it carries the user's uid, or (sent without a login) the user's phone
 * or id card; a rating when it carries the uid or the run number of one of the user's applications.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PersonalApi {

    /** The members of a declaration that the 我的申报 list reads. */
    private static final String[] ITEM = {"insId", "insState", "processKey", "processName", "department_name",
            "department_id", "runnumber", "startTime", "is_rated"};
    private static final String[] RATE = {"runnumber", "processName", "py_date", "py_spxl", "py_fwtd", "py_gzdwzx",
            "py_bwzsm", "py_sbgczbzclcs", "py_sbgcsffs", "py_content", "py_sfczlzwt", "py_other_describe"};

    private PersonalApi() {
    }

    static void register(ApiServer s) {
        final Store st = s.store;

        s.on("/v2/personal/my_profile", req -> profile(st.user(req)));

        s.on("/v2/personal/modify_profile", req -> {
            JsonObject u = st.user(req);
            for (String f : AccountApi.PROFILE) {
                if (req.p(f) != null) u.addProperty(f, req.p(f));
            }
            return profile(u);
        });

        // The user's declarations, newest first, optionally of one state only.
        s.on("/v2/personal/items", req -> {
            JsonObject u = st.user(req);
            String state = req.p("insState");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : st.where("applications", "uid", ProjectsApi.str(u, "uid"))) {
                if (state == null || state.isEmpty() || state.equals(ProjectsApi.str(a, "insState"))) rows.add(a);
            }
            rows.sort((a, b) -> ProjectsApi.str(b, "startTime").compareTo(ProjectsApi.str(a, "startTime")));
            List<Map<String, String>> out = new ArrayList<>();
            for (JsonObject a : Store.page(rows, req)) out.add(pick(a, ITEM));
            return out;
        });

        s.on("/v2/personal/consults", req -> {
            JsonObject u = st.user(req);
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : st.table("consults")) {
                JsonObject c = e.getAsJsonObject();
                if (owned(c, "consult", u)) out.add(withReply(c, "consult"));
            }
            out.sort((a, b) -> time(b, "consult").compareTo(time(a, "consult")));
            return Store.page(out, req);
        });

        s.on("/v2/personal/complaints", req -> {
            JsonObject u = st.user(req);
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : st.table("complaints")) {
                JsonObject c = e.getAsJsonObject();
                if (owned(c, "complaint", u)) out.add(withReply(c, "complaint"));
            }
            out.sort((a, b) -> time(b, "complaint").compareTo(time(a, "complaint")));
            return Store.page(out, req);
        });

        s.on("/v2/personal/rates", req -> {
            JsonObject u = st.user(req);
            List<Map<String, String>> out = new ArrayList<>();
            for (JsonElement e : st.table("rates")) {
                JsonObject r = e.getAsJsonObject();
                JsonObject app = st.first("applications", "runnumber", ProjectsApi.str(r, "runnumber"));
                boolean mine = ProjectsApi.str(r, "uid").equals(ProjectsApi.str(u, "uid"))
                        || (app != null && ProjectsApi.str(app, "uid").equals(ProjectsApi.str(u, "uid")));
                if (!mine) continue;
                Map<String, String> m = pick(r, RATE);
                if (m.get("processName").isEmpty() && app != null) m.put("processName", ProjectsApi.str(app, "processName"));
                out.add(m);
            }
            out.sort((a, b) -> b.get("py_date").compareTo(a.get("py_date")));
            return Store.page(out, req);
        });

        s.on("/v2/personal/favorites", req -> {
            JsonObject u = st.user(req);
            List<Map<String, String>> out = new ArrayList<>();
            for (JsonObject f : st.where("favorites", "uid", ProjectsApi.str(u, "uid"))) {
                out.add(pick(f, new String[]{"processKey", "processName", "online_handle"}));
            }
            return Store.page(out, req);
        });

        // The guide page's heart: results "true" or "false".
        s.on("/v2/personal/favorited", req -> {
            JsonObject u = st.user(req);
            return String.valueOf(favorite(st, u, req.need("processKey")) != null);
        });

        s.on("/v2/personal/create_favorite", req -> {
            JsonObject u = st.user(req);
            String key = req.need("processKey");
            if (favorite(st, u, key) == null) {
                JsonObject item = findProcess(st.data, key, true);
                if (item == null) item = findProcess(st.data, key, false);
                JsonObject f = new JsonObject();
                f.addProperty("uid", ProjectsApi.str(u, "uid"));
                f.addProperty("processKey", key);
                f.addProperty("processName", item == null ? key : ProjectsApi.str(item, "processName"));
                f.addProperty("online_handle", item == null || !item.has("online_handle") ? "0"
                        : ProjectsApi.str(item, "online_handle"));
                st.table("favorites").add(f);
            }
            return "true";
        });

        s.on("/v2/personal/destroy_favorite", req -> {
            JsonObject u = st.user(req);
            JsonObject f = favorite(st, u, req.need("processKey"));
            if (f != null) st.table("favorites").remove(f);
            return "true";
        });
    }

    private static Map<String, String> profile(JsonObject u) {
        Map<String, String> out = pick(u, AccountApi.PROFILE);
        out.put("user_name", ProjectsApi.str(u, "user_name"));
        out.put("phone", ProjectsApi.str(u, "phone"));
        return out;
    }

    static Map<String, String> pick(JsonObject o, String[] fields) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String f : fields) out.put(f, ProjectsApi.str(o, f));
        return out;
    }

    private static JsonObject favorite(Store st, JsonObject u, String processKey) {
        for (JsonObject f : st.where("favorites", "uid", ProjectsApi.str(u, "uid"))) {
            if (processKey.equals(ProjectsApi.str(f, "processKey"))) return f;
        }
        return null;
    }

    /** A consult / complaint row is the user's by uid, or by the phone or id card it was sent with. */
    private static boolean owned(JsonObject row, String nested, JsonObject u) {
        JsonObject inner = row.has(nested) && row.get(nested).isJsonObject() ? row.getAsJsonObject(nested) : row;
        for (JsonObject o : new JsonObject[]{row, inner}) {
            if (!ProjectsApi.str(o, "uid").isEmpty()) return ProjectsApi.str(o, "uid").equals(ProjectsApi.str(u, "uid"));
        }
        for (String f : new String[]{"phone", "id_card"}) {
            String v = ProjectsApi.str(row, f).isEmpty() ? ProjectsApi.str(inner, f) : ProjectsApi.str(row, f);
            if (!v.isEmpty() && v.equals(ProjectsApi.str(u, f))) return true;
        }
        return false;
    }

    /** {nested: {...}, reply: {...}} as the list rows read it, whether the table keeps it nested or flat. */
    private static JsonObject withReply(JsonObject row, String nested) {
        if (row.has(nested) && row.get(nested).isJsonObject()) {
            JsonObject o = new JsonObject();
            o.add(nested, row.get(nested));
            o.add("reply", row.has("reply") ? row.get("reply") : noReply());
            return o;
        }
        JsonObject inner = row.deepCopy();
        inner.remove("reply");
        JsonObject o = new JsonObject();
        o.add(nested, inner);
        o.add("reply", row.has("reply") ? row.get("reply") : noReply());
        return o;
    }

    /** When a listed consult / complaint was sent ("consult_time" / "complaint_time"). */
    private static String time(JsonObject row, String nested) {
        return ProjectsApi.str(row.getAsJsonObject(nested), nested + "_time");
    }

    private static JsonObject noReply() {
        JsonObject r = new JsonObject();
        r.addProperty("is_reply", "false");
        return r;
    }

    /** The first object anywhere in the data (any table, any depth) with this processKey and a processName. */
    static JsonObject findProcess(JsonElement e, String processKey, boolean withOnlineHandle) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (processKey.equals(ProjectsApi.str(o, "processKey")) && o.has("processName")
                    && (!withOnlineHandle || o.has("online_handle"))) {
                return o;
            }
            for (Map.Entry<String, JsonElement> c : o.entrySet()) {
                JsonObject f = findProcess(c.getValue(), processKey, withOnlineHandle);
                if (f != null) return f;
            }
        } else if (e.isJsonArray()) {
            for (Iterator<JsonElement> it = ((JsonArray) e).iterator(); it.hasNext(); ) {
                JsonObject f = findProcess(it.next(), processKey, withOnlineHandle);
                if (f != null) return f;
            }
        }
        return null;
    }
}
