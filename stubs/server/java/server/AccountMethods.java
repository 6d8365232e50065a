/*
 * Part of the backend stand-in (stubs/server): the server methods of one area of the app (issue 4).
 */
package server;

final class AccountMethods {
    private AccountMethods() {
    }

    static void register(StandInServer s) {
    }
}
