/*
 * Part of the backend stand-in (stubs/server): the small value helpers the areas' server methods
 * share: a value as text, the time stamp rows keep.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.Date;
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
}
