/*
 * Part of the API server stand-in: the Serve endpoints (consults, complaints, ratings of applications).
 * Table "consults": {consult:{consult_num, consult_time, real_name, subject, processName, content, department_name},
 * reply:{is_reply, replier, reply_time, department_name, content}} plus what only the server keeps: consult_pwd,
 * id_card, phone, department_id, processKey. Table "complaints": the same with complaint:{complaint_num, ...} and
 * complaint_pwd, uid, runnumber, apply_type. Table "rates": uid, runnumber, processName, py_date and the py_ fields
 * as sent. Applications are read from the "applications" table.
 * Error codes: 10001 a parameter missing, 10014 an unknown run number (or another user's, when rating), 10015 a
 * wrong number or query password, 10016 an application state that may not be complained about, 10017 an
 * application already rated, 10018 a wrong SMS code, 20011 an unknown access_token.
 */
package apiserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

final class ServeApi {

    /** The states of an application that may be complained about. */
    private static final List<String> COMPLAINABLE = Arrays.asList("不予受理", "不予批准", "批准");
    private static final String[] RATE_FIELDS = {"py_spxl", "py_fwtd", "py_gzdwzx", "py_bwzsm", "py_sbgczbzclcs",
            "py_sbgcsffs", "py_content", "py_sfczlzwt", "py_other_describe"};

    private static final Random RANDOM = new Random();

    private ServeApi() {
    }

    static void register(ApiServer s) {
        Store db = s.store;
        s.on("/v2/serve/consult", req -> {
            need(req, "real_name", "id_card", "subject", "content");
            String code = db.smsCodes.get(req.need("phone"));
            if (code == null || !ProjectsApi.md5(code).equalsIgnoreCase(req.need("authenticode"))) {
                throw new ApiServer.ApiError(10018, "验证码错误");
            }
            JsonObject[] matter = ProjectsApi.matter(db, req.need("processKey"));
            JsonObject consult = fields(req, "real_name", "subject", "content");
            consult.addProperty("consult_num", number(db));
            consult.addProperty("consult_time", ProjectsApi.now("yyyy-MM-dd HH:mm:ss"));
            consult.addProperty("processName", matter == null ? "" : ProjectsApi.str(matter[1], "processName"));
            consult.addProperty("department_name", DepartmentsApi.name(db, req.need("department_id")));
            JsonObject row = fields(req, "id_card", "phone", "department_id", "processKey");
            row.addProperty("consult_pwd", password());
            row.add("consult", consult);
            row.add("reply", noReply());
            db.table("consults").add(row);
            db.smsCodes.remove(req.p("phone"));
            JsonObject out = ProjectsApi.pick(consult, "consult_num");
            out.add("consult_pwd", row.get("consult_pwd"));
            return out;
        });
        s.on("/v2/serve/consults", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : Store.page(ProjectsApi.newest(db, "consults", ServeApi::consultTime,
                    c -> ProjectsApi.like(ProjectsApi.str(c.getAsJsonObject("consult"), "real_name"), req.p("real_name"))
                            && ProjectsApi.like(ProjectsApi.str(c.getAsJsonObject("consult"), "subject"), req.p("subject"))), req)) {
                out.add(ProjectsApi.pick(c, "consult", "reply"));
            }
            return out;
        });
        s.on("/v2/serve/consult_query", req -> query(db, req, "consults", "consult", "咨询"));
        s.on("/v2/serve/complaint", req -> {
            // No login is needed: without a token the complaint is stored with no uid.
            String token = req.p("access_token");
            JsonObject user = token == null || token.isEmpty() ? null : db.user(req);
            need(req, "real_name", "id_card", "phone", "subject", "content");
            JsonObject app = db.first("applications", "runnumber", req.need("runnumber"));
            if (app == null) throw new ApiServer.ApiError(10014, "申请编号不存在");
            if (!COMPLAINABLE.contains(ProjectsApi.str(app, "insState"))) {
                throw new ApiServer.ApiError(10016, "只可以对状态为不予受理、不予批准、批准的申报事项进行投诉");
            }
            String departmentId = req.p("department_id");
            JsonObject complaint = fields(req, "real_name", "subject", "content");
            complaint.addProperty("complaint_num", number(db));
            complaint.addProperty("complaint_time", ProjectsApi.now("yyyy-MM-dd HH:mm:ss"));
            complaint.addProperty("processName", ProjectsApi.str(app, "processName"));
            complaint.addProperty("department_name", departmentId == null || departmentId.isEmpty()
                    ? ProjectsApi.appDepartment(db, app) : DepartmentsApi.name(db, departmentId));
            JsonObject row = fields(req, "id_card", "phone", "runnumber");
            row.addProperty("apply_type", req.p("apply_type"));
            row.addProperty("department_id", departmentId == null || departmentId.isEmpty()
                    ? ProjectsApi.str(app, "department_id") : departmentId);
            row.add("uid", user == null ? null : user.get("uid"));
            row.addProperty("complaint_pwd", password());
            row.add("complaint", complaint);
            row.add("reply", noReply());
            db.table("complaints").add(row);
            JsonObject out = ProjectsApi.pick(complaint, "complaint_num");
            out.add("complaint_pwd", row.get("complaint_pwd"));
            return out;
        });
        s.on("/v2/serve/complaint_query", req -> query(db, req, "complaints", "complaint", "投诉"));
        s.on("/v2/serve/rate", req -> {
            JsonObject user = db.user(req);
            JsonObject app = db.first("applications", "runnumber", req.need("runnumber"));
            // Only one's own application can be rated; another user's counts as unknown.
            if (app == null || (user != null && app.has("uid") && !ProjectsApi.str(user, "uid").equals(ProjectsApi.str(app, "uid")))) {
                throw new ApiServer.ApiError(10014, "申请编号不存在");
            }
            if (Boolean.parseBoolean(ProjectsApi.str(app, "is_rated"))) {
                throw new ApiServer.ApiError(10017, "该申请已评价");
            }
            JsonObject rate = fields(req, RATE_FIELDS);
            rate.add("uid", app.get("uid"));
            rate.addProperty("runnumber", ProjectsApi.str(app, "runnumber"));
            rate.addProperty("processName", ProjectsApi.str(app, "processName"));
            rate.addProperty("py_date", ProjectsApi.now("yyyy-MM-dd HH:mm:ss"));
            db.table("rates").add(rate);
            app.addProperty("is_rated", "true");
            return "true";
        });
    }

    private static String consultTime(JsonObject c) {
        return ProjectsApi.str(c.getAsJsonObject("consult"), "consult_time");
    }

    /** The consult or complaint (kind) with the number and query password sent, and its reply. */
    private static JsonObject query(Store db, ApiServer.Req req, String table, String kind, String name)
            throws ApiServer.ApiError {
        String num = req.need(kind + "_num");
        for (JsonObject c : db.where(table, kind + "_pwd", req.need(kind + "_pwd"))) {
            if (ProjectsApi.str(c.getAsJsonObject(kind), kind + "_num").equals(num)) {
                return ProjectsApi.pick(c, kind, "reply");
            }
        }
        throw new ApiServer.ApiError(10015, name + "编号或查询密码错误");
    }

    private static void need(ApiServer.Req req, String... names) throws ApiServer.ApiError {
        for (String n : names) req.need(n);
    }

    /** The named request fields, "" for those not sent. */
    private static JsonObject fields(ApiServer.Req req, String... names) {
        JsonObject o = new JsonObject();
        for (String n : names) o.addProperty(n, req.p(n) == null ? "" : req.p(n));
        return o;
    }

    private static JsonObject noReply() {
        JsonObject reply = new JsonObject();
        reply.addProperty("is_reply", "false");
        for (String f : new String[]{"replier", "reply_time", "department_name", "content"}) reply.addProperty(f, "");
        return reply;
    }

    /** A new consult or complaint number: today's date and a serial. */
    private static String number(Store db) {
        return ProjectsApi.now("yyyyMMdd") + db.newId();
    }

    private static String password() {
        return String.format("%06d", RANDOM.nextInt(1000000));
    }
}
