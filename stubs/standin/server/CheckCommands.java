/*
 * Stand-in for the app's backend server: the commands of the car check and drive score (issue 9).
 * Own code, not the product's server; registered by Commands, seeded from its own file beside data.json.
 */
package standin.server;

public final class CheckCommands {
    CheckCommands(Commands core) {
    }
}
