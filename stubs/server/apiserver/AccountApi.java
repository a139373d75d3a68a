/*
 * Part of the API server stand-in: the Account endpoints (login, register, password recovery and change, phone
 * change). Passwords and SMS codes arrive as MD5 (lowercase hex of the UTF-8 text) and are stored and compared so.
 *
 * Seeded users (seed-account.json), user name / password / phone:
 *   zhangsan / 123456   / 13800138000  personal; security question type "1", answer 哈尔滨; has the applications
 *   lisi     / abc12345 / 13900139000  company; own question 我的第一辆车是什么, answer 自行车
 *   wangwu   / qwerty88 / 13700137000  personal; no security question (recovery by phone only)
 *
 * Error codes: 10001 a parameter missing, 10002 an unknown login_type, 20001 the user name is taken, 20002 the
 * phone is taken, 20003 a wrong SMS code, 20004 a wrong account or password, 20005 no such account, 20006 a wrong
 * answer, 20007 an unknown or used uuid, 20008 a wrong old password, 20009 not the account's phone, 20011 an
 * unknown access_token, 20016 a malformed phone (authenticode).
 */
package apiserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class AccountApi {

    /** The profile fields register and modify_profile write and my_profile reads back. */
    static final String[] PROFILE = {"real_name", "id_card", "radion_flag_two", "radion_flag", "province", "city",
            "county", "address", "mail", "tel", "question_type", "question", "answer", "flag", "business_flag",
            "business_name", "business_code", "business_person", "business_id_card", "business_zzcodenumber",
            "business_fax"};

    private AccountApi() {
    }

    static void register(ApiServer s) {
        final Store st = s.store;
        // uuid -> {uid, purpose}: "reset" (answer or phone verified) or "bind" (old phone verified).
        final Map<String, String[]> uuids = new HashMap<>();

        s.on("/v2/account/login", req -> {
            String type = req.need("login_type");
            String account = req.need("account");
            String password = req.need("password");
            JsonObject u;
            if (type.equals("3")) {
                u = st.first("users", "user_name", account);
            } else if (type.equals("1")) {
                u = st.first("users", "phone", account);
            } else {
                throw new ApiServer.ApiError(10002, "不支持的登录方式" + type);
            }
            if (u == null || !password.equalsIgnoreCase(ProjectsApi.str(u, "password"))) {
                throw new ApiServer.ApiError(20004, "用户名或密码错误");
            }
            return loginResult(st, u);
        });

        s.on("/v2/account/register", req -> {
            String name = req.need("user_name");
            String password = req.need("password");
            String phone = req.need("phone");
            String code = req.need("authenticode");
            if (st.first("users", "user_name", name) != null) throw new ApiServer.ApiError(20001, "用户名已存在");
            if (st.first("users", "phone", phone) != null) throw new ApiServer.ApiError(20002, "该手机号已被注册");
            if (!ExtraApi.codeMatches(st, phone, "1", code)) throw new ApiServer.ApiError(20003, "验证码错误");
            JsonObject u = new JsonObject();
            u.addProperty("uid", st.newId());
            u.addProperty("user_name", name);
            u.addProperty("password", password.toLowerCase());
            u.addProperty("phone", phone);
            for (String f : PROFILE) u.addProperty(f, req.p(f) == null ? "" : req.p(f));
            // The form may leave these unset; the app reads them as "1" (personal / default).
            for (String f : new String[]{"flag", "radion_flag", "business_flag"}) {
                if (ProjectsApi.str(u, f).isEmpty()) u.addProperty(f, "1");
            }
            st.table("users").add(u);
            return loginResult(st, u);
        });

        // The ways this account can recover its password: "phone", plus "question" when one is set.
        s.on("/v2/account/password_protect", req -> {
            JsonObject u = account(st, req.need("account"));
            return ProjectsApi.str(u, "question_type").isEmpty() ? "phone" : "phone,question";
        });

        s.on("/v2/account/password_question", req -> {
            JsonObject u = account(st, req.need("account"));
            if (ProjectsApi.str(u, "question_type").isEmpty()) return null;
            Map<String, String> out = new LinkedHashMap<>();
            out.put("question_type", ProjectsApi.str(u, "question_type"));
            out.put("question", ProjectsApi.str(u, "question"));
            return out;
        });

        s.on("/v2/account/forget_answer", req -> {
            JsonObject u = account(st, req.need("account"));
            String answer = req.need("answer").trim();
            if (ProjectsApi.str(u, "question_type").isEmpty() || !answer.equals(ProjectsApi.str(u, "answer").trim())) {
                throw new ApiServer.ApiError(20006, "密保答案错误");
            }
            return uuid(uuids, u, "reset");
        });

        s.on("/v2/account/password_phone", req -> {
            JsonObject u = account(st, req.need("account"));
            String phone = req.need("phone");
            if (!phone.equals(ProjectsApi.str(u, "phone"))) throw new ApiServer.ApiError(20009, "手机号与账号绑定的手机号不一致");
            if (!ExtraApi.codeMatches(st, phone, "2", req.need("authenticode"))) {
                throw new ApiServer.ApiError(20003, "验证码错误");
            }
            return uuid(uuids, u, "reset");
        });

        s.on("/v2/account/reset_password", req -> {
            String[] grant = uuids.get(req.need("uuid"));
            String password = req.need("new_password");
            if (grant == null || !grant[1].equals("reset")) return refused(20007, "验证已失效，请重新找回密码");
            uuids.remove(req.p("uuid"));
            st.first("users", "uid", grant[0]).addProperty("password", password.toLowerCase());
            return result(true);
        });

        s.on("/v2/account/change_password", req -> {
            JsonObject u = st.user(req);
            String old = req.need("old_password");
            String password = req.need("new_password");
            if (!old.equalsIgnoreCase(ProjectsApi.str(u, "password"))) return refused(20008, "原密码错误");
            u.addProperty("password", password.toLowerCase());
            return result(true);
        });

        s.on("/v2/account/untie_phone", req -> {
            JsonObject u = st.user(req);
            String phone = req.need("old_phone");
            if (!phone.equals(ProjectsApi.str(u, "phone"))) throw new ApiServer.ApiError(20009, "原手机号不正确");
            if (!ExtraApi.codeMatches(st, phone, "3", req.need("authenticode"))) {
                throw new ApiServer.ApiError(20003, "验证码错误");
            }
            return uuid(uuids, u, "bind");
        });

        s.on("/v2/account/bind_phone", req -> {
            JsonObject u = st.user(req);
            String phone = req.need("new_phone");
            String code = req.need("authenticode");
            String[] grant = uuids.get(req.need("uuid"));
            if (grant == null || !grant[1].equals("bind") || !grant[0].equals(ProjectsApi.str(u, "uid"))) {
                return refused(20007, "验证已失效，请重新验证原手机号");
            }
            JsonObject other = st.first("users", "phone", phone);
            if (other != null && other != u) return refused(20002, "该手机号已被其他账号绑定");
            if (!ExtraApi.codeMatches(st, phone, "4", code)) return refused(20003, "验证码错误");
            uuids.remove(req.p("uuid"));
            u.addProperty("phone", phone);
            return result(true);
        });
    }

    /** The user whose user name, else phone, is the account; 20005 when there is none. */
    private static JsonObject account(Store st, String account) throws ApiServer.ApiError {
        JsonObject u = st.first("users", "user_name", account);
        if (u == null) u = st.first("users", "phone", account);
        if (u == null) throw new ApiServer.ApiError(20005, "用户不存在");
        return u;
    }

    private static Map<String, String> loginResult(Store st, JsonObject u) {
        Map<String, String> out = new LinkedHashMap<>();
        out.put("access_token", st.issueToken(ProjectsApi.str(u, "uid")));
        out.put("uid", ProjectsApi.str(u, "uid"));
        out.put("expires_in", "7200");
        return out;
    }

    private static Map<String, String> uuid(Map<String, String[]> uuids, JsonObject u, String purpose) {
        String id = UUID.randomUUID().toString();
        uuids.put(id, new String[]{ProjectsApi.str(u, "uid"), purpose});
        Map<String, String> out = new LinkedHashMap<>();
        out.put("uuid", id);
        out.put("expires_in", "1800");
        return out;
    }

    /** {result: "true"|"false"}, what the callers of these yes/no actions read. */
    static Map<String, String> result(boolean ok) {
        Map<String, String> out = new LinkedHashMap<>();
        out.put("result", String.valueOf(ok));
        return out;
    }

    /** A refused yes/no action: the error code and message, with results {result: "false"} (its callers read it). */
    static ApiServer.Raw refused(int code, String msg) {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("error_code", code);
        env.put("error_msg", msg);
        env.put("results", result(false));
        return new ApiServer.Raw(ApiServer.GSON.toJson(env).getBytes(StandardCharsets.UTF_8),
                "application/json; charset=utf-8");
    }
}
