/*
 * Reports terminal mode by checking for a file named knpterminal under Utils.getNLHomeDir().
 */
package kz.dranorix.kgd.knp.ncalayer;

import java.io.File;

import kz.dranorix.kgd.knp.ncalayer.utils.Utils;

public class Configuration {
    public static boolean isTerminalVersion(){
        return new File(Utils.getNLHomeDir(), "knpterminal").exists();
    }
}
