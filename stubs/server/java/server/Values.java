/*
 * Part of the backend stand-in (stubs/server): the small value helpers the areas' server methods
 * share: a value as text, the time stamp rows keep, a person's age, rows newest first.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Values {
    private Values() {
    }

    /** A value as text, "" for none. */
    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    /** A row's value as text, "" when the row or the value is missing. */
    static String str(Map<String, Object> row, String key) {
        return str(row == null ? null : row.get(key));
    }

    /** Now, as rows keep their dates: "yyyy-MM-dd HH:mm:ss". */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Whole years since a "yyyy-MM-dd" birth date (of a longer text, its first ten characters); ""
     * when there is none.
     */
    static String age(String birth) {
        if (!birth.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            return "";
        }
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        int years = Integer.parseInt(today.substring(0, 4)) - Integer.parseInt(birth.substring(0, 4));
        if (today.substring(5).compareTo(birth.substring(5, 10)) < 0) {
            years--;
        }
        return String.valueOf(years);
    }

    /** Newest first by refresh or operation date; among equal dates the later added first. */
    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(rows);
        Collections.reverse(sorted);
        sorted.sort((a, b) -> date(b).compareTo(date(a)));
        return sorted;
    }

    private static String date(Map<String, Object> row) {
        return str(row.get("refreshdate") != null ? row.get("refreshdate") : row.get("operationdate"));
    }
}
