/*
 * Stand-in for the host's log service: writes each entry to stderr.
 */
package standin.host;

import org.osgi.framework.ServiceReference;
import org.osgi.service.log.LogService;

@SuppressWarnings("rawtypes")
public class StderrLogService implements LogService {

    @Override
    public void log(int level, String message) {
        log(null, level, message, null);
    }

    @Override
    public void log(int level, String message, Throwable exception) {
        log(null, level, message, exception);
    }

    @Override
    public void log(ServiceReference sr, int level, String message) {
        log(sr, level, message, null);
    }

    @Override
    public void log(ServiceReference sr, int level, String message, Throwable exception) {
        // Drops the ServiceReference, which an OSGi log service would record in its LogEntry.
        System.err.println("[log " + level + "] " + message);
        if (exception != null) {
            exception.printStackTrace();
        }
    }
}
