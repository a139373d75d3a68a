/*
 * Part of the API server stand-in: the Approvals endpoints on the logged-in user's declarations ("applications",
 * each with its attachment groups: menu_id, name_cn, type (allowed extensions), required, items), and the files
 * behind the attachments, served under /files/ on this server (seeded ones get a small placeholder body).
 *
 * States: 未提交 and 补正 may be submitted (→ 待审核; every required group needs a file that is not an example);
 * 待审核 and 正在办理 may be revoked (→ 已撤销); only 未提交 may be removed.
 * Error codes: 20014 no such declaration / group / attachment of this user, 20015 not allowed in this state,
 * 20017 a required attachment missing, 20018 a file type the group does not take, 20019 an unknown gain_type.
 * An upload to a group replaces the group's example files.
 * The attachment rename and delete of the upload screen are /v2/approvals/rename_attach (insId, attach_id,
 * new_name) and /v2/approvals/remove_attach (insId, attach_id).
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class ApprovalsApi {

    private static final String[] INFO = {"insId", "insState", "processName", "appPersonName", "department_name",
            "runnumber", "startTime", "fetchedTime", "commitment_limit"};

    private ApprovalsApi() {
    }

    static void register(final ApiServer s) {
        final Store st = s.store;
        for (JsonElement a : st.table("applications")) {
            for (JsonObject g : groups(a.getAsJsonObject())) {
                for (JsonElement f : g.getAsJsonArray("items")) placeholder(s, f.getAsJsonObject());
            }
        }

        s.on("/v2/approvals/submit_item", req -> {
            JsonObject a = app(st, req);
            String state = ProjectsApi.str(a, "insState");
            if (!state.equals("未提交") && !state.equals("补正")) throw new ApiServer.ApiError(20015, "当前状态不能提交");
            for (JsonObject g : groups(a)) {
                if (g.get("required").getAsBoolean() && files(g).isEmpty()) {
                    throw new ApiServer.ApiError(20017, "请上传必要材料：" + ProjectsApi.str(g, "name_cn"));
                }
            }
            a.addProperty("insState", "待审核");
            if (ProjectsApi.str(a, "runnumber").isEmpty()) {
                String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
                a.addProperty("runnumber", day + st.newId());
                a.addProperty("startTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            }
            return PersonalApi.pick(a, new String[]{"insState", "insId", "runnumber", "processName"});
        });

        s.on("/v2/approvals/revoke_item", req -> {
            JsonObject a = app(st, req);
            String state = ProjectsApi.str(a, "insState");
            if (!state.equals("待审核") && !state.equals("正在办理")) return AccountApi.refused(20015, "当前状态不能撤销");
            a.addProperty("insState", "已撤销");
            return AccountApi.result(true);
        });

        s.on("/v2/approvals/remove_item", req -> {
            JsonObject a = app(st, req);
            if (!ProjectsApi.str(a, "insState").equals("未提交")) return AccountApi.refused(20015, "只能删除未提交的申报");
            st.table("applications").remove(a);
            return AccountApi.result(true);
        });

        s.on("/v2/approvals/item_info", req -> PersonalApi.pick(app(st, req), INFO));

        s.on("/v2/approvals/item_reject_reason", req -> {
            Map<String, String> out = new LinkedHashMap<>();
            out.put("reject_reason", ProjectsApi.str(app(st, req), "reject_reason"));
            return out;
        });

        s.on("/v2/approvals/attachs", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject g : groups(app(st, req))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("menu_id", ProjectsApi.str(g, "menu_id"));
                m.put("name_cn", ProjectsApi.str(g, "name_cn"));
                m.put("type", ProjectsApi.str(g, "type"));
                m.put("required", g.get("required").getAsBoolean());
                List<Map<String, String>> items = new ArrayList<>();
                for (JsonElement f : g.getAsJsonArray("items")) items.add(attach(s, f.getAsJsonObject()));
                m.put("items", items);
                out.add(m);
            }
            return out;
        });

        // multipart: insId, menu_id, file
        s.on("/v2/approvals/upload_attach", req -> {
            JsonObject g = group(app(st, req), req.need("menu_id"));
            byte[] body = req.files.get("file");
            String name = req.fileNames.get("file");
            if (body == null || name == null || name.isEmpty()) throw new ApiServer.ApiError(10001, "缺少参数file");
            String ext = ext(name);
            if (!Arrays.asList(ProjectsApi.str(g, "type").split(",")).contains(ext)) {
                throw new ApiServer.ApiError(20018, "不支持的文件类型，支持：" + ProjectsApi.str(g, "type"));
            }
            JsonObject f = new JsonObject();
            String id = "a" + st.newId();
            f.addProperty("attach_id", id);
            f.addProperty("real_name", name);
            f.addProperty("url", "/files/" + id + "." + ext);
            f.addProperty("is_example", "false");
            serve(s, ProjectsApi.str(f, "url"), body);
            // the user's own file takes the place of the group's example files
            JsonArray items = g.getAsJsonArray("items");
            for (int i = items.size() - 1; i >= 0; i--) {
                if ("true".equals(ProjectsApi.str(items.get(i).getAsJsonObject(), "is_example"))) items.remove(i);
            }
            items.add(f);
            return attach(s, f);
        });

        s.on("/v2/approvals/rename_attach", req -> {
            JsonObject f = ownAttach(app(st, req), req.need("attach_id"));
            f.addProperty("real_name", withExt(req.need("new_name").trim(), ProjectsApi.str(f, "real_name")));
            return attach(s, f);
        });

        s.on("/v2/approvals/remove_attach", req -> {
            JsonObject a = app(st, req);
            JsonObject f = ownAttach(a, req.need("attach_id"));
            for (JsonObject g : groups(a)) g.getAsJsonArray("items").remove(f);
            return attach(s, f);
        });

        // gain_type print / get / post; post also takes the address fields.
        s.on("/v2/approvals/save_gain", req -> {
            JsonObject a = app(st, req);
            String type = req.need("gain_type");
            if (!Arrays.asList("print", "get", "post").contains(type)) {
                throw new ApiServer.ApiError(20019, "领取方式不正确");
            }
            JsonObject gain = new JsonObject();
            gain.addProperty("gain_type", type);
            for (String k : new String[]{"post_person", "post_phone", "post_fix_phone", "post_address", "post_postcode",
                    "post_apply_content"}) {
                if (type.equals("post") && (k.equals("post_person") || k.equals("post_phone") || k.equals("post_address"))) {
                    req.need(k);
                }
                gain.addProperty(k, type.equals("post") && req.p(k) != null ? req.p(k) : "");
            }
            a.add("gain", gain);
            Map<String, Object> out = new LinkedHashMap<>(PersonalApi.pick(a, new String[]{"insState", "insId",
                    "runnumber", "processName"}));
            out.put("gain", gain);
            return out;
        });
    }

    /** The user's declaration named by insId; 20014 when the user has none such. */
    static JsonObject app(Store st, ApiServer.Req req) throws ApiServer.ApiError {
        JsonObject u = st.user(req);
        JsonObject a = st.first("applications", "insId", req.need("insId"));
        if (a == null || !ProjectsApi.str(a, "uid").equals(ProjectsApi.str(u, "uid"))) {
            throw new ApiServer.ApiError(20014, "申报不存在");
        }
        return a;
    }

    static List<JsonObject> groups(JsonObject app) {
        List<JsonObject> out = new ArrayList<>();
        if (app.has("groups")) for (JsonElement g : app.getAsJsonArray("groups")) out.add(g.getAsJsonObject());
        return out;
    }

    /** The uploaded files of a group (its examples left out). */
    static List<JsonObject> files(JsonObject group) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement f : group.getAsJsonArray("items")) {
            if (!"true".equals(ProjectsApi.str(f.getAsJsonObject(), "is_example"))) out.add(f.getAsJsonObject());
        }
        return out;
    }

    private static JsonObject group(JsonObject app, String menuId) throws ApiServer.ApiError {
        for (JsonObject g : groups(app)) if (menuId.equals(ProjectsApi.str(g, "menu_id"))) return g;
        throw new ApiServer.ApiError(20014, "材料目录不存在");
    }

    private static JsonObject ownAttach(JsonObject app, String attachId) throws ApiServer.ApiError {
        for (JsonObject g : groups(app)) {
            for (JsonObject f : files(g)) if (attachId.equals(ProjectsApi.str(f, "attach_id"))) return f;
        }
        throw new ApiServer.ApiError(20014, "附件不存在");
    }

    /** An attachment as the app reads it: its url made absolute on this server. */
    static Map<String, String> attach(ApiServer s, JsonObject f) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("attach_id", ProjectsApi.str(f, "attach_id"));
        m.put("real_name", ProjectsApi.str(f, "real_name"));
        String url = ProjectsApi.str(f, "url");
        m.put("url", url.startsWith("/") ? s.baseUrl() + url : url);
        if (f.has("is_example")) m.put("is_example", ProjectsApi.str(f, "is_example"));
        return m;
    }

    static String ext(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /** A new name keeps the old one's extension when it has none. */
    static String withExt(String name, String old) {
        return ext(name).isEmpty() && !ext(old).isEmpty() ? name + "." + ext(old) : name;
    }

    /** Serves body at path (an attachment's url) from now on. */
    static void serve(ApiServer s, String path, byte[] body) {
        String e = ext(path);
        String type = e.equals("png") ? "image/png" : e.equals("jpg") || e.equals("jpeg") ? "image/jpeg"
                : e.equals("pdf") ? "application/pdf" : "application/octet-stream";
        s.on(path, req -> new ApiServer.Raw(body, type));
    }

    /** A seeded attachment's file: a small solid PNG picture, or a one-line document. */
    static void placeholder(ApiServer s, JsonObject f) {
        String path = ProjectsApi.str(f, "url");
        if (!path.startsWith("/files/")) return;
        String e = ext(path);
        if (e.equals("png") || e.equals("jpg") || e.equals("jpeg")) {
            s.on(path, req -> new ApiServer.Raw(png(120, 80, 0x4A90D9), "image/png"));
        } else {
            serve(s, path, (ProjectsApi.str(f, "real_name") + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A w x h PNG of one RGB colour. */
    static byte[] png(int w, int h, int rgb) {
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) compressed.write(buf, 0, deflater.deflate(buf));
        ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", ihdr.array());
        chunk(out, "IDAT", compressed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
