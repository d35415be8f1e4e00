/*
 * Stand-in for the app's backend server: the commands of the personal tab: profile, phone, car-net, contacts, settings (issue 14).
 * Own code, not the product's server; registered by Commands, seeded from its own file beside data.json.
 */
package standin.server;

public final class PersonalCommands {
    PersonalCommands(Commands core) {
    }
}
