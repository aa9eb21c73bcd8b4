package app.core.agora.live.utils;

import android.content.Context;

import java.io.File;

/** Where the engine writes its log: agora-rtc.log in the app's external (or else internal) files folder. */
public class LogFileUtils {
    public static String createLogFile(Context context) {
        // getExternalFilesDir returns null when shared storage isn't available. The internal files
        // folder is used then.
        File folder = context.getExternalFilesDir(null);
        if (folder == null) folder = context.getFilesDir();
        folder.mkdirs();
        return new File(folder, "agora-rtc.log").getAbsolutePath();
    }
}
