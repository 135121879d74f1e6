/*
 * Process-wide holder for the OSGi LogService; getInstance returns null until initLogger is first
 * called.
 */
package kz.dranorix.kgd.knp.ncalayer;

import org.osgi.service.log.LogService;

public class LoggerHolder {
    private static LoggerHolder instance;

    private LogService logService;

    public static void initLogger(LogService logService){
        // Only the first logger is kept; later calls change nothing.
        if (instance != null)
            return;

        instance = new LoggerHolder(logService);

    }

    private LoggerHolder(LogService logService){
        this.logService = logService;
    }

    public static LoggerHolder getInstance() {
        return instance;
    }

    public LogService getLogService() {
        return logService;
    }
}
