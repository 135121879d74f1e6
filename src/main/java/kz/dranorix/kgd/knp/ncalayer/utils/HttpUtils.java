package kz.dranorix.kgd.knp.ncalayer.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;

public class HttpUtils {

    /**
     * True for an http or https address.
     */
    public static boolean checkURL(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * The whole body at the address; a failed read is thrown unchecked.
     */
    public static byte[] readFromURL(String url) {
        try (InputStream in = new URL(url).openStream()) {
            // The whole body is held in memory.
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
