package kz.dranorix.kgd.knp.ncalayer.utils;

import java.util.regex.Pattern;

public class EmailUtils {

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s.]+$");

    /**
     * A local part, one "@" and a domain with at least one dot; null is not valid.
     */
    public static boolean isValid(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
