// Stand-in for the Intercom Android SDK (io.intercom.android.sdk), whose client needs Intercom's
// servers and keys: the support launcher's visibility and the user's logout, kept in memory.
package io.intercom.android.sdk;

public class Intercom {
    public enum Visibility { VISIBLE, GONE }

    private static final Intercom CLIENT = new Intercom();
    private Visibility launcherVisibility = Visibility.VISIBLE;
    private boolean loggedIn = true;

    public static Intercom client() {
        return CLIENT;
    }

    public void setLauncherVisibility(Visibility visibility) {
        launcherVisibility = visibility;
    }

    public void logout() {
        loggedIn = false;
    }
}
