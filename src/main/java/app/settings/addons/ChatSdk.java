package app.settings.addons;

/**
 * The customer chat add-on chosen in the app config (addonconfig.chat): the chat tool, its
 * Android key and the chat icon. No chat vendor SDK is part of the app: initialize() only marks
 * the chat ready when a tool and a key are set.
 */
public class ChatSdk {
    public static String androidKey = "";
    public static String chatIconUrl = "";
    private static String tool = "";
    private static boolean ready;

    public static void setTool(String tool) {
        ChatSdk.tool = tool;
    }

    public static void initialize() {
        // A null or empty tool or key leaves ready false; call again after changing either.
        ready = tool != null && !tool.isEmpty() && androidKey != null && !androidKey.isEmpty();
    }
}
