/*
 * Part of the API server stand-in: the Extra endpoints (open areas, announcements, SMS codes) and the address
 * cascade /v2/reg_areas/*. No SMS is sent: the code issued is kept per phone and type (table "sms_codes") and as
 * the phone's last code in Store.smsCodes, for a test or a run to read.
 */
package apiserver;

import static apiserver.ProjectsApi.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

final class ExtraApi {

    private static final Random RANDOM = new Random();

    private ExtraApi() {
    }

    static void register(final ApiServer s) {
        final Store st = s.store;

        // Every open area is served by this server: its own base URL is the API and the web site.
        s.on("/v2/extra/open_areas", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : st.table("areas")) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                a.addProperty("appsite", s.baseUrl());
                a.addProperty("website", s.baseUrl());
                out.add(a);
            }
            return out;
        });

        // Newest first, paged; each one's page is served under /notices/.
        s.on("/v2/extra/announcements", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : st.table("announcements")) rows.add(e.getAsJsonObject());
            rows.sort((a, b) -> str(b, "publishTime").compareTo(str(a, "publishTime")));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : Store.page(rows, req)) {
                JsonObject o = new JsonObject();
                o.addProperty("title", str(a, "title"));
                o.addProperty("publishTime", str(a, "publishTime"));
                o.addProperty("url", s.baseUrl() + "/notices/" + str(a, "id") + ".html");
                out.add(o);
            }
            return out;
        });
        for (JsonElement e : st.table("announcements")) {
            final JsonObject a = e.getAsJsonObject();
            s.on("/notices/" + str(a, "id") + ".html", req -> ProjectsApi.html(str(a, "title"), str(a, "publishTime"), str(a, "content")));
        }

        // type: 1 register, 2 find password, 3 untie phone, 4 bind phone, 6 consult.
        s.on("/v2/extra/authenticode", req -> {
            String phone = req.need("phone");
            String type = req.need("type");
            if (!phone.matches("1\\d{10}")) throw new ApiServer.ApiError(20016, "手机号码格式不正确");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            JsonObject row = null;
            for (JsonObject o : st.where("sms_codes", "phone", phone)) if (type.equals(str(o, "type"))) row = o;
            if (row == null) {
                row = new JsonObject();
                row.addProperty("phone", phone);
                row.addProperty("type", type);
                st.table("sms_codes").add(row);
            }
            row.addProperty("code", code);
            st.smsCodes.put(phone, code);
            return null;
        });

        s.on("/v2/reg_areas/provinces", req -> regAreas(st, ""));
        s.on("/v2/reg_areas/cities", req -> regAreas(st, req.need("province_code")));
        s.on("/v2/reg_areas/districts", req -> regAreas(st, req.need("city_code")));
    }

    /** Whether authenticode (the MD5 the app sends) is that of the last code issued to the phone for the type. */
    static boolean codeMatches(Store st, String phone, String type, String authenticode) {
        if (phone == null || authenticode == null) return false;
        for (JsonObject o : st.where("sms_codes", "phone", phone)) {
            if (type.equals(str(o, "type")) && ProjectsApi.md5(str(o, "code")).equalsIgnoreCase(authenticode)) return true;
        }
        return false;
    }

    private static JsonArray regAreas(Store st, String parent) {
        JsonArray out = new JsonArray();
        for (JsonObject a : st.where("reg_areas", "parent_code", parent)) {
            JsonObject o = new JsonObject();
            o.addProperty("area_code", str(a, "area_code"));
            o.addProperty("area_name", str(a, "area_name"));
            out.add(o);
        }
        return out;
    }
}
