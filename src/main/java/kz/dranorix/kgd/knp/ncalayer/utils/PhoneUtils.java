package kz.dranorix.kgd.knp.ncalayer.utils;

import java.util.regex.Pattern;

public class PhoneUtils {

    private static final Pattern PHONE = Pattern.compile("^\\+?\\d{11}$");

    /**
     * Eleven digits, with an optional leading "+", once spaces, dashes and brackets are removed.
     */
    public static boolean isValid(String phone) {
        return phone != null && PHONE.matcher(removeDelimeters(phone)).matches();
    }

    public static String removeDelimeters(String phone) {
        // E.g. "+1 (234) 567-89-01" becomes "+12345678901", which isValid accepts; phone must not
        // be null.
        return phone.replaceAll("[\\s()\\-]", "");
    }
}
