/*
 * Stand-in for the app's backend server: the commands of the map: car position, POI favourites, routes sent to the car (issue 11).
 * Own code, not the product's server; registered by Commands, seeded from its own file beside data.json.
 */
package standin.server;

public final class MapCommands {
    MapCommands(Commands core) {
    }
}
