/*
 * Stand-in for the app's backend server: the commands of the news and car show (issue 13).
 * Own code, not the product's server; registered by Commands, seeded from its own file beside data.json.
 */
package standin.server;

public final class NewsCommands {
    NewsCommands(Commands core) {
    }
}
