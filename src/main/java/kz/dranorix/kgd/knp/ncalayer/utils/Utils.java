package kz.dranorix.kgd.knp.ncalayer.utils;

import java.io.File;

public class Utils {

    /**
     * The host's home folder, NCALayer under the user's home.
     */
    public static String getNLHomeDir() {
        // Follows user.home, so each OS account gets its own folder.
        return System.getProperty("user.home") + File.separator + "NCALayer";
    }
}
