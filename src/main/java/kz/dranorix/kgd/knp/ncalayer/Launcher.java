/*
 * Bundle activator that wires the command dispatcher into the OSGi framework. On start it builds
 * one KNPModuleService and looks up the log service and the NCALayer service to fill LoggerHolder
 * and KalkanProvHolder. It then publishes the dispatcher as a ModuleService. A lookup fills its
 * holder immediately when the service already exists; otherwise a service listener fills it when a
 * matching service registers later.
 */
package kz.dranorix.kgd.knp.ncalayer;

import java.util.Hashtable;

import kz.gov.pki.osgi.layer.api.ModuleService;
import kz.gov.pki.osgi.layer.api.NCALayerService;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceReference;
import org.osgi.service.log.LogService;
import org.osgi.util.tracker.ServiceTracker;

public class Launcher implements BundleActivator {

    LogService logService = null;

    NCALayerService ncaLayerService;

    @Override
    public void start(BundleContext context) throws Exception
    {
        KNPModuleService moduleService = new KNPModuleService();
        getLogService(context, moduleService);
        getNCALayerService(context, moduleService);

        // Registration happens even when the log or NCALayer service is still absent, so commands
        // can run before the holders are filled; ABaseCommand checks for a missing logger.
        registerService(context, moduleService);

    }

    @Override
    public void stop(BundleContext context) throws Exception {

    }


    private void registerService(BundleContext context, KNPModuleService moduleService){
        Hashtable<String, String> props = new Hashtable<String, String>();
        props.put("module", KNPModuleService.class.getName());
        // The module property carries the dispatcher's fully qualified class name alongside the
        // registered service.
        context.registerService(ModuleService.class, moduleService, props);

    }


    private void getLogService(BundleContext context, KNPModuleService moduleService) throws InvalidSyntaxException{
        String logServiceFilter = "(objectClass=" + LogService.class.getName() + ")";
        // The tracker filters on the LogService objectClass and has no customizer; getService
        // returns null when no such service is currently registered.
        ServiceTracker<LogService, LogService> logService_tracker = new ServiceTracker<>(context ,context.createFilter(logServiceFilter), null);
        logService_tracker.open();

        logService = logService_tracker.getService();
        if (logService == null) {
            // The listener uses the same filter, so it sees only LogService events, and it acts
            // only on REGISTERED, so a later unregistration leaves the stored reference in place.
            context.addServiceListener(e -> {
                if (e.getType() == ServiceEvent.REGISTERED) {
                    logService = logService_tracker.getService((ServiceReference<LogService>) e.getServiceReference());
                    LoggerHolder.initLogger(logService);
                }
            }, logServiceFilter);
        }
        else{
            LoggerHolder.initLogger(logService);
        }
    }


    private void getNCALayerService(BundleContext context, KNPModuleService moduleService) throws InvalidSyntaxException{
        String filter = "(objectClass=" + NCALayerService.class.getName() + ")";
        ServiceTracker<NCALayerService, NCALayerService> ncaLayerService_tracker = new ServiceTracker<>(context ,context.createFilter(filter), null);
        ncaLayerService_tracker.open();

        ncaLayerService = ncaLayerService_tracker.getService();
        if (ncaLayerService == null) {
            context.addServiceListener(e -> {
                if (e.getType() == ServiceEvent.REGISTERED) {
                    ncaLayerService = ncaLayerService_tracker.getService((ServiceReference<NCALayerService>) e.getServiceReference());
                    // Every matching registration reaches initProvider, which keeps only the first
                    // provider it is given.
                    KalkanProvHolder.initProvider(ncaLayerService.getProvider());
                }
            }, filter);
        }
        else{
            KalkanProvHolder.initProvider(ncaLayerService.getProvider());
        }
    }

}
