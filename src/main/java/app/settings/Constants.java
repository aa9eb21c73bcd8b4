package app.settings;

/** The currently selected app id. */
public class Constants {
    public static String APP_ID;
}
