package app.settings;

/** Access to the signed-in {@link User}. */
public class CurrentUserHolder {

    /**
     * Each call goes straight to User; nothing is cached here.
     */
    public static User getCurrentUser() {
        return User.getCurrentUser();
    }

    public static void logoutUser() {
        User.logoutUser();
    }
}
