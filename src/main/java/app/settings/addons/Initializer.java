package app.settings.addons;

/**
 * Starts the add-on integrations once the add-on config is read. The add-ons this app holds
 * (chat, quantity breaks) are set up directly by AppConfigParser, so nothing is left to start.
 */
public class Initializer {
    /**
     * Does nothing, so calling it any number of times has no effect.
     */
    public static void initialize() {
    }
}
