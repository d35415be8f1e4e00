/*
 * Stand-in for the app's backend server: the commands of the remote car control through HttpClient2 (issue 8).
 * Own code, not the product's server; registered by Commands, seeded from its own file beside data.json.
 */
package standin.server;

public final class ControlCommands {
    ControlCommands(Commands core) {
    }
}
