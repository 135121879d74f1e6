/*
 * Sends local commands through TestHost and checks the JSON replies: storage types, certificate
 * lists, XML signing, reader lists, info, accounts, the hardware pair and error codes. makeStores
 * runs once before any test. It creates a two-key PKCS12 data URL and two token stores saved as
 * files named after readers, then sets the standin.tokens system property to their folder. Signed
 * XML is checked on its own with XMLSignature against the certificate inside each signature.
 */
package kz.dranorix.kgd.knp.ncalayer.commands;

import static kz.dranorix.kgd.knp.ncalayer.TestHost.command;
import static kz.dranorix.kgd.knp.ncalayer.TestHost.process;
import static kz.dranorix.kgd.knp.ncalayer.TestHost.resultCode;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import kz.dranorix.kgd.knp.ncalayer.TestHost;

import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.utils.Constants;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The commands that answer without the SmartAuth server, through KNPModuleService.process, with
 * key stores made here and stand-in tokens in a reader folder.
 */
class LocalCommandsTest {

    /**
     * Each reader name, with .p12 added, is also a file name in the token folder.
     */
    private static final String KAZTOKEN_READER = "DigiFlow LLP. KAZTOKEN 0";
    private static final String JACARTA_READER = "Aladdin R.D. JaCarta 0";
    /**
     * Given as storagePath for PKCS12 commands; it holds the aliases second and first, both under
     * password 123456.
     */
    private static String twoKeys;

    @BeforeAll
    static void makeStores(@TempDir Path tokens) throws Exception {
        // The aliases are created as second, first, yet getCertificates answers first at index 0,
        // so the listing does not follow creation order.
        twoKeys = TestHost.dataUrl(TestHost.keyStore("123456", TestHost.inDays(365), "second", "first"));
        // The two tokens have different passwords, 1111 and 2222, so giving one token's password
        // to the other must fail.
        Files.write(tokens.resolve(KAZTOKEN_READER + ".p12"), TestHost.keyStore("1111", TestHost.inDays(365), "kaztoken key"));
        Files.write(tokens.resolve(JACARTA_READER + ".p12"), TestHost.keyStore("2222", TestHost.inDays(365), "jacarta key"));
        // Set for the whole JVM after the files exist; the token tests rely on it being set before
        // they run.
        System.setProperty("standin.tokens", tokens.toString());
    }

    private static JSONObject signDocument(String xml, String inputFormat, String outputFormat, String storagePath, String storageType,
                                           String alias, String password) {
        return process(command("signDocument", "xml", xml, "inputFormat", inputFormat, "outputFormat", outputFormat,
                "storagePath", storagePath, "storageType", storageType, "alias", alias, "password", password));
    }

    /**
     * Asserts ERROR first, so a call that wrongly succeeds fails here rather than on a missing
     * error key.
     */
    private static String cryptoError(JSONObject answer) {
        assertEquals("ERROR", resultCode(answer));
        return answer.getJSONObject("error").getString("cryptoError");
    }

    /**
     * Checks every signature of the document with the certificate in its key info, its
     * signing-time object included.
     */
    private static int verifiedSignatures(String signedXml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Needed for the namespace lookups of SignatureProperty and Signature below.
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(signedXml.getBytes(StandardCharsets.UTF_8)));
        // Marks each SignatureProperty Id as a DOM id so that a reference such as #signingTime
        // resolves; without this, checking the signature cannot find the referenced element.
        NodeList properties = document.getElementsByTagNameNS(Constants.SignatureSpecNS, "SignatureProperty");
        for (int i = 0; i < properties.getLength(); i++) {
            ((Element) properties.item(i)).setIdAttributeNS(null, "Id", true);
        }
        NodeList signatures = document.getElementsByTagNameNS(Constants.SignatureSpecNS, "Signature");
        for (int i = 0; i < signatures.getLength(); i++) {
            // An empty base URI is passed; the references checked here point into the same
            // document.
            XMLSignature signature = new XMLSignature((Element) signatures.item(i), "");
            // Uses the public key of the certificate carried in KeyInfo, so this proves the signed
            // content is intact, not who signed it.
            assertTrue(signature.checkSignatureValue(signature.getKeyInfo().getX509Certificate()));
        }
        // Returns the count so callers can assert exactly how many signatures are present.
        return signatures.getLength();
    }

    @Test
    void getStorageTypeListsTheFiveStorages() {
        JSONObject answer = process(command("getStorageType"));
        assertEquals("OK", resultCode(answer));
        JSONArray storages = answer.getJSONArray("storages");
        // Index 0 is the PKCS12 file store with token false; of the rest, only index 1 has its
        // token flag checked.
        assertEquals(5, storages.length());
        assertEquals("PKCS12", storages.getJSONObject(0).getString("name"));
        assertFalse(storages.getJSONObject(0).getBoolean("token"));
        assertTrue(storages.getJSONObject(1).getBoolean("token"));
    }

    @Test
    void getCertificatesListsTheEntriesOfAPkcs12Store() {
        JSONObject answer = process(command("getCertificates", "type", "PKCS12", "storagePath", twoKeys, "password", "123456"));
        assertEquals("OK", resultCode(answer));
        JSONArray certificates = answer.getJSONArray("certificates");
        assertEquals(2, certificates.length());
        JSONObject first = certificates.getJSONObject(0);
        assertEquals("first", first.getString("alias"));
        assertEquals("CN=first", first.getString("subjectDN"));
        assertEquals("RSA", first.getString("algorithm"));
        // Expects validTo text such as 31-12-2030 23:59:59 +0600.
        assertTrue(first.getString("validTo").matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d [+-]\\d{4}"));
        assertTrue(first.getJSONObject("keyUsage").getBoolean("nonRepudiation"));
        assertFalse(first.getJSONObject("keyUsage").getBoolean("keyCertSign"));
        assertEquals("second", certificates.getJSONObject(1).getString("alias"));
    }

    @Test
    void signDocumentReturnsAVerifiableEnvelopedSignature() throws Exception {
        // Input is PLAIN and output BASE64, so signedXml must be decoded; the Cyrillic text checks
        // that UTF-8 survives both steps.
        JSONObject answer = signDocument("<doc><item>один</item></doc>", "PLAIN", "BASE64", twoKeys, "PKCS12", "second", "123456");
        assertEquals("OK", resultCode(answer));
        String signed = new String(Base64.getDecoder().decode(answer.getString("signedXml")), StandardCharsets.UTF_8);
        // Signing keeps the content and adds a timestamp element beside the signature.
        assertTrue(signed.contains("<item>один</item>") && signed.contains("<timestamp>"));
        assertEquals(1, verifiedSignatures(signed));
        // The signing time lies inside the signature, so no enveloped transform may empty its reference.
        String timeReference = signed.substring(signed.indexOf("URI=\"#signingTime\""));
        // Only the text up to the end of that Reference is checked, so the transforms of other
        // references do not count.
        assertFalse(timeReference.substring(0, timeReference.indexOf("</ds:Reference>")).contains("enveloped-signature"));
        // A comment before the root element must not stop the signature from verifying.
        JSONObject commented = signDocument("<!-- note --><doc/>", "PLAIN", "PLAIN", twoKeys, "PKCS12", "first", "123456");
        assertEquals(1, verifiedSignatures(commented.getString("signedXml")));

        // Sends the already signed text again, now as BASE64, to add a second signature.
        String input = Base64.getEncoder().encodeToString(signed.getBytes(StandardCharsets.UTF_8));
        String twice = signDocument(input, "BASE64", "PLAIN", twoKeys, "PKCS12", "first", "123456").getString("signedXml");
        // The reply must carry Id="2", which shows the second signature does not reuse the first
        // one's id.
        assertTrue(twice.contains("Id=\"2\""));
    }

    @Test
    void getStorageDevicesByTypeListsTheReadersWithATokenCard() {
        JSONObject answer = process(command("getStorageDevicesByType", "storage", "KAZTOKEN"));
        assertEquals("OK", resultCode(answer));
        List<Object> readers = answer.getJSONArray("tokenTerminals").toList();
        // KAZTOKEN lists both readers: its own and JACARTA_READER.
        assertEquals(2, readers.size());
        assertTrue(readers.contains(KAZTOKEN_READER) && readers.contains(JACARTA_READER));
    }

    @Test
    void otherTokenTypesSkipKaztokenReaders() {
        // These types list only JACARTA_READER; the storage name is the assert message, so a
        // failure shows which type broke.
        for (String storage : new String[]{"JACARTA", "KZIDCARD", "ETOKEN_72K"}) {
            JSONObject answer = process(command("getStorageDevicesByType", "storage", storage));
            assertEquals(List.of(JACARTA_READER), answer.getJSONArray("tokenTerminals").toList(), storage);
        }
    }

    @Test
    void aTokenStorageListsAndSignsWithTheReadersToken() throws Exception {
        // For a token the storagePath is the reader name, not a data URL.
        JSONObject certificates = process(command("getCertificates", "type", "KAZTOKEN", "storagePath", KAZTOKEN_READER, "password", "1111"));
        assertEquals("OK", resultCode(certificates));
        assertEquals("kaztoken key", certificates.getJSONArray("certificates").getJSONObject(0).getString("alias"));

        // Signs with the token in JACARTA_READER under storage type JACARTA and its own password.
        JSONObject signed = signDocument("<doc/>", "PLAIN", "PLAIN", JACARTA_READER, "JACARTA", "jacarta key", "2222");
        assertEquals("OK", resultCode(signed));
        assertEquals(1, verifiedSignatures(signed.getString("signedXml")));
    }

    @Test
    void infoTellsTheVersionAndTerminalMode() {
        JSONObject answer = process(command("info"));
        assertEquals("OK", resultCode(answer));
        // The version is not checked because outside a framework it is null; BundleInHostIT checks
        // it.
        assertFalse(answer.getBoolean("terminalVersion"));
    }

    @Test
    void getAuthAccountsAnswersAnEmptyList() {
        JSONObject accounts = process(command("getAuthAccounts"));
        assertEquals("OK", resultCode(accounts));
        assertTrue(accounts.getJSONArray("accounts").isEmpty());
    }

    @Test
    void hardwarePairAnswersTheFixedPair() {
        JSONObject pair = process(command("hardwarePair"));
        assertEquals("OK", resultCode(pair));
        assertEquals("hardwareKey", pair.getString("hardwareKey"));
        // Both values are fixed strings that the command returns unchanged.
        assertEquals("hwtoken.parentHash", pair.getJSONObject("token").getString("parentHash"));
    }

    @Test
    void keyStoreErrors() throws Exception {
        // A wrong password gives STORE_WRONG_PASSWORD for the file store and, on the next call,
        // for a token given the other token's password.
        assertEquals("STORE_WRONG_PASSWORD",
                cryptoError(process(command("getCertificates", "type", "PKCS12", "storagePath", twoKeys, "password", "wrong"))));
        assertEquals("STORE_WRONG_PASSWORD",
                cryptoError(process(command("getCertificates", "type", "KAZTOKEN", "storagePath", KAZTOKEN_READER, "password", "2222"))));
        // A valid data URL whose payload is plain text, so opening the store fails with
        // KEY_STORE_ERROR when listing and when signing.
        String noStore = TestHost.dataUrl("no key store here".getBytes(StandardCharsets.UTF_8));
        assertEquals("KEY_STORE_ERROR",
                cryptoError(process(command("getCertificates", "type", "PKCS12", "storagePath", noStore, "password", "123456"))));
        assertEquals("KEY_STORE_ERROR",
                cryptoError(signDocument("<doc/>", "PLAIN", "PLAIN", noStore, "PKCS12", "first", "123456")));

        // The certificate expired a day ago, and signing with it must answer SIGN_CERT_EXPIRED.
        String expired = TestHost.dataUrl(TestHost.keyStore("123456", TestHost.inDays(-1), "old"));
        assertEquals("SIGN_CERT_EXPIRED", cryptoError(signDocument("<doc/>", "PLAIN", "PLAIN", expired, "PKCS12", "old", "123456")));
    }

    @Test
    void unknownFormatNameIsAnError() {
        // XML is not a DataFormatType name, which has only PLAIN and BASE64, so the reply is ERROR
        // with no signedXml.
        JSONObject answer = signDocument("<doc/>", "XML", "PLAIN", twoKeys, "PKCS12", "first", "123456");
        assertEquals("ERROR", resultCode(answer));
        assertFalse(answer.has("signedXml"));
    }
}
