/*
 * Part of the backend stand-in (stubs/server): the code table the answers show codes by: the app's
 * own src/main/assets/qzt.db3.sql (the server's copy of AA10a1; the system property qzt.codes may
 * name another file), read once, and the language screens' own lists. Rows keep what the app sent
 * (codes for coded fields); answers that the screens show give the code's text.
 */
package server;

import static server.Values.str;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Codes {
    private Codes() {
    }

    private static Map<String, List<String[]>> table;

    /**
     * The rows {code (AAA102), text (AAA103), parent (AAE120, "" for none)} of one code type
     * (AAA100), in the table's order.
     */
    static synchronized List<String[]> rows(String type) {
        if (table == null) {
            table = load(new File(System.getProperty("qzt.codes", "src/main/assets/qzt.db3.sql")));
            // The language screens' own lists (Code.getLangugeType / getLangugeLevle).
            add("LANGUAGE", "英语", "日语", "韩语", "法语", "德语", "俄语", "小语种");
            add("LANGUAGE_LEVEL", "一般", "熟练", "精通");
        }
        List<String[]> rows = table.get(type.toUpperCase(Locale.US));
        return rows == null ? new ArrayList<String[]>() : rows;
    }

    /**
     * The text of a code of a code type; the code itself if unknown. A work type (ACA111) that is
     * not there may be a work-type group (0000000).
     */
    static String text(String type, String code) {
        for (String[] r : rows(type)) {
            if (r[0].equals(code)) {
                return r[1] != null ? r[1] : code;
            }
        }
        if ("ACA111".equalsIgnoreCase(type)) {
            return text("0000000", code);
        }
        return code;
    }

    /** A copy of the row with each key ("" when unset), coded ones ({key, code type}) as their text. */
    static Map<String, Object> shown(Map<String, Object> row, String[] keys, String[][] codes) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        for (String k : keys) {
            r.put(k, str(row.get(k)));
        }
        for (String[] kc : codes) {
            r.put(kc[0], text(kc[1], str(row.get(kc[0]))));
        }
        return r;
    }

    /** A level code without its empty lower levels: 510100 → 5101, 6040000 → 604. */
    static String prefix(String code) {
        String p = code;
        while (p.length() > 2 && p.endsWith("00")) {
            p = p.substring(0, p.length() - 2);
        }
        return p;
    }

    /** Codes 01, 02, ... of a type, with these texts. */
    private static void add(String type, String... texts) {
        List<String[]> rows = new ArrayList<String[]>();
        for (int i = 0; i < texts.length; i++) {
            rows.add(new String[] {String.format("%02d", i + 1), texts[i], ""});
        }
        table.put(type, rows);
    }

    private static final Pattern INSERT = Pattern.compile(
            "insert\\s+into\\s+AA10a1\\s*\\(([^)]*)\\)\\s*values\\s*\\((.*)\\)\\s*;?\\s*$", Pattern.CASE_INSENSITIVE);
    private static final Pattern VALUE = Pattern.compile("\\s*(?:'((?:[^']|'')*)'|([^,]*?))\\s*(?:,|$)");

    private static Map<String, List<String[]>> load(File sql) {
        Map<String, List<String[]>> m = new HashMap<String, List<String[]>>();
        if (!sql.isFile()) {
            return m;
        }
        try {
            for (String line : Files.readAllLines(sql.toPath(), StandardCharsets.UTF_8)) {
                Matcher ins = INSERT.matcher(line.trim());
                if (!ins.matches()) {
                    continue;
                }
                String[] cols = ins.group(1).split(",");
                List<String> vals = new ArrayList<String>();
                Matcher v = VALUE.matcher(ins.group(2));
                while (vals.size() < cols.length && v.find()) {
                    vals.add(v.group(1) != null ? v.group(1).replace("''", "'") : v.group(2));
                }
                Map<String, String> row = new HashMap<String, String>();
                for (int i = 0; i < cols.length && i < vals.size(); i++) {
                    row.put(cols[i].trim().toUpperCase(Locale.US), vals.get(i));
                }
                if (row.get("AAA100") != null && row.get("AAA102") != null) {
                    String type = row.get("AAA100").toUpperCase(Locale.US);
                    if (!m.containsKey(type)) {
                        m.put(type, new ArrayList<String[]>());
                    }
                    m.get(type).add(new String[] {row.get("AAA102"), row.get("AAA103"),
                            row.get("AAE120") == null ? "" : row.get("AAE120")});
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return m;
    }
}
