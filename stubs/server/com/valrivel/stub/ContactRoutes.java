/*
 * Part of the backend stand-in: the contact search. It searches the users of the caller's
 * organisation by keyword (account or name); a student row (type "4") lists the parents linked
 * to the student as its parentOrgUserList.
 */
package com.valrivel.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

public class ContactRoutes {
    private final StubServer server;

    ContactRoutes(StubServer server) {
        this.server = server;
        server.route("GET /gw/contact/user/query", this::queryUser);
    }

    private MockResponse queryUser(StubServer.Call c) {
        StubServer.User caller = c.user();
        String keyword = c.query("keyword");
        // A missing or blank keyword is refused in the body's code, before any user is scanned.
        if (keyword == null || keyword.trim().isEmpty()) {
            return server.json(StubServer.mapOf("code", "400", "message", "缺少关键字"));
        }
        List<Object> found = new ArrayList<>();
        for (StubServer.User user : server.users.values()) {
            // Matching is a case-sensitive substring test on account or real name, limited to the
            // caller's organisation, so the caller can find itself; for example, keyword "01"
            // would match both "parent01" and "teacher01".
            if (user.orgId.equals(caller.orgId) && (user.account.contains(keyword) || user.realName.contains(keyword))) {
                Map<String, Object> row = row(user);
                if ("4".equals(user.type)) {
                    row.put("parentOrgUserList", parentsOf(user));
                }
                found.add(row);
            }
        }
        return server.json(StubServer.mapOf("code", "200", "message", "ok", "data", found));
    }

    /**
     * A parent is any user whose children list holds the student's account, with no organisation
     * check, in the order of server.users.
     */
    private List<Object> parentsOf(StubServer.User student) {
        List<Object> parents = new ArrayList<>();
        for (StubServer.User user : server.users.values()) {
            if (user.children.contains(student.account)) {
                parents.add(row(user));
            }
        }
        return parents;
    }

    /**
     * The same three fields serve as a search row and as a parent entry; a student's row gains
     * parentOrgUserList afterwards.
     */
    private static Map<String, Object> row(StubServer.User user) {
        return StubServer.mapOf("username", user.account, "realName", user.realName, "userType", user.type);
    }
}
