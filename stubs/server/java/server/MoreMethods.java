/*
 * Part of the backend stand-in (stubs/server): the server methods of one area of the app,
 * the "更多" screens: the employment service organisations of a region (settings.json
 * "serviceOrgs"), the feedback the users send (kept in the table "feedback"), and the two web pages
 * datg.jsp?aab301=CITY&contentType=gywm|datg (settings.json "morePages", per type and city).
 */
package server;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MoreMethods {
    private MoreMethods() {
    }

    @SuppressWarnings("unchecked")
    static void register(final StandInServer s) {
        // The list sends spage = rows before the page (0, 20, ...) and epage = its last row.
        s.register("departmentList", c -> {
            String region = region(c.param("aab301"));
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> org : (List<Map<String, Object>>) c.store().setting("serviceOrgs")) {
                if (String.valueOf(org.get("aab301")).startsWith(region)) {
                    found.add(org);
                }
            }
            String spage = c.param("spage");
            if (spage != null && !spage.trim().isEmpty()) {
                spage = String.valueOf(Integer.parseInt(spage.trim()) + 1);
            }
            return Reply.rows(Reply.page(found, spage, c.param("epage")));
        });
        s.register("opinionFeedBack", c -> {
            String content = c.param("content");
            if (content == null || content.trim().isEmpty()) {
                return Reply.fail("请输入你的问题、意见和建议!");
            }
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("id", c.store().nextId("feedback"));
            for (String key : new String[] { "username", "content", "address", "post", "mail", "tel" }) {
                row.put(key, c.param(key) == null ? "" : c.param(key));
            }
            c.store().table("feedback").add(row);
            return Reply.ok("msg", "提交成功");
        });
        // A page that is not in the settings fails as an unreachable page does: the connection is
        // closed without an answer, so the app's web view reports an error and shows its error view.
        s.registerPath("/sczp/page/front/jsp/datg.jsp", ex -> {
            Map<String, String> query = new LinkedHashMap<String, String>();
            String raw = ex.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            Map<String, Object> pages = (Map<String, Object>) s.store().setting("morePages");
            Map<String, Object> ofType = (Map<String, Object>) pages.get(query.get("contentType"));
            Object body = ofType == null ? null : ofType.get(query.get("aab301"));
            if (body == null) {
                ex.close();
                return;
            }
            StandInServer.send(ex, 200, "text/html;charset=UTF-8", ("<html><head><meta charset=\"UTF-8\">"
                    + "</head><body>" + body + "</body></html>").getBytes("UTF-8"));
        });
    }

    /** The code's prefix shared by the region and all within it: 510000 → 51, 510100 → 5101. */
    private static String region(String aab301) {
        return Codes.prefix(aab301 == null ? "" : aab301.trim());
    }
}
