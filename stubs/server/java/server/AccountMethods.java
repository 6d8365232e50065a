/*
 * Part of the backend stand-in (stubs/server): the server methods of one area of the app:
 * accounts (login, register, passwords, phone and email binding, push setting) and the real-name and
 * licence verification uploads with their stored images. The auditor account comes from
 * settings.json "auditor"; SMS codes, new passwords and mails go to the outbox.
 */
package server;

import static server.Values.now;
import static server.Values.str;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AccountMethods {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String NO_LOGIN = "用户名或密码错误";

    private AccountMethods() {
    }

    static void register(final StandInServer s) {
        addAuditor(s.store());

        s.register("login", c -> {
            Map<String, Object> u = c.store().first("user", "username", c.arg("username"));
            if (u == null || !c.arg("userpwd").equals(str(u.get("password")))) {
                return Reply.fail(NO_LOGIN);
            }
            Map<String, Object> r = Reply.ok("msg", "登录成功");
            for (String k : new String[] {"aac001", "aab001", "yab003", "bindingemail", "bindingphone",
                    "yae090", "yae094", "identity", "realname", "username"}) {
                r.put(k, str(u.get(k)));
            }
            return r;
        });
        s.register("checkLoginId", c -> {
            if (c.arg("username").isEmpty()) {
                return Reply.fail("请输入用户名");
            }
            return c.store().first("user", "username", c.arg("username")) != null
                    ? Reply.fail("该用户名已被注册") : Reply.ok("msg", "该用户名可以注册");
        });
        s.register("register", c -> {
            String name = c.arg("username");
            if (name.isEmpty() || c.arg("userpwd").isEmpty()) {
                return Reply.fail("用户名和密码不能为空");
            }
            if (c.store().first("user", "username", name) != null) {
                return Reply.fail("该用户名已被注册");
            }
            if (!c.arg("userpwd").equals(c.arg("userpwdtwo"))) {
                return Reply.fail("两次输入的密码不一致");
            }
            Map<String, Object> u = addUser(c.store(), name, c.arg("userpwd"));
            u.put("phone", c.arg("phone"));
            u.put("email", c.arg("email"));
            return Reply.ok("msg", "注册成功");
        });

        // 找回密码: a new password, mailed or sent by SMS
        s.register("FindPwdByEmail", c -> {
            Map<String, Object> u = c.store().first("user", "username", c.arg("username"));
            String email = c.arg("email");
            if (u == null || email.isEmpty()
                    || !(email.equals(str(u.get("email"))) || email.equals(str(u.get("bindingemail"))))) {
                return Reply.fail("用户名与邮箱不匹配");
            }
            String pwd = digits(6);
            u.put("password", pwd);
            c.store().outbox(email, "用户" + u.get("username") + "您好,您的新密码是: " + pwd);
            return Reply.ok("msg", "新密码已发送到您的邮箱");
        });
        s.register("PhoneSmsCode", c -> {
            Map<String, Object> u = c.store().first("user", "username", c.arg("username"));
            if (u == null || !ownsPhone(u, c.arg("phone"))) {
                return Reply.fail("用户名与手机号码不匹配");
            }
            return Reply.ok("phonesmsid", sendCode(c.store(), str(u.get("username")), c.arg("phone")),
                    "msg", "验证码已发送");
        });
        s.register("PhoneRegestPwd", c -> {
            Map<String, Object> u = c.store().first("user", "username", c.arg("username"));
            if (u == null || !ownsPhone(u, c.arg("phone"))) {
                return Reply.fail("用户名与手机号码不匹配");
            }
            Map<String, Object> sms = useCode(c.store(), c.arg("phonesmsid"), c.arg("smscode"), str(u.get("username")));
            if (sms == null || !c.arg("phone").equals(sms.get("phone"))) {
                return Reply.fail("验证码错误");
            }
            String pwd = digits(6);
            u.put("password", pwd);
            c.store().outbox(c.arg("phone"), "您的新密码是: " + pwd);
            return Reply.ok("msg", "新密码已发送到您的手机");
        });

        // 登录后 (the token's user)
        s.register("alertPwd", c -> {
            Map<String, Object> u = c.userRow();
            if (u == null || !c.arg("userpwd").equals(str(u.get("password")))) {
                return Reply.fail("原密码错误");
            }
            if (c.arg("newpassword").isEmpty() || !c.arg("newpassword").equals(c.arg("newpasswordtwo"))) {
                return Reply.fail("两次输入的新密码不一致");
            }
            u.put("password", c.arg("newpassword"));
            return Reply.ok("msg", "密码修改成功");
        });
        s.register("getSmsCode", c -> {
            Map<String, Object> u = c.userRow();
            if (u == null) {
                return Reply.fail(NO_LOGIN);
            }
            String phone = c.arg("phone");
            if (!phone.matches("1\\d{10}")) {
                return Reply.fail("手机号码不正确");
            }
            Map<String, Object> other = c.store().first("user", "bindingphone", phone);
            if (other != null && other != u) {
                return Reply.fail("该手机号码已被其他用户绑定");
            }
            return Reply.ok("smsid", sendCode(c.store(), str(u.get("username")), phone), "msg", "验证码已发送");
        });
        s.register("BindingMobilePhone", c -> {
            Map<String, Object> u = c.userRow();
            if (u == null) {
                return Reply.fail(NO_LOGIN);
            }
            Map<String, Object> sms = useCode(c.store(), c.arg("smsid"), c.arg("smscode"), str(u.get("username")));
            if (sms == null) {
                return Reply.fail("验证码错误");
            }
            u.put("bindingphone", sms.get("phone"));
            return Reply.ok("msg", "手机号码绑定成功");
        });
        s.register("BindingEmail", c -> {
            Map<String, Object> u = c.userRow();
            if (u == null) {
                return Reply.fail(NO_LOGIN);
            }
            String email = c.arg("email");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return Reply.fail("邮箱格式不正确");
            }
            Map<String, Object> other = c.store().first("user", "bindingemail", email);
            if (other != null && other != u) {
                return Reply.fail("该邮箱已被其他用户绑定");
            }
            u.put("bindingemail", email);
            c.store().outbox(email, "用户" + u.get("username") + "您好,您的账号已绑定此邮箱。");
            return Reply.ok("msg", "邮箱绑定成功");
        });
        s.register("RemoveBindingPhone", c -> {
            Map<String, Object> u = c.userRow();
            if (u == null) {
                return Reply.fail(NO_LOGIN);
            }
            if ("phone".equals(c.arg("symbol"))) {
                u.put("bindingphone", "");
            } else if ("email".equals(c.arg("symbol"))) {
                u.put("bindingemail", "");
            } else {
                return Reply.fail("解除绑定失败");
            }
            return Reply.ok("msg", "解除绑定成功");
        });
        s.register("UpdatePushNotifictionStatu", c -> {
            Map<String, Object> u = c.userRow();
            if (u == null) {
                return Reply.fail(NO_LOGIN);
            }
            if (!"1".equals(c.arg("statu")) && !"0".equals(c.arg("statu"))) {
                return Reply.fail("参数错误");
            }
            u.put("msyq", c.arg("statu"));
            return Reply.ok("msg", "设置成功");
        });

        // 实名认证 / 营业执照认证
        s.register("GrcheCkingInfo", c -> {
            Map<String, Object> u = c.userRow();
            if (u == null) {
                return Reply.fail(NO_LOGIN);
            }
            Map<String, Object> row = c.store().first("personcheck", "username", u.get("username"));
            if (row == null) {
                return Reply.fail("没有实名认证信息");
            }
            return Reply.ok("phone", row.get("phone"), "realname", row.get("realname"),
                    "idcardnumber", row.get("idcardnumber"), "idcardimage", row.get("idcardimage"),
                    "yae094", u.get("yae094"));
        });
        s.register("UnitCheckingInfo", c -> {
            Map<String, Object> u = c.userRow();
            if (u == null) {
                return Reply.fail(NO_LOGIN);
            }
            Map<String, Object> row = c.store().first("unitcheck", "username", u.get("username"));
            if (row == null) {
                return Reply.fail("没有营业执照认证信息");
            }
            return Reply.ok("unitname", row.get("unitname"), "opername", row.get("opername"),
                    "operphone", row.get("operphone"), "unitimage", row.get("unitimage"),
                    "operimage", row.get("operimage"), "yae090", u.get("yae090"));
        });
        s.registerUpload("savePersonAndroid", c -> {
            Map<String, Object> u = c.userRow();
            if (u == null) {
                return Reply.fail(NO_LOGIN);
            }
            if (c.arg("perrealname").isEmpty() || c.arg("peridcardno").isEmpty() || c.file("perfile") == null) {
                return Reply.fail("请填写完整的认证信息");
            }
            Map<String, Object> row = checkRow(c.store(), "personcheck", u);
            row.put("realname", c.arg("perrealname"));
            row.put("idcardnumber", c.arg("peridcardno"));
            row.put("phone", c.arg("perphone"));
            row.put("idcardimage", saveImage(s, c.file("perfile")));
            row.put("uploadimagetime", now());
            row.put("yae094", "3");
            u.put("yae094", "3");
            u.put("realname", c.arg("perrealname"));
            return Reply.ok("msg", "数据上传成功");
        });
        s.registerUpload("saveUnitAndroid", c -> {
            Map<String, Object> u = c.userRow();
            if (u == null) {
                return Reply.fail(NO_LOGIN);
            }
            if (c.arg("unitName").isEmpty() || c.file("unitLicense") == null || c.file("unitOper") == null) {
                return Reply.fail("请填写完整的认证信息");
            }
            Map<String, Object> row = checkRow(c.store(), "unitcheck", u);
            row.put("aab001", str(u.get("aab001")));
            row.put("unitname", c.arg("unitName"));
            row.put("opername", c.arg("operName"));
            row.put("operphone", c.arg("operPhone"));
            row.put("unitimage", saveImage(s, c.file("unitLicense")));
            row.put("operimage", saveImage(s, c.file("unitOper")));
            row.put("operationdate", now());
            row.put("yae090", "3");
            u.put("yae090", "3");
            return Reply.ok("msg", "数据上传成功");
        });
        s.registerPath("/android/upload/", ex -> {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Map<String, Object> img = s.store().first("image", "name", name);
            if (img == null) {
                StandInServer.send(ex, 404, "text/plain", ("not found: " + path).getBytes("UTF-8"));
            } else {
                StandInServer.send(ex, 200, "image/jpeg", (byte[]) img.get("bytes"));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void addAuditor(Store store) {
        Map<String, Object> a = (Map<String, Object>) store.setting("auditor");
        if (a == null || store.first("user", "username", a.get("username")) != null) {
            return;
        }
        Map<String, Object> u = addUser(store, str(a.get("username")), str(a.get("password")));
        u.put("identity", "3");
        u.put("yab003", str(a.get("yab003")));
        u.put("realname", str(a.get("realname")));
    }

    /**
     * A new user row as register makes it (also for tests: a row of that name already there is
     * replaced); the caller may then set more of its columns.
     */
    public static Map<String, Object> addUser(Store store, String name, String pwd) {
        synchronized (store) {
            store.table("user").removeAll(store.find("user", "username", name));
        }
        Map<String, Object> u = new LinkedHashMap<String, Object>();
        u.put("userid", store.nextId("user"));
        u.put("username", name);
        u.put("password", pwd);
        for (String k : new String[] {"phone", "email", "bindingphone", "bindingemail", "aac001", "aab001",
                "yab003", "yae090", "yae094", "realname"}) {
            u.put(k, "");
        }
        u.put("identity", "0");
        u.put("msyq", "1");
        u.put("regdate", now());
        store.table("user").add(u);
        return u;
    }

    private static boolean ownsPhone(Map<String, Object> u, String phone) {
        return !phone.isEmpty() && (phone.equals(str(u.get("phone"))) || phone.equals(str(u.get("bindingphone"))));
    }

    /** Sends a new code to the phone (outbox); gives its sms id. */
    private static String sendCode(Store store, String username, String phone) {
        Map<String, Object> sms = new LinkedHashMap<String, Object>();
        sms.put("smsid", store.nextId("sms"));
        sms.put("username", username);
        sms.put("phone", phone);
        sms.put("code", digits(6));
        sms.put("used", "0");
        store.table("sms").add(sms);
        store.outbox(phone, "您的验证码是: " + sms.get("code"));
        return str(sms.get("smsid"));
    }

    /** The unused sms row of that id, user and code, now used; else null. */
    private static Map<String, Object> useCode(Store store, String smsid, String code, String username) {
        Map<String, Object> sms = store.first("sms", "smsid", smsid, "username", username, "used", "0");
        if (sms == null || code.isEmpty() || !code.equals(sms.get("code"))) {
            return null;
        }
        sms.put("used", "1");
        return sms;
    }

    /** The user's row of a check table, emptied for a new upload (or a new one). */
    private static Map<String, Object> checkRow(Store store, String table, Map<String, Object> u) {
        Map<String, Object> row = store.first(table, "username", u.get("username"));
        if (row == null) {
            row = new LinkedHashMap<String, Object>();
            store.table(table).add(row);
        }
        row.clear();
        row.put("userid", u.get("userid"));
        row.put("username", u.get("username"));
        return row;
    }

    /** Keeps an uploaded image; gives the full URL it is served at. */
    private static String saveImage(StandInServer s, byte[] bytes) {
        Map<String, Object> img = new LinkedHashMap<String, Object>();
        String id = s.store().nextId("image");
        img.put("id", id);
        img.put("name", id + "-" + Long.toString(System.currentTimeMillis(), 36) + digits(4) + ".jpg");
        img.put("type", "image/jpeg");
        img.put("bytes", bytes);
        s.store().table("image").add(img);
        return s.base() + "/android/upload/" + img.get("name");
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
