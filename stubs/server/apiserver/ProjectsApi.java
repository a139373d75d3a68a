/*
 * Part of the API server stand-in: the Projects endpoints (matters, their classes, hot matters, progress of an
 * application), the icons their rows name, a matter's guide and declaration pages, and the investment projects' APK download. Table "items" holds the
 * approval items (审批项): each has sp_name, sp_type (its power class), sp_object (公众/企业), subject_class_name,
 * department_id and "items", its matters: a single matter {processKey, processName, online_handle} or a group of
 * matters {group_id, group_name, sub_items:[matter...]}. Table "hot_items": processKey and a seeded num.
 * progress: 10014 an unknown run number, 10015 a wrong query password. Also the helpers the other affairs files share.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

final class ProjectsApi {

    private ProjectsApi() {
    }

    static void register(ApiServer s) {
        Store db = s.store;
        s.on("/v2/projects/subject_class", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement c : db.table("subject_classes")) {
                if (is(c.getAsJsonObject(), "sp_object", req.p("sp_object"))) out.add(classRow(s, c.getAsJsonObject()));
            }
            return out;
        });
        s.on("/v2/projects/power_class", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement c : db.table("power_classes")) out.add(classRow(s, c.getAsJsonObject()));
            return out;
        });
        s.on("/v2/projects/items", req -> {
            String name = req.p("processName");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : db.table("items")) {
                JsonObject it = e.getAsJsonObject();
                if (!is(it, "sp_object", req.p("sp_object")) || !is(it, "subject_class_name", req.p("subject_class_name"))
                        || !is(it, "sp_type", req.p("power_class_name")) || !is(it, "department_id", req.p("department_id"))) {
                    continue;
                }
                JsonArray children = new JsonArray();
                for (JsonElement c : it.getAsJsonArray("items")) {
                    JsonObject m = c.getAsJsonObject();
                    if (like(str(it, "sp_name"), name) || matches(m, name)) {
                        children.add(m.has("group_id") ? pick(m, "group_id", "group_name")
                                : pick(m, "processKey", "processName", "online_handle"));
                    }
                }
                if (children.size() == 0) continue;
                JsonObject row = pick(it, "sp_name", "sp_type");
                row.addProperty("department_name", DepartmentsApi.name(db, str(it, "department_id")));
                row.add("items", children);
                rows.add(row);
            }
            return Store.page(rows, req);
        });
        s.on("/v2/projects/sub_items", req -> {
            JsonArray out = new JsonArray();
            String groupId = req.need("group_id");
            for (JsonElement e : db.table("items")) {
                for (JsonElement c : e.getAsJsonObject().getAsJsonArray("items")) {
                    if (groupId.equals(str(c.getAsJsonObject(), "group_id"))) {
                        for (JsonElement m : c.getAsJsonObject().getAsJsonArray("sub_items")) {
                            out.add(pick(m.getAsJsonObject(), "processKey", "processName", "online_handle"));
                        }
                    }
                }
            }
            return out;
        });
        s.on("/v2/projects/hot_items", req -> {
            // A matter's count is its seeded count plus the applications made for it here.
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : db.table("hot_items")) {
                String key = str(e.getAsJsonObject(), "processKey");
                JsonObject[] found = matter(db, key);
                if (found == null || !is(found[0], "sp_object", req.p("sp_object"))) continue;
                JsonObject row = pick(found[1], "processKey", "processName");
                row.addProperty("department_name", DepartmentsApi.name(db, str(found[0], "department_id")));
                row.addProperty("num", e.getAsJsonObject().get("num").getAsInt() + db.where("applications", "processKey", key).size());
                rows.add(row);
            }
            rows.sort(Comparator.comparingInt((JsonObject o) -> o.get("num").getAsInt()).reversed());
            return Store.page(rows, req);
        });
        s.on("/v2/projects/progress", req -> {
            JsonObject app = db.first("applications", "runnumber", req.need("runnumber"));
            if (app == null) throw new ApiServer.ApiError(10014, "申请编号不存在");
            // The query password is the application's own, else its applicant's account password (both MD5).
            String password = str(app, "password");
            JsonObject owner = db.first("users", "uid", str(app, "uid"));
            if (password.isEmpty() && owner != null) password = str(owner, "password");
            if (password.isEmpty() || !req.need("password").equalsIgnoreCase(password)) {
                throw new ApiServer.ApiError(10015, "查询密码错误");
            }
            JsonObject row = pick(app, "runnumber", "insState", "startTime", "processName");
            row.addProperty("department_name", appDepartment(db, app));
            return row;
        });
        s.on("/v2/projects/ico", req -> new ApiServer.Raw(
                ApprovalsApi.png(48, 48, 0x404040 | req.need("name").hashCode() & 0x7f7f7f), "image/png"));
        // The area web site's pages that the app opens in its web views: plain HTML from the store, no form engine.
        s.on("/basicform/formoneoff.html", req -> {
            JsonObject[] found = needMatter(db, req.need("flowkey"));
            return html(str(found[1], "processName") + " 办事指南",
                    "实施部门：" + DepartmentsApi.name(db, str(found[0], "department_id")),
                    "事项类型：" + str(found[0], "sp_type"),
                    "1".equals(str(found[1], "online_handle")) ? "可在线申办" : "不可在线申办，请到办事窗口办理");
        });
        s.on("/basicform/phonebasic_declaration.html", req -> {
            JsonObject[] found = needMatter(db, req.need("flowkey"));
            String insId = req.p("flowinsid");
            JsonObject app = insId == null || insId.isEmpty() ? null : db.first("applications", "insId", insId);
            if (app == null) return html(str(found[1], "processName") + " 在线申办", "新的申报");
            return html(str(found[1], "processName") + " 在线申办", "申请编号：" + str(app, "runnumber"),
                    "办理状态：" + str(app, "insState"));
        });
        // The investment projects' app: an empty zip archive stands in for the package.
        s.on("/hz_tzxm_root_hlj/file/HLJTZXM.apk", req -> {
            byte[] zip = new byte[22];
            zip[0] = 'P';
            zip[1] = 'K';
            zip[2] = 5;
            zip[3] = 6;
            return new ApiServer.Raw(zip, "application/vnd.android.package-archive");
        });
    }

    private static JsonObject classRow(ApiServer s, JsonObject c) {
        JsonObject row = pick(c, "class_name");
        row.addProperty("class_ico", icon(s, str(c, "class_name")));
        return row;
    }

    /** The address of the plain icon this server draws for a name. */
    static String icon(ApiServer s, String name) {
        try {
            return s.baseUrl() + "/v2/projects/ico?name=" + URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean matches(JsonObject m, String name) {
        if (like(str(m, "processName"), name) || like(str(m, "group_name"), name)) return true;
        if (m.has("sub_items")) {
            for (JsonElement sub : m.getAsJsonArray("sub_items")) {
                if (like(str(sub.getAsJsonObject(), "processName"), name)) return true;
            }
        }
        return false;
    }

    /** {approval item, matter} of a processKey, single or in a group; null when there is none. */
    static JsonObject[] matter(Store db, String processKey) {
        for (JsonElement e : db.table("items")) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("items")) {
                JsonArray list = c.getAsJsonObject().has("sub_items") ? c.getAsJsonObject().getAsJsonArray("sub_items") : null;
                if (list == null) {
                    list = new JsonArray();
                    list.add(c);
                }
                for (JsonElement m : list) {
                    if (processKey.equals(str(m.getAsJsonObject(), "processKey"))) {
                        return new JsonObject[]{e.getAsJsonObject(), m.getAsJsonObject()};
                    }
                }
            }
        }
        return null;
    }

    private static JsonObject[] needMatter(Store db, String processKey) throws ApiServer.ApiError {
        JsonObject[] found = matter(db, processKey);
        if (found == null) throw new ApiServer.ApiError(10014, "事项不存在");
        return found;
    }

    /** A plain page: the title, then a paragraph a line. */
    static ApiServer.Raw html(String title, String... lines) {
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body><h3>").append(title).append("</h3>");
        for (String line : lines) b.append("<p>").append(line).append("</p>");
        return new ApiServer.Raw(b.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** The department name of an application: its own, else that of its department_id. */
    static String appDepartment(Store db, JsonObject app) {
        String name = str(app, "department_name");
        return name.isEmpty() ? DepartmentsApi.name(db, str(app, "department_id")) : name;
    }

    /** The field as a string; "" when it or the row is missing or null. */
    static String str(JsonObject o, String field) {
        JsonElement v = o == null ? null : o.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** A copy of the named fields that the row has. */
    static JsonObject pick(JsonObject o, String... fields) {
        JsonObject out = new JsonObject();
        for (String f : fields) {
            if (o.has(f)) out.add(f, o.get(f).deepCopy());
        }
        return out;
    }

    /** True when no filter is given or the field equals it. */
    static boolean is(JsonObject o, String field, String filter) {
        return filter == null || filter.isEmpty() || filter.equals(str(o, field));
    }

    /** True when no search text is given or the value contains it. */
    static boolean like(String value, String query) {
        return query == null || query.trim().isEmpty() || value.contains(query.trim());
    }

    /** Rows of a table that pass the test, newest first by the time read from each. */
    static List<JsonObject> newest(Store db, String table, Function<JsonObject, String> time, Predicate<JsonObject> test) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : db.table(table)) {
            if (test.test(e.getAsJsonObject())) rows.add(e.getAsJsonObject());
        }
        rows.sort(Comparator.comparing(time).reversed());
        return rows;
    }

    /** Lowercase hex MD5 of the UTF-8 text, as the app hashes passwords and codes. */
    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
