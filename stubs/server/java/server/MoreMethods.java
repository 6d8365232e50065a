/*
 * Part of the backend stand-in (stubs/server): the server methods of one area of the app (issue 9).
 */
package server;

final class MoreMethods {
    private MoreMethods() {
    }

    static void register(StandInServer s) {
    }
}
