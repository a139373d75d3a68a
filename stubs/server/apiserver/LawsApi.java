/*
 * Part of the API server stand-in: the Laws endpoints. Table "laws": id, c_title, c_symbol (the document number),
 * d_publishTime and content; each law's url is a page this server shows.
 */
package apiserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class LawsApi {

    private LawsApi() {
    }

    static void register(ApiServer s) {
        Store db = s.store;
        s.on("/v2/laws/laws", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject law : Store.page(ProjectsApi.newest(db, "laws", o -> ProjectsApi.str(o, "d_publishTime"),
                    law -> ProjectsApi.like(ProjectsApi.str(law, "c_title"), req.p("title"))
                            && ProjectsApi.like(ProjectsApi.str(law, "c_symbol"), req.p("symbol"))), req)) {
                JsonObject row = ProjectsApi.pick(law, "c_title", "c_symbol", "d_publishTime");
                row.addProperty("url", s.baseUrl() + "/v2/laws/law?id=" + ProjectsApi.str(law, "id"));
                out.add(row);
            }
            return out;
        });
        s.on("/v2/laws/law", req -> {
            JsonObject law = db.first("laws", "id", req.need("id"));
            if (law == null) throw new ApiServer.ApiError(10014, "文件不存在");
            return ProjectsApi.html(ProjectsApi.str(law, "c_title"), ProjectsApi.str(law, "c_symbol") + "　"
                    + ProjectsApi.str(law, "d_publishTime"), ProjectsApi.str(law, "content"));
        });
    }
}
