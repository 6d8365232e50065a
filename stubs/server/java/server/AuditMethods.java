/*
 * Part of the backend stand-in (stubs/server): the server methods of one area of the app (issue 8).
 */
package server;

final class AuditMethods {
    private AuditMethods() {
    }

    static void register(StandInServer s) {
    }
}
