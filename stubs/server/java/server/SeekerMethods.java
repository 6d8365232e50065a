/*
 * Part of the backend stand-in (stubs/server): the server methods of one area of the app,
 * the job seeker's centre: the person's base info, resumes (a new or changed job intention waits for
 * an auditor: status ace751 "3"), the resume's parts (work, education, languages, certificates),
 * the resume detail, and the records others wrote about the seeker: applications and favourites
 * (the tables delivery and favorite), interview invitations (the table interview) and the
 * units that opened the seeker's resume (download, written here by resumeDetail). Rows keep what
 * the app sent (codes for coded fields); answers that the screens show give the code table's text
 * (the app's own src/main/assets/qzt.db3.sql, the server's copy of AA10a1).
 */
package server;

import static server.Values.age;
import static server.Values.newestFirst;
import static server.Values.now;
import static server.Values.str;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SeekerMethods {
    private SeekerMethods() {
    }

    static final String[] PERSON_KEYS = {"aac003", "aac002", "aac004", "aac005", "aac006", "aac007", "aab301",
            "aac011", "aac091", "aac009", "yab003", "hkszdmz", "aac010", "aae005", "acb501", "aae007", "aae159",
            "aae009", "aac092"};
    static final String[] INTENT_KEYS = {"aca111", "acc216", "acb248", "aab301", "acc217", "acc22a", "acc202",
            "yab003"};
    static final String[][] INTENT_CODES = {{"aca111", "ACA111"}, {"acc216", "ACC216"}, {"acb248", "ACB248"},
            {"aab301", "AAB301"}, {"acc217", "ACC217"}, {"yab003", "AAB301"}};
    static final String[][] INTENT_REQUIRED = {{"aca111", "工种名称"}, {"acc216", "简历类型"}, {"acb248", "工资水平"},
            {"aab301", "期望工作地区"}, {"acc217", "从业年数"}, {"acc22a", "工种描述"}, {"yab003", "审核中心"},
            {"acc202", "现居地址"}};

    /** One part of a resume: table, id key (also its id sequence), keys, coded keys, required keys. */
    static final class Part {
        final String table, id;
        final String[] keys;
        final String[][] codes, required;

        Part(String table, String id, String[] keys, String[][] codes, String[][] required) {
            this.table = table;
            this.id = id;
            this.keys = keys;
            this.codes = codes;
            this.required = required;
        }
    }

    static final Part WORK = new Part("workexp", "acc250",
            new String[] {"aab004", "aae030", "aae031", "aca111", "acb248", "acc251"},
            new String[][] {{"aca111", "ACA111"}, {"acb248", "ACB248"}},
            new String[][] {{"aab004", "公司名称"}, {"aae030", "开始时间"}, {"aae031", "结束时间"}, {"aca111", "职业类别"},
                    {"acb248", "工资水平"}, {"acc251", "工作内容"}});
    static final Part EDU = new Part("eduexp", "acc260", new String[] {"acc261", "acc262", "aae030", "aae031"},
            new String[0][],
            new String[][] {{"acc261", "学校名称"}, {"acc262", "所学专业"}, {"aae030", "开始时间"}, {"aae031", "结束时间"}});
    static final Part LANGUAGE = new Part("language", "acc270", new String[] {"acc271", "acc272"},
            new String[][] {{"acc271", "LANGUAGE"}, {"acc272", "LANGUAGE_LEVEL"}},
            new String[][] {{"acc271", "语言类型"}, {"acc272", "熟练程度"}});
    static final Part CERTIFICATE = new Part("certificate", "acc280", new String[] {"acc281", "acc282", "acc283"},
            new String[0][], new String[][] {{"acc281", "证书名称"}, {"acc282", "发证机构"}, {"acc283", "发证时间"}});

    static void register(StandInServer s) {
        // ---- base info ----
        s.register("queryPersonInfo", c -> {
            Map<String, Object> person = person(c);
            if (person == null) {
                return Reply.fail("没有查询到个人信息，请先完善个人基本信息");
            }
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            for (String k : PERSON_KEYS) {
                r.put(k, str(person.get(k)));
            }
            for (String[] kc : new String[][] {{"aac004", "AAC004"}, {"aac005", "AAC005"}, {"aac009", "AAC009"},
                    {"aab301", "AAB301"}, {"aac011", "AAC011"}, {"yab003", "AAB301"}}) {
                r.put(kc[0], Codes.text(kc[1], str(person.get(kc[0]))));
            }
            String[] place = str(person.get("aac010")).split("-", 3);
            r.put("aac010_a1", place[0]);
            r.put("aac010_a2", place.length > 1 ? place[1] : "");
            r.put("aac010_a3", place.length > 2 ? place[2] : "");
            r.put("aac001", person.get("aac001"));
            return Reply.rows(Collections.singletonList(r));
        });
        s.register("addupdatePersonInfo", c -> {
            Map<String, Object> user = c.userRow();
            if (user == null) {
                return Reply.fail("请先登录");
            }
            if (c.arg("aac003").isEmpty() || c.arg("aac002").isEmpty()) {
                return Reply.fail("姓名和身份证号码不能为空");
            }
            Map<String, Object> person = person(c);
            if (person == null) {
                person = new LinkedHashMap<String, Object>();
                person.put("aac001", c.store().nextId("aac001"));
                person.put("username", c.user());
                c.store().table("person").add(person);
            }
            for (String k : PERSON_KEYS) {
                person.put(k, c.arg(k));
            }
            user.put("aac001", person.get("aac001"));
            return Reply.ok("aac001", person.get("aac001"), "msg", "信息保存成功");
        });

        // ---- resumes ----
        s.register("myResume", c -> {
            Map<String, Object> person = person(c);
            if (person == null) {
                return Reply.fail("请先完善个人基本信息");
            }
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> r : newestFirst(c.store().find("resume", "aac001", person.get("aac001")))) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("acc200", r.get("acc200"));
                m.put("aac001", r.get("aac001"));
                m.put("aca112", str(r.get("aca112")));
                m.put("refreshdate", str(r.get("refreshdate")));
                m.put("acc216", Codes.text("ACC216", str(r.get("acc216"))));
                m.put("ace755", halfYearAfter(str(r.get("refreshdate"))));
                m.put("download", String.valueOf(c.store().find("download", "acc200", r.get("acc200")).size()));
                m.put("ace752", str(r.get("ace752")));
                rows.add(m);
            }
            return Reply.rows(Reply.page(rows, c.param("spage"), c.param("epage")));
        });
        s.register("refreshResume", c -> {
            Map<String, Object> resume = ownResume(c);
            if (resume == null) {
                return Reply.fail("简历不存在");
            }
            resume.put("refreshdate", now());
            return Reply.ok("refreshdate", resume.get("refreshdate"), "msg", "简历刷新成功");
        });
        s.register("deleteResume", c -> {
            Map<String, Object> resume = ownResume(c);
            if (resume == null) {
                return Reply.fail("简历不存在");
            }
            c.store().table("resume").remove(resume);
            return Reply.ok("msg", "简历删除成功");
        });
        s.register("updateResumeName", c -> {
            Map<String, Object> resume = ownResume(c);
            if (resume == null) {
                return Reply.fail("简历不存在，请先完善求职意向");
            }
            if (c.arg("aca112").isEmpty()) {
                return Reply.fail("简历名称不能为空");
            }
            resume.put("aca112", c.arg("aca112"));
            resume.put("ace752", "0".equals(c.arg("ace752")) ? "0" : "1");
            return Reply.ok("msg", "简历保存成功");
        });
        s.register("queryPublishResume", c -> {
            Map<String, Object> resume = ownResume(c);
            if (resume == null) {
                return Reply.fail("简历不存在");
            }
            Map<String, Object> r = Codes.shown(resume, INTENT_KEYS, INTENT_CODES);
            r.put("userid", str(resume.get("username")));
            r.put("aac001", resume.get("aac001"));
            return Reply.rows(Collections.singletonList(r));
        });
        s.register("publishResume", c -> {
            Map<String, Object> person = person(c);
            if (person == null) {
                return Reply.fail("请先完善个人基本信息");
            }
            String missing = c.firstMissing(INTENT_REQUIRED);
            if (missing != null) {
                return Reply.fail(missing + "不能为空");
            }
            Map<String, Object> resume = new LinkedHashMap<String, Object>();
            resume.put("acc200", c.store().nextId("acc200"));
            resume.put("aac001", person.get("aac001"));
            resume.put("username", c.user());
            resume.put("aca112", c.arg("aca112"));
            resume.put("ace752", "1");
            resume.put("views", 0);
            for (String k : INTENT_KEYS) {
                resume.put(k, c.arg(k));
            }
            resume.put("ace751", AuditMethods.WAITING);
            resume.put("refreshdate", now());
            c.store().table("resume").add(resume);
            return Reply.ok("acc200", resume.get("acc200"), "msg", "求职意向已保存，简历审核通过后公开");
        });
        s.register("updatePublishResume", c -> {
            Map<String, Object> resume = ownResume(c);
            if (resume == null) {
                return Reply.fail("简历不存在");
            }
            String missing = c.firstMissing(INTENT_REQUIRED);
            if (missing != null) {
                return Reply.fail(missing + "不能为空");
            }
            for (String k : INTENT_KEYS) {
                resume.put(k, c.arg(k));
            }
            if (!c.arg("aca112").isEmpty()) {
                resume.put("aca112", c.arg("aca112"));
            }
            resume.put("ace751", AuditMethods.WAITING);
            resume.put("refreshdate", now());
            return Reply.ok("msg", "数据更新成功");
        });

        // ---- the resume's parts ----
        part(s, WORK, "queryJobExp", "addJobExp", "updateJobExp", "deleteJobExp");
        part(s, EDU, "queryEduExp", "addEduExp", "updateEduExp", "deleteEduExp");
        part(s, LANGUAGE, "queryLanSkills", "addLanSkills", "updateLanSkills", "deleteLanSkills");
        part(s, CERTIFICATE, "queryProficate", "addProficate", "updateProficate", "deleteProficate");

        // ---- the resume detail (owner's preview, or a unit's view, which counts as a download) ----
        s.register("resumeDetail", c -> {
            Map<String, Object> resume = c.store().first("resume", "acc200", c.arg("acc200"));
            if (resume == null) {
                return Reply.fail("简历不存在或已删除");
            }
            Map<String, Object> user = c.userRow();
            if (user == null) {
                return Reply.fail("请先登录");
            }
            Map<String, Object> person = c.store().first("person", "aac001", resume.get("aac001"));
            if (person == null) {
                person = new HashMap<String, Object>();
            }
            String acc240 = "";
            Map<String, Object> me = person(c);
            if (me == null || !str(resume.get("aac001")).equals(str(me.get("aac001")))) {
                Map<String, Object> unit = c.store().first("unit", "username", c.user());
                if (unit == null) {
                    return Reply.fail("请先登录单位账号");
                }
                Map<String, Object> collected = c.store().first("resumecollect", "aab001", unit.get("aab001"),
                        "acc200", resume.get("acc200"));
                boolean open = AuditMethods.PASSED.equals(str(resume.get("ace751"))) && "1".equals(str(resume.get("ace752")));
                if (!open && collected == null
                        && c.store().first("delivery", "acc200", resume.get("acc200"), "aab001",
                                unit.get("aab001")) == null) {
                    return Reply.fail("该简历未公开");
                }
                acc240 = collected == null ? "" : str(collected.get("acc240"));
                download(c, unit, resume);
            }
            Map<String, Object> r = Codes.shown(resume, INTENT_KEYS, INTENT_CODES);
            r.put("acc200", resume.get("acc200"));
            r.put("aac001", resume.get("aac001"));
            r.put("aca112", str(resume.get("aca112")));
            r.put("refreshdate", str(resume.get("refreshdate")));
            r.put("viewcount", String.valueOf(resume.get("views") instanceof Integer ? resume.get("views") : 0));
            r.put("collectcount",
                    String.valueOf(c.store().find("resumecollect", "acc200", resume.get("acc200")).size()));
            r.put("acc240", acc240);
            r.put("aac003", str(person.get("aac003")));
            r.put("aac004", Codes.text("AAC004", str(person.get("aac004"))));
            r.put("age", age(str(person.get("aac006"))));
            r.put("aac011", Codes.text("AAC011", str(person.get("aac011"))));
            r.put("aac009", Codes.text("AAC009", str(person.get("aac009"))));
            r.put("aac010", str(person.get("aac010")));
            r.put("acb501", str(person.get("acb501")));
            r.put("aae159", str(person.get("aae159")));
            r.put("aac092", str(person.get("aac092")));
            Map<String, Object> owner = c.store().first("user", "username", person.get("username"));
            r.put("yae094", owner != null && "1".equals(str(owner.get("yae094"))) ? "已实名认证" : "未实名认证");
            Object aac001 = resume.get("aac001");
            return Reply.ok("result", Collections.singletonList(r), "result2", partRows(c, WORK, aac001),
                    "result3", partRows(c, EDU, aac001), "result4", partRows(c, LANGUAGE, aac001),
                    "result5", partRows(c, CERTIFICATE, aac001));
        });

        // ---- what others did with the seeker's resumes ----
        s.register("queryDeliveryResume", c -> {
            Map<String, Object> person = person(c);
            if (person == null) {
                return Reply.fail("请先完善个人基本信息");
            }
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> d : newestFirst(c.store().find("delivery", "aac001", person.get("aac001")))) {
                Map<String, Object> r = postRow(c.store(), str(d.get("acb200")));
                r.put("acc220", d.get("acc220"));
                r.put("acc200", str(d.get("acc200")));
                r.put("operationdate", str(d.get("operationdate")));
                r.put("resumeid", "");
                rows.add(r);
            }
            return Reply.rows(Reply.page(rows, c.param("spage"), c.param("epage")));
        });
        s.register("deleteDeliveryResume", c -> {
            Map<String, Object> person = person(c);
            Map<String, Object> d = person == null ? null
                    : c.store().first("delivery", "acc220", c.arg("acc220"), "aac001", person.get("aac001"));
            if (d == null) {
                return Reply.fail("申请记录不存在");
            }
            c.store().table("delivery").remove(d);
            return Reply.ok("msg", "删除申请记录成功");
        });
        s.register("listFavorites", c -> {
            if (c.userRow() == null) {
                return Reply.fail("请先登录");
            }
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> f : newestFirst(c.store().find("favorite", "username", c.user()))) {
                Map<String, Object> r = postRow(c.store(), str(f.get("acb200")));
                r.put("acc220", "");
                r.put("acc200", "");
                r.put("operationdate", str(f.get("operationdate")));
                r.put("resumeid", f.get("resumeid"));
                rows.add(r);
            }
            return Reply.rows(Reply.page(rows, c.param("spage"), c.param("epage")));
        });
        s.register("queryInvitation", c -> {
            Map<String, Object> person = person(c);
            if (person == null) {
                return Reply.fail("请先完善个人基本信息");
            }
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> i : newestFirst(c.store().find("interview", "aac001", person.get("aac001")))) {
                Map<String, Object> r = new LinkedHashMap<String, Object>();
                for (String k : new String[] {"acc230", "acb200", "acc200", "aab004", "operationdate", "ycc233"}) {
                    r.put(k, str(i.get(k)));
                }
                rows.add(r);
            }
            return Reply.rows(Reply.page(rows, c.param("spage"), c.param("epage")));
        });
        s.register("queryDownloadResume", c -> {
            Map<String, Object> person = person(c);
            if (person == null) {
                return Reply.fail("请先完善个人基本信息");
            }
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> d : newestFirst(c.store().find("download", "aac001", person.get("aac001")))) {
                Map<String, Object> r = new LinkedHashMap<String, Object>();
                r.put("acc240", d.get("acc240"));
                r.put("acc00", str(d.get("acc200")));
                for (String k : new String[] {"aab001", "aab004", "operationdate", "aca112"}) {
                    r.put(k, str(d.get(k)));
                }
                rows.add(r);
            }
            return Reply.rows(Reply.page(rows, c.param("spage"), c.param("epage")));
        });
        s.register("deleteDownloadResume", c -> {
            Map<String, Object> person = person(c);
            Map<String, Object> d = person == null ? null
                    : c.store().first("download", "acc240", c.arg("acc240"), "aac001", person.get("aac001"));
            if (d == null) {
                return Reply.fail("下载记录不存在");
            }
            c.store().table("download").remove(d);
            return Reply.ok("msg", "删除下载记录成功");
        });
        s.register("companyInfo", c -> {
            Map<String, Object> unit = c.store().first("unit", "aab001", c.arg("aab001"));
            if (unit == null) {
                return Reply.fail("没有查询到单位信息");
            }
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            for (String k : new String[] {"aab001", "aab004", "aab056", "aab092", "aae006", "aae004", "aae005",
                    "acb501", "aae159"}) {
                r.put(k, str(unit.get(k)));
            }
            r.put("aab022", Codes.text("AAB022", str(unit.get("aab022"))));
            r.put("aab019", Codes.text("AAB020", str(unit.get("aab019"))));
            r.put("aae392", str(unit.get("aae009")));
            String[] place = SearchMethods.unitPlace(c.store(), unit);
            r.put("lat", place[0]);
            r.put("lng", place[1]);
            return Reply.rows(Collections.singletonList(r));
        });
    }

    /** query / add / update / delete of one part of the resume, kept per person (aac001). */
    private static void part(StandInServer s, final Part part, String query, String add, String update,
            String delete) {
        s.register(query, c -> {
            Map<String, Object> person = person(c);
            if (person == null) {
                return Reply.fail("请先完善个人基本信息");
            }
            return Reply.rows(Reply.page(partRows(c, part, person.get("aac001")), c.param("spage"),
                    c.param("epage")));
        });
        s.register(add, c -> {
            Map<String, Object> person = person(c);
            if (person == null) {
                return Reply.fail("请先完善个人基本信息");
            }
            String missing = c.firstMissing(part.required);
            if (missing != null) {
                return Reply.fail(missing + "不能为空");
            }
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put(part.id, c.store().nextId(part.id));
            row.put("aac001", person.get("aac001"));
            row.put("userid", c.user());
            for (String k : part.keys) {
                row.put(k, c.arg(k));
            }
            c.store().table(part.table).add(row);
            return Reply.ok(part.id, row.get(part.id), "msg", "保存成功");
        });
        s.register(update, c -> {
            Map<String, Object> row = ownPart(c, part);
            if (row == null) {
                return Reply.fail("记录不存在");
            }
            String missing = c.firstMissing(part.required);
            if (missing != null) {
                return Reply.fail(missing + "不能为空");
            }
            for (String k : part.keys) {
                row.put(k, c.arg(k));
            }
            return Reply.ok("msg", "修改成功");
        });
        s.register(delete, c -> {
            Map<String, Object> row = ownPart(c, part);
            if (row == null) {
                return Reply.fail("记录不存在或已删除");
            }
            c.store().table(part.table).remove(row);
            return Reply.ok("msg", "删除成功");
        });
    }

    /** The person's rows of a part, oldest first, every key present, coded ones as their text. */
    private static List<Map<String, Object>> partRows(Call c, Part part, Object aac001) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : c.store().find(part.table, "aac001", aac001)) {
            Map<String, Object> r = Codes.shown(row, part.keys, part.codes);
            r.put(part.id, row.get(part.id));
            r.put("aac001", row.get("aac001"));
            r.put("userid", str(row.get("userid")));
            rows.add(r);
        }
        return rows;
    }

    private static Map<String, Object> ownPart(Call c, Part part) {
        Map<String, Object> person = person(c);
        return person == null ? null
                : c.store().first(part.table, part.id, c.arg(part.id), "aac001", person.get("aac001"));
    }

    /** A unit opened the resume: one download row per unit and resume, its date the latest view. */
    private static void download(Call c, Map<String, Object> unit, Map<String, Object> resume) {
        Map<String, Object> post = c.arg("acb200").isEmpty() ? null
                : c.store().first("post", "acb200", c.arg("acb200"));
        Map<String, Object> d = c.store().first("download", "aab001", unit.get("aab001"), "acc200",
                resume.get("acc200"));
        if (d == null) {
            d = new LinkedHashMap<String, Object>();
            d.put("acc240", c.store().nextId("download"));
            d.put("aab001", unit.get("aab001"));
            d.put("aab004", str(unit.get("aab004")));
            d.put("acc200", resume.get("acc200"));
            d.put("aac001", resume.get("aac001"));
            c.store().table("download").add(d);
        }
        d.put("aca112", str(post != null ? post.get("aca112") : resume.get("aca112")));
        d.put("operationdate", now());
        Object views = resume.get("views");
        resume.put("views", (views instanceof Integer ? (Integer) views : 0) + 1);
    }

    /** How the seeker's lists show a post: title (as aca111), company, city and salary texts. */
    private static Map<String, Object> postRow(Store store, String acb200) {
        Map<String, Object> post = store.first("post", "acb200", acb200);
        if (post == null) {
            post = new HashMap<String, Object>();
        }
        Map<String, Object> unit = store.first("unit", "aab001", post.get("aab001"));
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("acb200", acb200);
        r.put("aca111", str(post.get("aca112")));
        r.put("aab004", unit == null ? "" : str(unit.get("aab004")));
        r.put("aab301", Codes.text("AAB301", str(post.get("aab301"))));
        r.put("acb248", Codes.text("ACB248", str(post.get("acb248"))));
        return r;
    }

    // ---- users and rows ----

    /** The signed-in user's person row, or null. */
    static Map<String, Object> person(Call c) {
        return c.userRow() == null ? null : c.store().first("person", "username", c.user());
    }

    /** The resume named by acc200, when it is the signed-in person's; else null. */
    private static Map<String, Object> ownResume(Call c) {
        Map<String, Object> person = person(c);
        return person == null ? null
                : c.store().first("resume", "acc200", c.arg("acc200"), "aac001", person.get("aac001"));
    }

    /** The date half a year after a refresh date (when the app reminds to update the resume). */
    private static String halfYearAfter(String date) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
            cal.add(Calendar.MONTH, 6);
            return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
        } catch (java.text.ParseException e) {
            return "";
        }
    }
}
