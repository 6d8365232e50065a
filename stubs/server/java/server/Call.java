/*
 * Part of the backend stand-in (stubs/server): one request as a server method sees it: its
 * parameters (query string, form body, multipart text parts), its uploaded files, and the user and
 * password from the RSA token, with the lookups the server methods share: a parameter as they use
 * it, the required ones missing, and the signed-in user's row.
 */
package server;

import java.util.Map;

public class Call {
    private final Map<String, String> params;
    private final Map<String, byte[]> files;
    private final String[] token;
    private final Store store;

    Call(Map<String, String> params, Map<String, byte[]> files, String[] token, Store store) {
        this.params = params;
        this.files = files;
        this.token = token;
        this.store = store;
    }

    /** The parameter's value, or null when it was not sent. */
    public String param(String name) {
        return params.get(name);
    }

    /** The parameter's value trimmed, "" when it was not sent. */
    public String arg(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    /** The label of the first required parameter sent empty, or null: required holds {name, label}. */
    public String firstMissing(String[][] required) {
        for (String[] r : required) {
            if (arg(r[0]).isEmpty()) {
                return r[1];
            }
        }
        return null;
    }

    public Map<String, String> params() {
        return params;
    }

    /** An uploaded file part, or null. */
    public byte[] file(String name) {
        return files.get(name);
    }

    public Map<String, byte[]> files() {
        return files;
    }

    /** The token's parts: user; password; random; and, for some methods, more. */
    public String[] token() {
        return token;
    }

    public String user() {
        return token.length > 0 ? token[0] : "";
    }

    public String password() {
        return token.length > 1 ? token[1] : "";
    }

    /** The token's user row, when its password matches the user table; else null. */
    public Map<String, Object> userRow() {
        Map<String, Object> u = store.first("user", "username", user());
        return u != null && !user().isEmpty() && password().equals(Values.str(u.get("password"))) ? u : null;
    }

    public Store store() {
        return store;
    }
}
