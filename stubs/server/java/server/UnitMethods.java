/*
 * Part of the backend stand-in (stubs/server): the server methods of one area of the app (issue 6).
 */
package server;

final class UnitMethods {
    private UnitMethods() {
    }

    static void register(StandInServer s) {
    }
}
