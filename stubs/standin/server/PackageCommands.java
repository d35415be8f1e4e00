/*
 * Stand-in for the app's backend server: the commands of the service packages, orders, payment and invoice (issue 15).
 * Own code, not the product's server; registered by Commands, seeded from its own file beside data.json.
 */
package standin.server;

public final class PackageCommands {
    PackageCommands(Commands core) {
    }
}
