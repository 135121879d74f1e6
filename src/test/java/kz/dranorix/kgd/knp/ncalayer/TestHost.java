/*
 * Brings up one KNPModuleService that every test in the JVM shares. It gives helpers to build
 * commands, send them with an origin and read the result code. It also makes PKCS12 stores and
 * data URLs for them. The static block runs once, on first use of the class, and fills the logger
 * and provider holders before the service is constructed.
 */
package kz.dranorix.kgd.knp.ncalayer;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Base64;
import java.util.Date;

import org.bouncycastle.asn1.x509.KeyUsage;
import org.json.JSONObject;

import standin.Certificates;
import standin.cardreader.CardReaders;
import standin.host.KalkanProvider;
import standin.host.StderrLogService;

/**
 * The module as the host joins it: the log service and the provider handed in, the card readers
 * installed, and commands sent through KNPModuleService.process.
 */
public final class TestHost {

    public static final String ORIGIN = "https://localhost";

    private static final KNPModuleService MODULE;

    static {
        CardReaders.install();
        LoggerHolder.initLogger(new StderrLogService());
        KalkanProvHolder.initProvider(new KalkanProvider());
        MODULE = new KNPModuleService();
    }

    private TestHost() {
    }

    public static JSONObject command(String name, Object... keysAndValues) {
        // The request id is the command name plus -1, for example getCertificates-1.
        JSONObject command = new JSONObject().put("command", name).put("requestId", name + "-1");
        // Arguments come in key, value pairs. An odd count throws ArrayIndexOutOfBoundsException
        // at the last key, and a key that is not a String throws ClassCastException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            command.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return command;
    }

    public static JSONObject process(JSONObject command) {
        return process(command, ORIGIN);
    }

    public static JSONObject process(JSONObject command, String origin) {
        // The origin travels as a second JSON string holding only the origin key, and the reply
        // string is parsed back into an object.
        return new JSONObject(MODULE.process(command.toString(), new JSONObject().put("origin", origin).toString()));
    }

    public static String resultCode(JSONObject answer) {
        // Throws JSONException when the reply has no resultStatus object.
        return answer.getJSONObject("resultStatus").getString("resultCode");
    }

    /**
     * A PKCS12 store with one signing key and certificate per alias, valid until notAfter.
     */
    public static byte[] keyStore(String password, Date notAfter, String... aliases) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        // Loading with null input creates an empty store to add entries to.
        store.load(null, null);
        for (String alias : aliases) {
            // Each alias gets its own new RSA key pair.
            KeyPair keyPair = Certificates.rsaKeyPair();
            // Validity starts 730 days before notAfter, leap days ignored, and the certificate may
            // be used only for digital signature and non-repudiation.
            Certificate certificate = Certificates.selfSigned(keyPair, "CN=" + alias, null,
                    KeyUsage.digitalSignature | KeyUsage.nonRepudiation, new Date(notAfter.getTime() - 2L * 365 * 24 * 3600 * 1000), notAfter);
            // The same password protects each key entry and the whole store.
            store.setKeyEntry(alias, keyPair.getPrivate(), password.toCharArray(), new Certificate[]{certificate});
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        store.store(out, password.toCharArray());
        return out.toByteArray();
    }

    public static Date inDays(int days) {
        // The 24L keeps the product in long arithmetic; days may be negative, so inDays(-1) gives
        // a date one day in the past.
        return new Date(System.currentTimeMillis() + days * 24L * 3600 * 1000);
    }

    public static String dataUrl(byte[] keyStore) {
        // Everything before the comma is the prefix that StringUtils.getContentFromDataUrl drops.
        return "data:application/x-pkcs12;base64," + Base64.getEncoder().encodeToString(keyStore);
    }
}
