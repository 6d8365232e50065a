/*
 * Part of the backend stand-in (stubs/server): all of its data, in memory. A table is a list of
 * rows; a row maps the app's own keys (the JSON keys the screens read and the parameter names they
 * send) to values. The settings file (settings.json beside this code) holds what no screen
 * creates; the outbox file receives each SMS and mail the server "sends".
 */
package server;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<String, List<Map<String, Object>>>();
    private final Map<String, Integer> ids = new HashMap<String, Integer>();
    private final Map<String, Object> settings;
    private final File outbox;

    @SuppressWarnings("unchecked")
    Store() {
        try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("settings.json"), "UTF-8")) {
            settings = new Gson().fromJson(r, LinkedHashMap.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        outbox = new File(System.getProperty("qzt.outbox", "target/outbox.txt"));
    }

    /** The rows of a table, created empty on first use. */
    public synchronized List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> t = tables.get(name);
        if (t == null) {
            t = new ArrayList<Map<String, Object>>();
            tables.put(name, t);
        }
        return t;
    }

    /** Rows of a table whose values equal the given ones: find("user", "username", "ann"). */
    public synchronized List<Map<String, Object>> find(String table, Object... keyValues) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : table(table)) {
            boolean match = true;
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                Object v = row.get((String) keyValues[i]);
                if (v == null ? keyValues[i + 1] != null : !v.equals(keyValues[i + 1])) {
                    match = false;
                }
            }
            if (match) {
                found.add(row);
            }
        }
        return found;
    }

    /** The first row that find() gives, or null. */
    public Map<String, Object> first(String table, Object... keyValues) {
        List<Map<String, Object>> rows = find(table, keyValues);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** A new id for the named sequence: "1", "2", ... */
    public synchronized String nextId(String sequence) {
        Integer n = ids.get(sequence);
        n = n == null ? 1 : n + 1;
        ids.put(sequence, n);
        return String.valueOf(n);
    }

    /** A top-level value of settings.json. */
    public Object setting(String key) {
        return settings.get(key);
    }

    /** Appends one line, "to<TAB>text", to the outbox file. */
    public synchronized void outbox(String to, String text) {
        outbox.getAbsoluteFile().getParentFile().mkdirs();
        try (Writer w = new OutputStreamWriter(new FileOutputStream(outbox, true), "UTF-8")) {
            w.write(to + "\t" + text.replace('\n', ' ') + "\n");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public File outboxFile() {
        return outbox;
    }
}
