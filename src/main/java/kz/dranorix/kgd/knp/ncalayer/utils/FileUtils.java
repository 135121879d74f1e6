package kz.dranorix.kgd.knp.ncalayer.utils;

import java.io.Closeable;
import java.io.IOException;

import kz.dranorix.kgd.knp.ncalayer.LoggerHolder;

import org.osgi.service.log.LogService;

public class FileUtils {

    /**
     * Closes the stream if there is one; a failure to close is logged with what was closed.
     */
    public static void safeClose(Closeable closeable, String what) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            LoggerHolder.getInstance().getLogService().log(LogService.LOG_WARNING, "Failed to close " + what, e);
        }
    }
}
