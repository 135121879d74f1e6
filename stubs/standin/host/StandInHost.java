/*
 * Stand-in for the host program that loads the module (not served by any registry): runs Apache
 * Felix, exports the host's packages to bundles, registers a log service and the host's service
 * with the Kalkan provider stand-in, installs and starts the module's bundle, then answers one
 * command JSON a line from stdin through the registered ModuleService.
 *
 * Usage: StandInHost <bundle jar> <origin>
 */
package standin.host;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import kz.gov.pki.osgi.layer.api.ModuleService;
import kz.gov.pki.osgi.layer.api.NCALayerService;

import org.apache.felix.framework.Felix;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;
import org.osgi.service.log.LogService;

import standin.cardreader.CardReaders;

public class StandInHost {

    public static final String HOST_PACKAGES = "kz.gov.pki.osgi.layer.api,kz.gov.pki.kalkan,kz.gov.pki.kalkan.asn1,"
            + "kz.gov.pki.kalkan.asn1.x509,kz.gov.pki.kalkan.asn1.pkcs,kz.gov.pki.kalkan.asn1.knca,"
            + "org.osgi.service.log;version=1.3.0";

    public static final String MODULE_FILTER = "(module=kz.dranorix.kgd.knp.ncalayer.KNPModuleService)";

    public static void main(String[] args) throws Exception {
        Framework framework = start(new File(args[0]));
        try {
            serve(moduleService(framework), args[1],
                    new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out);
        } finally {
            framework.stop();
            framework.waitForStop(10000);
        }
    }

    /**
     * Starts the framework with the host's services and the bundle installed and started.
     */
    public static Framework start(File bundleJar) throws Exception {
        CardReaders.install();
        Map<String, String> config = new HashMap<>();
        config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("standin-host").toString());
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, HOST_PACKAGES);
        Framework framework = new Felix(config);
        framework.start();

        BundleContext context = framework.getBundleContext();
        context.registerService(LogService.class, new StderrLogService(), null);
        KalkanProvider provider = new KalkanProvider();
        NCALayerService ncaLayerService = () -> provider;
        context.registerService(NCALayerService.class, ncaLayerService, null);

        try {
            context.installBundle(bundleJar.toURI().toString()).start();
        } catch (Exception e) {
            framework.stop();
            throw e;
        }
        return framework;
    }

    public static ModuleService moduleService(Framework framework) throws Exception {
        BundleContext context = framework.getBundleContext();
        ServiceReference<ModuleService> reference = context.getServiceReferences(ModuleService.class, MODULE_FILTER).iterator().next();
        return context.getService(reference);
    }

    /**
     * Prints the answer to each line; what process throws goes to stderr and the next line is read.
     */
    public static void serve(ModuleService module, String origin, BufferedReader in, PrintStream out) throws IOException {
        String version = "{\"origin\": \"" + origin + "\"}";
        String line;
        while ((line = in.readLine()) != null) {
            if (line.isBlank()) {
                continue;
            }
            try {
                out.println(module.process(line, version));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            out.flush();
        }
    }
}
