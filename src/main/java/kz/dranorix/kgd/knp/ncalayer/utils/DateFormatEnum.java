package kz.dranorix.kgd.knp.ncalayer.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date patterns; each call formats with a new formatter in the local time zone.
 */
public enum DateFormatEnum {
    DD_MM_YYYY_DASHES_HH_MM_SS_COLONS_TIME_ZONE("dd-MM-yyyy HH:mm:ss Z");

    private final String pattern;

    DateFormatEnum(String pattern) {
        this.pattern = pattern;
    }

    public String format(Date date) {
        // SimpleDateFormat is not thread-safe, so no formatter is shared between calls.
        return new SimpleDateFormat(pattern).format(date);
    }
}
