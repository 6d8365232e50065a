/*
 * Part of the backend stand-in (stubs/server): the server methods of one area of the app (issue 7).
 */
package server;

final class SearchMethods {
    private SearchMethods() {
    }

    static void register(StandInServer s) {
    }
}
