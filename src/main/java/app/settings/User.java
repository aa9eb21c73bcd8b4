/*
 * Keeps the signed-in shopper in one static field shared by the whole process. setCurrentUser
 * replaces it, logoutUser clears it to null, and getCurrentUser returns whatever is there, so
 * callers must treat null as logged out.
 */
package app.settings;

import java.util.ArrayList;
import java.util.List;

/** The signed-in shopper (null when logged out), with the storefront customer access token. */
public class User {
    private static User currentUser;

    public String id = "";
    public String email = "";
    public String name = "";
    public String firstName = "";
    public String lastName = "";
    public String phoneNumber = "";
    public String accessToken = "";
    public AddressModel defaultAddress;
    public List<AddressModel> addressList = new ArrayList<>();

    public static User getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(User user) {
        currentUser = user;
    }

    public static void logoutUser() {
        currentUser = null;
    }
}
