/*
 * Part of the API server stand-in: the publicity endpoints (under /v2/projects/). Table "publicity": approvals made
 * public (runnumber, appPersonName, department_id, processName, startTime, fetchedTime, insState). Table
 * "punish_publicity": penalties (depart_name, punish_code, punish_obj, punish_date as yyyy-MM-dd). Table
 * "blacklist_publicity": dishonest persons (sp_object 公众: real_name, id_card) and businesses (sp_object 企业:
 * business_name, business_code, business_zzcodenumber), with blacklist_reason, processName, startTime, completeTime.
 * Text filters match any part of a field; a startTime filter matches its beginning (a day, a month).
 */
package apiserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class PublicityApi {

    private PublicityApi() {
    }

    static void register(ApiServer s) {
        Store db = s.store;
        s.on("/v2/projects/publicity", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : Store.page(ProjectsApi.newest(db, "publicity", o -> ProjectsApi.str(o, "startTime"),
                    p -> ProjectsApi.is(p, "insState", req.p("insState"))
                            && ProjectsApi.like(ProjectsApi.str(p, "processName"), req.p("processName"))
                            && ProjectsApi.like(ProjectsApi.str(p, "appPersonName"), req.p("appPersonName"))
                            && starts(ProjectsApi.str(p, "startTime"), req.p("startTime"))), req)) {
                JsonObject row = ProjectsApi.pick(p, "runnumber", "appPersonName", "processName", "startTime", "fetchedTime");
                row.addProperty("department_name", DepartmentsApi.name(db, ProjectsApi.str(p, "department_id")));
                out.add(row);
            }
            return out;
        });
        s.on("/v2/projects/punish_publicity", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : Store.page(ProjectsApi.newest(db, "punish_publicity", o -> ProjectsApi.str(o, "punish_date"),
                    p -> ProjectsApi.is(p, "depart_name", req.p("depart_name"))
                            && ProjectsApi.like(ProjectsApi.str(p, "punish_code"), req.p("punish_code"))
                            && ProjectsApi.like(ProjectsApi.str(p, "punish_obj"), req.p("punish_obj"))
                            && within(ProjectsApi.str(p, "punish_date"), req.p("start_date"), req.p("end_date"))), req)) {
                out.add(ProjectsApi.pick(p, "punish_code", "punish_obj", "punish_date"));
            }
            return out;
        });
        s.on("/v2/projects/blacklist_publicity", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : Store.page(ProjectsApi.newest(db, "blacklist_publicity", o -> ProjectsApi.str(o, "startTime"),
                    p -> ProjectsApi.is(p, "sp_object", req.p("sp_object"))
                            && ProjectsApi.like(ProjectsApi.str(p, "processName"), req.p("processName"))
                            && ProjectsApi.like(ProjectsApi.str(p, "real_name") + " " + ProjectsApi.str(p, "business_name"),
                            req.p("appPersonName"))
                            && starts(ProjectsApi.str(p, "startTime"), req.p("startTime"))), req)) {
                out.add(ProjectsApi.pick(p, "real_name", "id_card", "business_name", "business_code", "business_zzcodenumber",
                        "blacklist_reason", "completeTime", "startTime"));
            }
            return out;
        });
    }

    private static boolean starts(String value, String prefix) {
        return prefix == null || value.startsWith(prefix.trim());
    }

    /** Dates as yyyy-MM-dd compare as text; an end date includes its whole day. */
    private static boolean within(String date, String from, String to) {
        return (from == null || from.trim().isEmpty() || date.compareTo(from.trim()) >= 0)
                && (to == null || to.trim().isEmpty() || date.compareTo(to.trim()) <= 0);
    }
}
