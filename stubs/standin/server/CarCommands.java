/*
 * Stand-in for the app's backend server: the commands of the car tab, car info, charging and heating appointments (issue 7).
 * Own code, not the product's server; registered by Commands, seeded from its own file beside data.json.
 */
package standin.server;

public final class CarCommands {
    CarCommands(Commands core) {
    }
}
