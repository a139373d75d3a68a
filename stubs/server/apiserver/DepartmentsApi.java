/*
 * Part of the API server stand-in: the Departments endpoint. Table "departments": department_id, department_name,
 * simple_name and area_id (the open area it serves, as in "areas").
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class DepartmentsApi {

    private DepartmentsApi() {
    }

    static void register(ApiServer s) {
        s.on("/v2/departments/departments", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.store.table("departments")) {
                JsonObject d = e.getAsJsonObject();
                if (!ProjectsApi.is(d, "area_id", req.p("area_id"))) continue;
                JsonObject row = ProjectsApi.pick(d, "department_id", "department_name", "simple_name");
                row.addProperty("department_ico", ProjectsApi.icon(s, ProjectsApi.str(d, "simple_name")));
                out.add(row);
            }
            return out;
        });
    }

    /** The name of a department; "" for an unknown id. */
    static String name(Store db, String departmentId) {
        JsonObject d = db.first("departments", "department_id", departmentId);
        return d == null ? "" : ProjectsApi.str(d, "department_name");
    }
}
