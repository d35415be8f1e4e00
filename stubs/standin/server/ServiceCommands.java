/*
 * Stand-in for the app's backend server: the commands of the service tab: 4S shops, violations, costs, appointments (issue 12).
 * Own code, not the product's server; registered by Commands, seeded from its own file beside data.json.
 */
package standin.server;

public final class ServiceCommands {
    ServiceCommands(Commands core) {
    }
}
