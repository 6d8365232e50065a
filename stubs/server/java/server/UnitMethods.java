/*
 * Part of the backend stand-in (stubs/server): the server methods of one area of the app,
 * the employer ("unit") centre: the unit's record, its job posts, the resumes sent to them, the
 * interview invitations it sends, the resumes it collects, its job fairs and its trainings. Rows
 * keep what the app sent (codes for coded fields); answers that the screens show give the code
 * table's text for them (Codes.text, from the app's own code table src/main/assets/qzt.db3.sql, the
 * server's copy of AA10a1). New and edited posts, job fairs and trainings wait for an auditor
 * (status "3"); an auditor's decision (AuditMethods) sets "1" (passed) or "2" (not passed).
 */
package server;

import static server.Values.age;
import static server.Values.newestFirst;
import static server.Values.now;
import static server.Values.str;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class UnitMethods {
    private UnitMethods() {
    }

    /** The code type of the industries LevelProfessionActivity gives (the leaves under 8888). */
    static final String INDUSTRY = "AAB022";

    static final String[] UNIT_KEYS = {"aab004", "aab003", "aab007", "aab049", "aab022", "aab019", "aab020",
            "aab056", "aab301", "aae004", "aae005", "aab092", "aae006", "aab013", "aab015", "acb501", "aae387",
            "aae159", "aae009", "yab003"};
    static final String[][] UNIT_CODES = {{"aab022", INDUSTRY}, {"aab019", "AAB020"}, {"aab020", "AAB020"},
            {"aab301", "AAB301"}, {"yab003", "AAB301"}};

    static final String[] POST_KEYS = {"aca112", "acb21f", "acb239", "acb202", "aca111", "acb20c", "acb22a",
            "acc217", "aac011", "aac183", "acb240", "acb21d", "acb21e", "aac015", "aac175", "aac179", "acb248",
            "acb228", "acb245", "acb247", "acb243", "aae004", "aae005", "aae159", "acb221", "acb222", "aac034",
            "aac035", "aac036", "aac010", "aac024", "aab301", "yab003"};
    static final String[][] POST_CODES = {{"acb21f", "ACB239"}, {"acb239", "ACB239"}, {"aca111", "ACA111"},
            {"acc217", "ACC217"}, {"aac011", "AAC011"}, {"acb248", "ACB248"}, {"acb228", "ACB228"},
            {"acb245", "ACB245"}, {"aab301", "AAB301"}, {"yab003", "AAB301"}};
    static final String[][] POST_REQUIRED = {{"aca112", "职位名称"}, {"acb239", "工作性质"}, {"aab301", "工作地点"},
            {"aca111", "工作行业"}, {"yab003", "审核中心"}, {"acb22a", "岗位描述"}, {"acb248", "薪资水平"},
            {"aae004", "联系人"}, {"aae005", "联系电话"}};

    static final String[] FAIR_KEYS = {"acb331", "acb332", "acb336", "aae030", "aae031", "acb339", "acb311",
            "acb337", "aab045", "aae004", "aae005", "aae159", "acb338", "aab301", "yab003", "lat", "lng"};
    static final String[][] FAIR_REQUIRED = {{"acb331", "招聘名称"}, {"acb332", "招聘主题"}, {"aab301", "招聘会地区"},
            {"acb336", "举办地点"}, {"yab003", "审核中心"}, {"aae030", "开始时间"}, {"aae031", "结束时间"},
            {"acb337", "招聘描述"}, {"aab045", "主办单位"}, {"aae004", "联系人"}, {"aae005", "联系电话"}};
    static final String[][] AREA_CODES = {{"aab301", "AAB301"}, {"yab003", "AAB301"}};

    static final String[] TRAIN_KEYS = {"ycb347", "ycb346", "ycb342", "ycb344", "ycb343", "ycb341", "aae004",
            "aae005", "aae159", "ycb345", "aab301", "yab003"};
    static final String[][] TRAIN_CODES = {{"ycb346", "YCB346"}, {"aab301", "AAB301"}, {"yab003", "AAB301"}};
    static final String[][] TRAIN_REQUIRED = {{"ycb347", "培训名称"}, {"ycb346", "培训类别"}, {"aab301", "培训地区"},
            {"yab003", "审核中心"}, {"ycb342", "举办地点"}, {"ycb344", "培训时间"}, {"ycb343", "培训描述"},
            {"ycb341", "主办单位"}, {"aae004", "联系人"}, {"aae005", "联系电话"}};

    static void register(StandInServer s) {
        // ---- the unit ----
        s.register("companyRecruit", c -> {
            Map<String, Object> unit = ownUnit(c);
            return unit == null ? Reply.fail("没有查询到单位信息！")
                    : Reply.rows(Collections.singletonList(Codes.shown(unit, UNIT_KEYS, UNIT_CODES)));
        });
        s.register("unitInfo", c -> {
            Map<String, Object> unit = ownUnit(c);
            return unit == null ? Reply.fail("没有查询到单位信息！")
                    : Reply.rows(Collections.singletonList(Codes.shown(unit, UNIT_KEYS, UNIT_CODES)));
        });
        s.register("unitEditOrInsert", c -> {
            Map<String, Object> user = c.userRow();
            if (user == null) {
                return Reply.fail("请先登录！");
            }
            if (c.arg("aab004").isEmpty()) {
                return Reply.fail("单位名称不能为空！");
            }
            Map<String, Object> unit;
            if (c.arg("aab001").isEmpty()) {
                unit = c.store().first("unit", "username", c.user());
                if (unit == null) {
                    unit = new LinkedHashMap<String, Object>();
                    unit.put("aab001", c.store().nextId("aab001"));
                    unit.put("username", c.user());
                    c.store().table("unit").add(unit);
                }
            } else {
                unit = ownUnit(c);
                if (unit == null) {
                    return Reply.fail("没有查询到单位信息！");
                }
            }
            for (String k : UNIT_KEYS) {
                unit.put(k, c.arg(k));
            }
            unit.put("refreshdate", now());
            user.put("aab001", unit.get("aab001"));
            return Reply.ok("aab001", unit.get("aab001"), "msg", "单位信息保存成功");
        });

        // ---- job posts ----
        s.register("postList", c -> {
            Map<String, Object> unit = ownUnit(c);
            if (unit == null) {
                return Reply.fail("没有查询到单位信息！");
            }
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> post : newestFirst(c.store().find("post", "aab001", unit.get("aab001")))) {
                Map<String, Object> r = new LinkedHashMap<String, Object>();
                r.put("acb200", post.get("acb200"));
                r.put("aca112", post.get("aca112"));
                r.put("refreshdate", post.get("refreshdate"));
                r.put("ace751", statusText(post.get("ace751")));
                r.put("acb21f", Codes.text("ACB239", str(post.get("acb21f"))));
                rows.add(r);
            }
            return Reply.rows(Reply.page(rows, c.param("spage"), c.param("epage")));
        });
        s.register("postEditOrInsert", c -> {
            Map<String, Object> unit = ownUnit(c);
            if (unit == null) {
                return Reply.fail("请先登录并完善单位信息！");
            }
            String missing = c.firstMissing(POST_REQUIRED);
            if (missing != null) {
                return Reply.fail(missing + "不能为空！");
            }
            Map<String, Object> post;
            if (c.arg("acb200").isEmpty()) {
                post = new LinkedHashMap<String, Object>();
                post.put("acb200", c.store().nextId("acb200"));
                post.put("aab001", unit.get("aab001"));
                c.store().table("post").add(post);
            } else {
                post = c.store().first("post", "acb200", c.arg("acb200"), "aab001", unit.get("aab001"));
                if (post == null) {
                    return Reply.fail("岗位不存在！");
                }
            }
            for (String k : POST_KEYS) {
                post.put(k, c.arg(k));
            }
            post.put("ace751", AuditMethods.WAITING);
            post.put("refreshdate", now());
            return Reply.ok("acb200", post.get("acb200"), "msg", "岗位信息已提交，审核通过后显示");
        });
        s.register("postManagement", c -> {
            Map<String, Object> unit = ownUnit(c);
            Map<String, Object> post = unit == null ? null
                    : c.store().first("post", "acb200", c.arg("acb200"), "aab001", unit.get("aab001"));
            if (post == null) {
                return Reply.fail("岗位不存在！");
            }
            Map<String, Object> r = Codes.shown(post, POST_KEYS, POST_CODES);
            r.put("acb200", post.get("acb200"));
            r.put("ace751", statusText(post.get("ace751")));
            r.put("refreshdate", post.get("refreshdate"));
            return Reply.rows(Collections.singletonList(r));
        });
        s.register("postDelete", c -> {
            Map<String, Object> unit = ownUnit(c);
            Map<String, Object> post = unit == null ? null
                    : c.store().first("post", "acb200", c.arg("acb200"), "aab001", unit.get("aab001"));
            if (post == null) {
                return Reply.fail("岗位不存在！");
            }
            c.store().table("post").remove(post);
            return Reply.ok("msg", "删除岗位信息成功！");
        });
        s.register("queryDeliveryResume_dw", c -> {
            Map<String, Object> unit = ownUnit(c);
            Map<String, Object> post = unit == null ? null
                    : c.store().first("post", "acb200", c.arg("acb200"), "aab001", unit.get("aab001"));
            if (post == null) {
                return Reply.fail("岗位不存在！");
            }
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> d : newestFirst(c.store().find("delivery", "acb200", post.get("acb200")))) {
                Map<String, Object> r = resumeRow(c.store(), str(d.get("acc200")));
                r.put("refreshdate", d.get("operationdate") != null ? d.get("operationdate") : r.get("refreshdate"));
                rows.add(r);
            }
            return Reply.rows(Reply.page(rows, c.param("spage"), c.param("epage")));
        });

        // ---- interviews ----
        s.register("sendInterview", c -> {
            Map<String, Object> unit = ownUnit(c);
            if (unit == null) {
                return Reply.fail("请先登录并完善单位信息！");
            }
            Map<String, Object> resume = c.store().first("resume", "acc200", c.arg("acc200"));
            if (resume == null) {
                return Reply.fail("简历不存在！");
            }
            if (c.arg("ycc233").isEmpty()) {
                return Reply.fail("邀请内容不能为空！");
            }
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("acc230", c.store().nextId("acc230"));
            row.put("aab001", unit.get("aab001"));
            row.put("aab004", unit.get("aab004"));
            row.put("acb200", c.arg("acb200"));
            row.put("acc200", c.arg("acc200"));
            row.put("aac001", resume.get("aac001"));
            row.put("ycc232", c.arg("ycc232"));
            row.put("ycc233", c.arg("ycc233"));
            row.put("userid", c.user());
            row.put("operationdate", now());
            c.store().table("interview").add(row);
            return Reply.ok("acc230", row.get("acc230"), "msg", "面试邀请发送成功！");
        });
        s.register("interviewRecord", c -> {
            Map<String, Object> unit = ownUnit(c);
            if (unit == null) {
                return Reply.fail("没有查询到单位信息！");
            }
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> i : newestFirst(c.store().find("interview", "aab001", unit.get("aab001")))) {
                Map<String, Object> r = new LinkedHashMap<String, Object>();
                for (String k : new String[] {"acc230", "acb200", "acc200", "ycc232", "operationdate", "ycc233"}) {
                    r.put(k, str(i.get(k)));
                }
                rows.add(r);
            }
            return Reply.rows(Reply.page(rows, c.param("spage"), c.param("epage")));
        });

        // ---- collected resumes ----
        s.register("addCollectResume", c -> {
            Map<String, Object> unit = ownUnit(c);
            if (unit == null) {
                return Reply.fail("请先完善单位信息！");
            }
            if (c.store().first("resume", "acc200", c.arg("acc200")) == null) {
                return Reply.fail("简历不存在！");
            }
            if (c.store().first("resumecollect", "aab001", unit.get("aab001"), "acc200", c.arg("acc200")) != null) {
                return Reply.fail("该简历已收藏！");
            }
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("acc240", c.store().nextId("acc240"));
            row.put("aab001", unit.get("aab001"));
            row.put("acc200", c.arg("acc200"));
            row.put("operationdate", now());
            c.store().table("resumecollect").add(row);
            return Reply.ok("acc240", row.get("acc240"), "msg", "收藏简历成功！");
        });
        s.register("collectResume", c -> {
            Map<String, Object> unit = ownUnit(c);
            if (unit == null) {
                return Reply.fail("没有查询到单位信息！");
            }
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> k : newestFirst(c.store().find("resumecollect", "aab001", unit.get("aab001")))) {
                Map<String, Object> resume = resumeRow(c.store(), str(k.get("acc200")));
                Map<String, Object> r = new LinkedHashMap<String, Object>();
                r.put("acc240", k.get("acc240"));
                r.put("acc200", k.get("acc200"));
                r.put("aab001", k.get("aab001"));
                r.put("aac003", resume.get("aac003"));
                r.put("aca112", resume.get("aca112"));
                r.put("aac004", resume.get("aac004"));
                r.put("aac006", resume.get("age"));
                r.put("aac007", resume.get("aac007"));
                r.put("aac011", resume.get("aac011"));
                r.put("operationdate", k.get("operationdate"));
                r.put("aab301", resume.get("aab301"));
                r.put("acb248", resume.get("acb248"));
                rows.add(r);
            }
            return Reply.rows(Reply.page(rows, c.param("spage"), c.param("epage")));
        });

        // ---- job fairs ----
        s.register("jobFair", c -> {
            Map<String, Object> unit = ownUnit(c);
            if (unit == null) {
                return Reply.fail("没有查询到单位信息！");
            }
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> f : newestFirst(c.store().find("jobfair", "aab001", unit.get("aab001")))) {
                Map<String, Object> r = Codes.shown(f, FAIR_KEYS, AREA_CODES);
                r.put("acb330", f.get("acb330"));
                r.put("refreshdate", f.get("refreshdate"));
                r.put("auditstatus", statusText(f.get("auditstatus")));
                rows.add(r);
            }
            return Reply.rows(Reply.page(rows, c.param("spage"), c.param("epage")));
        });
        s.register("recruitmentEditOrInsert", c -> {
            Map<String, Object> unit = ownUnit(c);
            if (unit == null) {
                return Reply.fail("请先登录并完善单位信息！");
            }
            String missing = c.firstMissing(FAIR_REQUIRED);
            if (missing != null) {
                return Reply.fail(missing + "不能为空！");
            }
            Map<String, Object> fair = edited(c, unit, "jobfair", "acb330");
            if (fair == null) {
                return Reply.fail("招聘会不存在！");
            }
            for (String k : FAIR_KEYS) {
                fair.put(k, c.arg(k));
            }
            fair.put("username", c.user());
            fair.put("auditstatus", AuditMethods.WAITING);
            fair.put("refreshdate", now());
            return Reply.ok("acb330", fair.get("acb330"), "msg", "招聘会已提交，审核通过后显示");
        });
        s.register("recruitmentDetail", c -> {
            Map<String, Object> fair = c.store().first("jobfair", "acb330", c.arg("acb330"));
            if (fair == null) {
                return Reply.fail("招聘会不存在！");
            }
            Map<String, Object> r = Codes.shown(fair, FAIR_KEYS, AREA_CODES);
            for (String k : new String[] {"acb330", "aab001", "username", "refreshdate"}) {
                r.put(k, str(fair.get(k)));
            }
            r.put("auditstatus", statusText(fair.get("auditstatus")));
            return Reply.rows(Collections.singletonList(r));
        });
        s.register("recruitmentDelete", c -> {
            Map<String, Object> unit = ownUnit(c);
            Map<String, Object> fair = unit == null ? null
                    : c.store().first("jobfair", "acb330", c.arg("acb330"), "aab001", unit.get("aab001"));
            if (fair == null) {
                return Reply.fail("招聘会不存在！");
            }
            c.store().table("jobfair").remove(fair);
            return Reply.ok("msg", "删除招聘会成功！");
        });

        // ---- trainings ----
        s.register("trainList", c -> {
            Map<String, Object> unit = ownUnit(c);
            if (unit == null) {
                return Reply.fail("没有查询到单位信息！");
            }
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> t : newestFirst(c.store().find("train", "aab001", unit.get("aab001")))) {
                Map<String, Object> r = Codes.shown(t, TRAIN_KEYS, TRAIN_CODES);
                for (String k : new String[] {"acb340", "userid", "refreshdate"}) {
                    r.put(k, str(t.get(k)));
                }
                r.put("auditstatus", statusText(t.get("auditstatus")));
                rows.add(r);
            }
            return Reply.rows(Reply.page(rows, c.param("spage"), c.param("epage")));
        });
        s.register("trainEditOrInsert", c -> {
            Map<String, Object> unit = ownUnit(c);
            if (unit == null) {
                return Reply.fail("请先登录并完善单位信息！");
            }
            String missing = c.firstMissing(TRAIN_REQUIRED);
            if (missing != null) {
                return Reply.fail(missing + "不能为空！");
            }
            Map<String, Object> train = edited(c, unit, "train", "acb340");
            if (train == null) {
                return Reply.fail("培训不存在！");
            }
            for (String k : TRAIN_KEYS) {
                train.put(k, c.arg(k));
            }
            train.put("userid", c.user());
            train.put("auditstatus", AuditMethods.WAITING);
            train.put("refreshdate", now());
            return Reply.ok("acb340", train.get("acb340"), "msg", "培训已提交，审核通过后显示");
        });
        s.register("trainDetail", c -> {
            Map<String, Object> train = c.store().first("train", "acb340", c.arg("acb340"));
            if (train == null) {
                return Reply.fail("培训不存在！");
            }
            Map<String, Object> r = Codes.shown(train, TRAIN_KEYS, TRAIN_CODES);
            for (String k : new String[] {"acb340", "aab001", "userid", "refreshdate"}) {
                r.put(k, str(train.get(k)));
            }
            r.put("auditstatus", statusText(train.get("auditstatus")));
            return Reply.rows(Collections.singletonList(r));
        });
        s.register("trainDelete", c -> {
            Map<String, Object> unit = ownUnit(c);
            Map<String, Object> train = unit == null ? null
                    : c.store().first("train", "acb340", c.arg("acb340"), "aab001", unit.get("aab001"));
            if (train == null) {
                return Reply.fail("培训不存在！");
            }
            c.store().table("train").remove(train);
            return Reply.ok("msg", "删除培训成功！");
        });
    }

    // ---- helpers ----

    /**
     * The signed-in user's unit: the one named by aab001 when it is sent (it must be the user's),
     * else the user's own.
     */
    static Map<String, Object> ownUnit(Call c) {
        if (c.userRow() == null) {
            return null;
        }
        Map<String, Object> unit = c.store().first("unit", "username", c.user());
        if (unit != null && !c.arg("aab001").isEmpty() && !c.arg("aab001").equals(str(unit.get("aab001")))) {
            return null;
        }
        return unit;
    }

    /** The unit's row to save into: a new one when the id is not sent, else the unit's own. */
    private static Map<String, Object> edited(Call c, Map<String, Object> unit, String table, String idKey) {
        if (c.arg(idKey).isEmpty()) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put(idKey, c.store().nextId(idKey));
            row.put("aab001", unit.get("aab001"));
            c.store().table(table).add(row);
            return row;
        }
        return c.store().first(table, idKey, c.arg(idKey), "aab001", unit.get("aab001"));
    }

    /** The label of the first required parameter sent empty, or null. */
    static String statusText(Object status) {
        String s = str(status);
        return "1".equals(s) ? "审核通过" : "2".equals(s) ? "审核未通过" : "3".equals(s) ? "待审核" : s;
    }

    /**
     * What a unit's lists show of a resume (the seeker's resume row) and its owner (person row):
     * acc200, aac003, aca112, aca111, acb248, acc216, acc217, aab301 (texts), aac004, aac011 (texts),
     * age (from the birth date aac006), aac007, refreshdate.
     */
    static Map<String, Object> resumeRow(Store store, String acc200) {
        Map<String, Object> resume = store.first("resume", "acc200", acc200);
        if (resume == null) {
            resume = new HashMap<String, Object>();
        }
        Map<String, Object> person = store.first("person", "aac001", resume.get("aac001"));
        if (person == null) {
            person = new HashMap<String, Object>();
        }
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("acc200", acc200);
        r.put("aac003", str(person.get("aac003")));
        r.put("aca112", str(resume.get("aca112")));
        r.put("aca111", Codes.text("ACA111", str(resume.get("aca111"))));
        r.put("age", age(str(person.get("aac006"))));
        r.put("acb248", Codes.text("ACB248", str(resume.get("acb248"))));
        r.put("aac004", Codes.text("AAC004", str(person.get("aac004"))));
        r.put("acc217", Codes.text("ACC217", str(resume.get("acc217"))));
        r.put("acc216", Codes.text("ACC216", str(resume.get("acc216"))));
        r.put("aab301", Codes.text("AAB301", str(resume.get("aab301"))));
        r.put("aac007", str(person.get("aac007")));
        r.put("aac011", Codes.text("AAC011", str(person.get("aac011"))));
        r.put("refreshdate", str(resume.get("refreshdate")));
        return r;
    }
}
