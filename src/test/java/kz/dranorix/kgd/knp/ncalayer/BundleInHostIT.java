/*
 * Starts an OSGi framework from the built bundle jar named by the bundle.jar system property. It
 * sends two JSON command lines to the module service and checks both reply lines. The framework is
 * stopped in finally, so a failing serve does not leave it running.
 */
package kz.dranorix.kgd.knp.ncalayer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.osgi.framework.launch.Framework;

import standin.host.StandInHost;

/**
 * The packaged bundle inside the stand-in host: the host starts it, and its registered module
 * service answers a command line.
 */
class BundleInHostIT {

    @Test
    void bundleAnswersInsideTheFramework() throws Exception {
        Framework framework = StandInHost.start(new File(System.getProperty("bundle.jar")));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Replies are expected one per line in request order, so answers[0] answers
            // getStorageType and answers[1] answers info.
            StandInHost.serve(StandInHost.moduleService(framework), "https://localhost",
                    new BufferedReader(new StringReader("{\"command\":\"getStorageType\",\"requestId\":\"1\"}\n"
                            + "{\"command\":\"info\",\"requestId\":\"2\"}\n")),
                    new PrintStream(out, true, StandardCharsets.UTF_8));
        } finally {
            framework.stop();
            // Waits at most ten seconds for the framework to finish stopping.
            framework.waitForStop(10000);
        }
        String[] answers = out.toString(StandardCharsets.UTF_8).split("\n");
        JSONObject storages = new JSONObject(answers[0]);
        assertEquals("OK", storages.getJSONObject("resultStatus").getString("resultCode"));
        assertEquals(5, storages.getJSONArray("storages").length());
        // Index 4 is the fifth and last storage.
        assertEquals("JACARTA", storages.getJSONArray("storages").getJSONObject(4).getString("name"));
        // Outside a framework GetInfoCommand has no bundle and leaves the version null, so only
        // this test can check the manifest version.
        assertEquals("1.0.0", new JSONObject(answers[1]).getString("version"));
    }
}
