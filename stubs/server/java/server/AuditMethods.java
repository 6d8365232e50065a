/*
 * Part of the backend stand-in (stubs/server): the server methods of one area of the app,
 * the auditors' reviews. Six lists (the real-name checks and licence checks of the users' uploads,
 * the units' posts, job fairs and trainings, the seekers' resumes) give the rows of one status ("3"
 * waiting, "2" not passed) submitted within the time scope (timeScope days), newest first, paged
 * with spage/epage. Six decisions set the status ("1" passed, "2" not passed) where the owner's
 * screens read it: user.yae094 / user.yae090 (answered at the next login), post.ace751 (the public
 * job search shows "1" only), jobfair/train.auditstatus, resume.ace751. Also serves ImageAudit's
 * photo upload (imgAndroidAction!saveAndroid.do) and the photos it keeps.
 */
package server;

import static server.Values.now;
import static server.Values.str;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

final class AuditMethods {
    private AuditMethods() {
    }

    static final String WAITING = "3";
    static final String PASSED = "1";
    static final String NOT_PASSED = "2";

    private static final String DATE = "yyyy-MM-dd HH:mm:ss";

    static void register(final StandInServer s) {
        // ---- real-name checks (the users' uploads): the status is the owner's user.yae094 ----
        s.register("ListGrCheckInfo", c -> list(c, "personcheck", "realnamestatus",
                (store, row) -> str(owner(store, row).get("yae094")), (store, row) -> {
                    Map<String, Object> r = new LinkedHashMap<String, Object>();
                    r.put("user_id", str(row.get("userid")));
                    r.put("realname", str(row.get("realname")));
                    r.put("idcard_number", str(row.get("idcardnumber")));
                    r.put("phone", str(row.get("phone")));
                    r.put("idcard_img", url(s, row.get("idcardimage")));
                    r.put("uploadimagetime", str(row.get("uploadimagetime")));
                    return r;
                }));
        s.register("CheckedGrcheckInfo", c -> {
            if (auditor(c) == null) {
                return Reply.fail("没有审核权限！");
            }
            Map<String, Object> user = c.arg("userid").isEmpty() ? null
                    : c.store().first("user", "userid", c.arg("userid"));
            Map<String, Object> check = user == null ? null
                    : c.store().first("personcheck", "username", user.get("username"));
            return decide(c, check, user, "yae094", c.arg("yae094"), "没有查询到该用户的实名认证信息！");
        });

        // ---- licence checks (the users' uploads, the unit record): the status is user.yae090 ----
        s.register("ListUnitCheckInfo", c -> list(c, "unitcheck", "yae090",
                (store, row) -> str(owner(store, row).get("yae090")), (store, row) -> {
                    Map<String, Object> user = owner(store, row);
                    Map<String, Object> unit = store.first("unit", "aab001", user.get("aab001"));
                    if (unit == null) {
                        unit = new LinkedHashMap<String, Object>();
                    }
                    Map<String, Object> r = new LinkedHashMap<String, Object>();
                    r.put("aab001", str(user.get("aab001")));
                    r.put("aab004", !str(row.get("unitname")).isEmpty() ? str(row.get("unitname"))
                            : str(unit.get("aab004")));
                    r.put("aab022", Codes.text(UnitMethods.INDUSTRY, str(unit.get("aab022"))));
                    r.put("aab019", Codes.text("AAB020", str(unit.get("aab019"))));
                    r.put("aab049", str(unit.get("aab049")));
                    r.put("aab056", str(unit.get("aab056")));
                    r.put("aae006", str(unit.get("aae006")));
                    r.put("aab007", str(unit.get("aab007")));
                    r.put("aab016", str(row.get("opername")));
                    r.put("aab018", str(row.get("operphone")));
                    r.put("unitlicens", url(s, row.get("unitimage")));
                    r.put("unitoper", url(s, row.get("operimage")));
                    r.put("operationdate", str(row.get("operationdate")));
                    return r;
                }));
        s.register("CheckedUnitInfo", c -> {
            if (auditor(c) == null) {
                return Reply.fail("没有审核权限！");
            }
            Map<String, Object> user = c.arg("aab001").isEmpty() ? null
                    : c.store().first("user", "aab001", c.arg("aab001"));
            Map<String, Object> check = user == null ? null
                    : c.store().first("unitcheck", "username", user.get("username"));
            return decide(c, check, user, "yae090", c.arg("yae090"), "没有查询到该单位的营业执照认证信息！");
        });

        // ---- job posts: post.ace751 ----
        s.register("ListUnitJobInfo", c -> list(c, "post", "ace751",
                (store, row) -> str(row.get("ace751")), (store, row) -> {
                    Map<String, Object> unit = store.first("unit", "aab001", row.get("aab001"));
                    Map<String, Object> r = new LinkedHashMap<String, Object>();
                    r.put("acb200", str(row.get("acb200")));
                    r.put("aab001", str(row.get("aab001")));
                    r.put("aab004", unit == null ? "" : str(unit.get("aab004")));
                    // as in the other post lists: aca111 carries the post's title
                    r.put("aca111", str(row.get("aca112")));
                    r.put("aca112", str(row.get("aca112")));
                    r.put("acb240", str(row.get("acb240")));
                    r.put("acb248", Codes.text("ACB248", str(row.get("acb248"))));
                    r.put("aac011", Codes.text("AAC011", str(row.get("aac011"))));
                    r.put("acc217", Codes.text("ACC217", str(row.get("acc217"))));
                    r.put("acb202", str(row.get("acb202")));
                    r.put("aae159", str(row.get("aae159")));
                    r.put("aae013", str(row.get("aae013")));
                    r.put("aae397", date(row));
                    return r;
                }));
        s.register("CheckedJob", c -> {
            if (auditor(c) == null) {
                return Reply.fail("没有审核权限！");
            }
            Map<String, Object> post = c.store().first("post", "acb200", c.arg("acb200"));
            return decide(c, post, post, "ace751", c.arg("flag"), "岗位不存在！");
        });

        // ---- job fairs: jobfair.auditstatus ----
        s.register("ListCheckRecruitment", c -> list(c, "jobfair", "auditStatus",
                (store, row) -> str(row.get("auditstatus")), (store, row) -> {
                    Map<String, Object> r = copy(row, "acb330", "aab001", "acb331", "acb332", "acb337", "aab045",
                            "acb338", "aab301", "acb336", "acb339", "acb311", "aae030", "aae031", "aae004",
                            "aae005", "username");
                    r.put("aab301", Codes.text("AAB301", str(row.get("aab301"))));
                    return r;
                }));
        s.register("CheckedRecruitment", c -> {
            if (auditor(c) == null) {
                return Reply.fail("没有审核权限！");
            }
            Map<String, Object> fair = c.store().first("jobfair", "acb330", c.arg("acb330"));
            return decide(c, fair, fair, "auditstatus", c.arg("flag"), "招聘会不存在！");
        });

        // ---- trainings: train.auditstatus ----
        s.register("ListCheckTrain", c -> list(c, "train", "auditStatus",
                (store, row) -> str(row.get("auditstatus")),
                (store, row) -> copy(row, "acb340", "ycb341", "ycb342", "ycb343", "ycb344", "ycb345", "ycb347")));
        s.register("CheckedTrain", c -> {
            if (auditor(c) == null) {
                return Reply.fail("没有审核权限！");
            }
            Map<String, Object> train = c.store().first("train", "acb340", c.arg("acb340"));
            return decide(c, train, train, "auditstatus", c.arg("flag"), "培训不存在！");
        });

        // ---- resumes: resume.ace751, shown with the owner's person row ----
        s.register("ListResumeInfo", c -> list(c, "resume", "ace751",
                (store, row) -> str(row.get("ace751")), (store, row) -> {
                    Map<String, Object> person = store.first("person", "aac001", row.get("aac001"));
                    if (person == null) {
                        person = new LinkedHashMap<String, Object>();
                    }
                    Map<String, Object> r = copy(person, "aac002", "aac003", "aac006", "aac007", "aae005",
                            "acb501", "aac091", "aac092");
                    r.put("aac026", str(person.get("aac010")));
                    r.put("aac004", Codes.text("AAC004", str(person.get("aac004"))));
                    r.put("aac005", Codes.text("AAC005", str(person.get("aac005"))));
                    r.putAll(copy(row, "acc200", "aca112", "acc202"));
                    r.put("aca111", Codes.text("ACA111", str(row.get("aca111"))));
                    r.put("acc216", Codes.text("ACC216", str(row.get("acc216"))));
                    r.put("acb248", Codes.text("ACB248", str(row.get("acb248"))));
                    r.put("acc217", Codes.text("ACC217", str(row.get("acc217"))));
                    return r;
                }));
        s.register("CheckedResumeInfo", c -> {
            if (auditor(c) == null) {
                return Reply.fail("没有审核权限！");
            }
            Map<String, Object> resume = c.store().first("resume", "acc200", c.arg("acc200"));
            return decide(c, resume, resume, "ace751", c.arg("ace751"), "简历不存在！");
        });

        // ---- ImageAudit's photo: kept, and served back from the URL answered ----
        s.registerUpload("saveAndroid", c -> {
            byte[] photo = c.file("file");
            if (photo == null || photo.length == 0) {
                return Reply.fail("没有上传照片！");
            }
            String id = c.store().nextId("auditphoto");
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("id", id);
            row.put("photo", photo);
            row.put("operationdate", now());
            c.store().table("auditphoto").add(row);
            return Reply.ok("msg", "上传成功", "url", s.base() + "/android/auditphoto/" + id + ".jpg");
        });
        s.registerPath("/android/auditphoto/", ex -> {
            String path = ex.getRequestURI().getPath();
            String id = path.substring(path.lastIndexOf('/') + 1).replace(".jpg", "");
            Map<String, Object> row;
            synchronized (s.store()) {
                row = s.store().first("auditphoto", "id", id);
            }
            if (row == null) {
                StandInServer.send(ex, 404, "text/plain", ("no photo " + id).getBytes("UTF-8"));
            } else {
                StandInServer.send(ex, 200, "image/jpeg", (byte[]) row.get("photo"));
            }
        });
    }

    /**
     * One page of a review list: the rows of the table whose status is the one sent under
     * statusParam, dated within the time scope, newest first, as the list's bean keys.
     */
    private static Map<String, Object> list(Call c, String table, String statusParam,
            BiFunction<Store, Map<String, Object>, String> status,
            BiFunction<Store, Map<String, Object>, Map<String, Object>> shown) {
        if (auditor(c) == null) {
            return Reply.fail("没有审核权限！");
        }
        String wanted = c.arg(statusParam);
        long since = since(c.arg("timeScope"));
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : c.store().table(table)) {
            if (wanted.equals(status.apply(c.store(), row)) && time(date(row)) >= since) {
                found.add(row);
            }
        }
        found.sort((a, b) -> date(b).compareTo(date(a)));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : Reply.page(found, c.param("spage"), c.param("epage"))) {
            rows.add(shown.apply(c.store(), row));
        }
        return Reply.rows(rows);
    }

    /**
     * Sets a waiting record's status to the decision ("1" or "2") on the row the owner reads it
     * from (and on the reviewed row when it keeps a copy), and notes the auditor on the reviewed row.
     */
    private static Map<String, Object> decide(Call c, Map<String, Object> reviewed, Map<String, Object> statusRow,
            String statusKey, String decision, String notFound) {
        if (!PASSED.equals(decision) && !NOT_PASSED.equals(decision)) {
            return Reply.fail("审核结果不正确！");
        }
        if (reviewed == null || statusRow == null) {
            return Reply.fail(notFound);
        }
        if (!WAITING.equals(str(statusRow.get(statusKey)))) {
            return Reply.fail("该信息不在待审核状态！");
        }
        statusRow.put(statusKey, decision);
        if (reviewed.containsKey(statusKey)) {
            reviewed.put(statusKey, decision);
        }
        reviewed.put("auditor", c.user());
        reviewed.put("auditdate", now());
        if (c.param("ace754") != null) {
            reviewed.put("ace754", c.param("ace754"));
        }
        return Reply.ok("msg", "审核成功");
    }

    /** The token's user when it is an auditor (identity "3") with the right password; else null. */
    static Map<String, Object> auditor(Call c) {
        Map<String, Object> u = c.userRow();
        return u != null && "3".equals(str(u.get("identity"))) ? u : null;
    }

    /** The user row of an upload's owner (its username), an empty row when there is none. */
    private static Map<String, Object> owner(Store store, Map<String, Object> row) {
        Map<String, Object> u = store.first("user", "username", row.get("username"));
        return u != null ? u : new LinkedHashMap<String, Object>();
    }

    /** The submission date of a row: refreshdate, else operationdate, else uploadimagetime. */
    private static String date(Map<String, Object> row) {
        for (String k : new String[] {"refreshdate", "operationdate", "uploadimagetime"}) {
            if (!str(row.get(k)).isEmpty()) {
                return str(row.get(k));
            }
        }
        return "";
    }

    /** The start of the time scope: now minus that many days (5 when not a number). */
    private static long since(String days) {
        int n;
        try {
            n = Integer.parseInt(days);
        } catch (NumberFormatException e) {
            n = 5;
        }
        return System.currentTimeMillis() - n * 24L * 3600 * 1000;
    }

    /** A date's time; an undated row counts as now. */
    private static long time(String date) {
        if (date.isEmpty()) {
            return System.currentTimeMillis();
        }
        try {
            return new SimpleDateFormat(DATE).parse(date).getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }

    /** A full URL for a stored image: a path on the stand-in gets its base. */
    private static String url(StandInServer s, Object image) {
        String u = str(image);
        return u.startsWith("/") ? s.base() + u : u;
    }

    private static Map<String, Object> copy(Map<String, Object> row, String... keys) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        for (String k : keys) {
            r.put(k, str(row.get(k)));
        }
        return r;
    }
}
