/*
 * Part of the backend stand-in (stubs/server): the server methods of one area of the app (issue 5).
 */
package server;

final class SeekerMethods {
    private SeekerMethods() {
    }

    static void register(StandInServer s) {
    }
}
