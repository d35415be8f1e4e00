/*
 * Stand-in for the app's backend server: the commands of the music catalogs, songs and favourites (issue 10).
 * Own code, not the product's server; registered by Commands, seeded from its own file beside data.json.
 */
package standin.server;

public final class MusicCommands {
    MusicCommands(Commands core) {
    }
}
