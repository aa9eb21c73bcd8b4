package app.settings;

import java.util.ArrayList;

/** A product of the live video with the live state of its variants. */
public class FirebaseProduct {
    public String id;
    /**
     * Starts empty, not null, so it can be iterated before any variant is added.
     */
    public ArrayList<FirebaseVariant> firebaseVariants = new ArrayList<>();
}
