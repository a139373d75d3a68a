/*
 * Part of the API server stand-in: the material library of the logged-in user, table "folders" ({folder_id, uid,
 * folder_name, items: [{attach_id, real_name, url}]}): /v2/personal/attachs lists it, /v2/attachs/* change it,
 * create_archive lists the files of the user's declarations and import copies some of them into a folder.
 * Error codes: 20413 a folder of that name exists, 20014 no such folder or attachment of this user.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AttachsApi {

    private AttachsApi() {
    }

    static void register(final ApiServer s) {
        final Store st = s.store;
        for (JsonElement f : st.table("folders")) {
            for (JsonElement a : f.getAsJsonObject().getAsJsonArray("items")) ApprovalsApi.placeholder(s, a.getAsJsonObject());
        }

        s.on("/v2/personal/attachs", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject f : st.where("folders", "uid", ProjectsApi.str(st.user(req), "uid"))) out.add(folder(s, f));
            return out;
        });

        s.on("/v2/attachs/create_folder", req -> {
            JsonObject u = st.user(req);
            String name = req.need("folder_name").trim();
            if (named(st, u, name) != null) throw new ApiServer.ApiError(20413, "文件夹/目录已存在或重名");
            JsonObject f = new JsonObject();
            f.addProperty("folder_id", "f" + st.newId());
            f.addProperty("uid", ProjectsApi.str(u, "uid"));
            f.addProperty("folder_name", name);
            f.add("items", new JsonArray());
            st.table("folders").add(f);
            return folder(s, f);
        });

        s.on("/v2/attachs/rename_folder", req -> {
            JsonObject u = st.user(req);
            JsonObject f = own(st, u, req.need("folder_id"));
            String name = req.need("new_name").trim();
            JsonObject other = named(st, u, name);
            if (other != null && other != f) throw new ApiServer.ApiError(20413, "文件夹/目录已存在或重名");
            f.addProperty("folder_name", name);
            return folder(s, f);
        });

        s.on("/v2/attachs/remove_folder", req -> {
            JsonObject f = own(st, st.user(req), req.need("folder_id"));
            st.table("folders").remove(f);
            return folder(s, f);
        });

        s.on("/v2/attachs/remove_attach", req -> {
            JsonObject u = st.user(req);
            String id = req.need("attach_id");
            for (JsonObject f : st.where("folders", "uid", ProjectsApi.str(u, "uid"))) {
                for (JsonElement a : f.getAsJsonArray("items")) {
                    if (id.equals(ProjectsApi.str(a.getAsJsonObject(), "attach_id"))) {
                        f.getAsJsonArray("items").remove(a);
                        return ApprovalsApi.attach(s, a.getAsJsonObject());
                    }
                }
            }
            throw new ApiServer.ApiError(20014, "附件不存在");
        });

        // The user's declarations that have files, newest first, each with its files.
        s.on("/v2/attachs/create_archive", req -> {
            List<JsonObject> apps = st.where("applications", "uid", ProjectsApi.str(st.user(req), "uid"));
            apps.sort((a, b) -> ProjectsApi.str(b, "startTime").compareTo(ProjectsApi.str(a, "startTime")));
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject a : apps) {
                List<Map<String, String>> items = new ArrayList<>();
                for (JsonObject f : appFiles(a)) items.add(ApprovalsApi.attach(s, f));
                if (items.isEmpty()) continue;
                Map<String, Object> m = new LinkedHashMap<>(
                        PersonalApi.pick(a, new String[]{"processName", "runnumber", "startTime"}));
                m.put("items", items);
                out.add(m);
            }
            return out;
        });

        // Copies the named files of the user's declarations into the folder (as new attachments, same file).
        s.on("/v2/attachs/import", req -> {
            JsonObject u = st.user(req);
            JsonObject folder = own(st, u, req.need("folder_id"));
            List<JsonObject> picked = new ArrayList<>();
            for (String id : req.need("attachs").split(",")) {
                if (id.trim().isEmpty()) continue;
                JsonObject found = null;
                for (JsonObject a : st.where("applications", "uid", ProjectsApi.str(u, "uid"))) {
                    for (JsonObject f : appFiles(a)) if (id.trim().equals(ProjectsApi.str(f, "attach_id"))) found = f;
                }
                if (found == null) throw new ApiServer.ApiError(20014, "附件不存在");
                picked.add(found);
            }
            List<Map<String, String>> out = new ArrayList<>();
            for (JsonObject f : picked) {
                JsonObject c = new JsonObject();
                c.addProperty("attach_id", "a" + st.newId());
                c.addProperty("real_name", ProjectsApi.str(f, "real_name"));
                c.addProperty("url", ProjectsApi.str(f, "url"));
                folder.getAsJsonArray("items").add(c);
                out.add(ApprovalsApi.attach(s, c));
            }
            return out;
        });
    }

    private static List<JsonObject> appFiles(JsonObject app) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : ApprovalsApi.groups(app)) out.addAll(ApprovalsApi.files(g));
        return out;
    }

    private static Map<String, Object> folder(ApiServer s, JsonObject f) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("folder_id", ProjectsApi.str(f, "folder_id"));
        m.put("folder_name", ProjectsApi.str(f, "folder_name"));
        List<Map<String, String>> items = new ArrayList<>();
        for (JsonElement a : f.getAsJsonArray("items")) items.add(ApprovalsApi.attach(s, a.getAsJsonObject()));
        m.put("items", items);
        return m;
    }

    private static JsonObject named(Store st, JsonObject u, String name) {
        for (JsonObject f : st.where("folders", "uid", ProjectsApi.str(u, "uid"))) {
            if (name.equals(ProjectsApi.str(f, "folder_name"))) return f;
        }
        return null;
    }

    private static JsonObject own(Store st, JsonObject u, String folderId) throws ApiServer.ApiError {
        JsonObject f = st.first("folders", "folder_id", folderId);
        if (f == null || !ProjectsApi.str(f, "uid").equals(ProjectsApi.str(u, "uid"))) {
            throw new ApiServer.ApiError(20014, "文件夹不存在");
        }
        return f;
    }
}
