/*
 * Part of the backend stand-in (stubs/server): builders for the first object of an answer. flag
 * "1" is success; msg is the text the app shows.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Reply {
    private Reply() {
    }

    /** flag "1" with the given keys and values: ok("aac001", id, "msg", "保存成功"). */
    public static Map<String, Object> ok(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("flag", "1");
        m.put("msg", "操作成功");
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    /** flag "0" with the message to show. */
    public static Map<String, Object> fail(String msg) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("flag", "0");
        m.put("msg", msg);
        m.put("errMsg", msg);
        return m;
    }

    /** flag "1" with the rows under result. */
    public static Map<String, Object> rows(List<? extends Map<String, Object>> rows) {
        return ok("result", new ArrayList<Object>(rows));
    }

    /**
     * The rows of one page: spage and epage are 1-based, both included, as most lists send them
     * (a list that sends 0 for the first row gets row 1 on). Either one missing or empty: all rows.
     */
    public static <T> List<T> page(List<T> rows, String spage, String epage) {
        if (spage == null || epage == null || spage.trim().isEmpty() || epage.trim().isEmpty()) {
            return rows;
        }
        int from = Math.max(Integer.parseInt(spage.trim()) - 1, 0);
        int to = Math.min(Integer.parseInt(epage.trim()), rows.size());
        return from >= to ? new ArrayList<T>() : new ArrayList<T>(rows.subList(from, to));
    }
}
