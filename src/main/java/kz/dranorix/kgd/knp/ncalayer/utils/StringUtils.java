package kz.dranorix.kgd.knp.ncalayer.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * String helpers: emptiness, data URLs and the formats that documents travel in.
 */
public class StringUtils {

    /**
     * How a document is carried in a command: as plain text, or as Base64 of its UTF-8 bytes.
     */
    public enum DataFormatType {
        PLAIN,
        BASE64
    }

    /**
     * A string of spaces counts as not empty.
     */
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * The payload after the first comma of a data URL ("data:...;base64,PAYLOAD"); a string with
     * no comma is returned whole.
     */
    public static String getContentFromDataUrl(String dataUrl) {
        return dataUrl.substring(dataUrl.indexOf(',') + 1);
    }

    /**
     * With output false the value is decoded from its format, with output true it is encoded into
     * it.
     */
    public static String prepareString(String value, DataFormatType format, boolean output) {
        if (format == DataFormatType.BASE64) {
            return output
                    ? Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8))
                    : new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
        }
        // PLAIN returns the value unchanged either way, null included.
        return value;
    }
}
