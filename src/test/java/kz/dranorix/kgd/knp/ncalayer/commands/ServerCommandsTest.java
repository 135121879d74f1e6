/*
 * Runs each server-backed command through TestHost.process against one SmartAuthServer, which is
 * started once for the class and shared by every test along with its log. The JVM's default trust
 * store is pointed at trust.p12 in the server's folder, so the module's TLS calls accept it.
 * Confirmation flows take two steps: a start command answers with
 * sentConfirmationData.operationId, and confirm finds the six-digit code that the server logged
 * for that operation and sends it with the matching confirm command. registered chains
 * signAgreement, signUp and confirmSignUp, so tests of later commands begin from an account with a
 * known password. Each test takes fresh UINs from a shared counter, so it never meets an account
 * that another test made.
 */
package kz.dranorix.kgd.knp.ncalayer.commands;

import static kz.dranorix.kgd.knp.ncalayer.TestHost.command;
import static kz.dranorix.kgd.knp.ncalayer.TestHost.process;
import static kz.dranorix.kgd.knp.ncalayer.TestHost.resultCode;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kz.dranorix.kgd.knp.ncalayer.TestHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.smartauth.SmartAuthServer;

/**
 * The server-backed commands through KNPModuleService.process against the SmartAuth stand-in,
 * which the module trusts through the standard trust-store settings.
 */
class ServerCommandsTest {

    /**
     * The server's log callback appends here while tests read it. A copy-on-write list lets
     * codeFor and the stream checks iterate over a snapshot without a
     * ConcurrentModificationException.
     */
    private static final List<String> SERVER_LOG = new CopyOnWriteArrayList<>();
    /**
     * The first incrementAndGet gives 100000000001, a 12-digit UIN. Twelve digits matter, because
     * a short UIN such as "12345" is refused with UIN_INCORRECT_FORMAT.
     */
    private static final AtomicLong UINS = new AtomicLong(100000000000L);
    private static SmartAuthServer server;
    /**
     * A data URL of a PKCS12 key store, sent as storagePath with alias "user" and password
     * "123456" by every signing command.
     */
    private static String keyStore;

    @BeforeAll
    static void startServer(@TempDir Path folder) throws Exception {
        server = new SmartAuthServer(SERVER_LOG::add);
        server.start(443, folder.toFile());
        // The default SSLContext reads these properties when it is first built and then keeps
        // them, so they must be set here before any command opens a connection. trust.p12 sits in
        // the same folder that start was given.
        System.setProperty("javax.net.ssl.trustStore", folder.resolve("trust.p12").toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        keyStore = TestHost.dataUrl(TestHost.keyStore("123456", TestHost.inDays(365), "user"));
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    private static String newUin() {
        return Long.toString(UINS.incrementAndGet());
    }

    /**
     * Finds the confirmation code that the server logged for the operation named in the answer.
     * With a log line "confirmation code 123456 for operation op1" and operationId "op1", the
     * result is "123456".
     */
    private static String codeFor(JSONObject answer) {
        String operationId = answer.getJSONObject("sentConfirmationData").getString("operationId");
        // Pattern.quote makes every character of the operationId literal, and find() lets other
        // text surround the match.
        Pattern sent = Pattern.compile("confirmation code (\\d{6}) for operation " + Pattern.quote(operationId));
        for (String line : SERVER_LOG) {
            Matcher matcher = sent.matcher(line);
            if (matcher.find()) {
                return matcher.group(1);
            }
        }
        // Fails the test and names the operation when the server logged no code for it.
        throw new AssertionError("no code logged for " + operationId);
    }

    private static JSONObject confirm(String command, JSONObject started) {
        return process(command(command, "operationId", started.getJSONObject("sentConfirmationData").getString("operationId"),
                "code", codeFor(started)));
    }

    /**
     * signFrom and signTo are Objects, so callers can send Longs of epoch seconds or
     * JSONObject.NULL. The type parameter fills userAgreementType, while the request's own type is
     * always IIN_BIN.
     */
    private static JSONObject signAgreement(String uin, String type, Object signFrom, Object signTo) {
        return process(command("signAgreement", "uin", uin, "type", "IIN_BIN", "userAgreementType", type, "lang", "ru",
                "signFrom", signFrom, "signTo", signTo, "storagePath", keyStore, "alias", "user", "password", "123456",
                "storageType", "PKCS12"));
    }

    private static JSONObject signAgreement(String uin, String type) {
        long now = System.currentTimeMillis() / 1000;
        // Signs for one year from now: 365 * 24 * 3600 = 31,536,000 seconds.
        return signAgreement(uin, type, now, now + 365L * 24 * 3600);
    }

    private static JSONObject signUp(String uin, String signedAuthAgreementXml) {
        // oneTimeHardwareTokenBlock is always false here, which the terminal-mode test depends on.
        return process(command("signUp", "uin", uin, "type", "IIN_BIN", "signedAuthAgreementXml", signedAuthAgreementXml,
                "method", "MAIL", "address", "user@example.kz", "confirmationLanguage", "ru", "oneTimeHardwareTokenBlock", false));
    }

    /**
     * Signs the auth agreement, signs up and confirms; returns the generated password.
     */
    private static String registered(String uin) {
        // Only the signedAgreement XML of the first step and the operationId and code of the
        // second are carried forward.
        JSONObject confirmed = confirm("confirmSignUp", signUp(uin, signAgreement(uin, "AGREEMENT_AUTH").getString("signedAgreement")));
        return confirmed.getString("generatedPassword");
    }

    private static JSONObject accountStatus(String uin) {
        return process(command("accountStatus", "uin", uin, "type", "IIN_BIN"));
    }

    @Test
    void signAgreementSignsTheServersAgreementXml() {
        String uin = newUin();
        JSONObject answer = signAgreement(uin, "AGREEMENT_AUTH");
        assertEquals("OK", resultCode(answer));
        String xml = answer.getString("signedAgreement");
        // The server's agreement XML must come back with the UIN and agreement type, an XML
        // signature value and a timestamp.
        assertTrue(xml.contains("<uin>" + uin + "</uin>") && xml.contains("<type>AGREEMENT_AUTH</type>"));
        assertTrue(xml.contains("ds:SignatureValue") && xml.contains("<timestamp>"));
    }

    @Test
    void signUpAndConfirmSignUpGiveAGeneratedPassword() {
        String uin = newUin();
        JSONObject signedUp = signUp(uin, signAgreement(uin, "AGREEMENT_AUTH").getString("signedAgreement"));
        assertEquals("OK", resultCode(signedUp));
        assertEquals("MAIL", signedUp.getJSONObject("sentConfirmationData").getString("usedMethod"));

        JSONObject confirmed = confirm("confirmSignUp", signedUp);
        assertEquals("OK", resultCode(confirmed));
        // A generated password is expected to have exactly 10 characters.
        assertEquals(10, confirmed.getString("generatedPassword").length());
        assertEquals(uin, confirmed.getString("iinBin"));
    }

    @Test
    void accountStatusTellsRegistrationAndAgreements() {
        String uin = newUin();
        // A fresh UIN must not be registered yet, which the counter in newUin ensures.
        assertEquals("USER_NOT_REGISTRED", accountStatus(uin).getString("userRegistrationStatus"));
        registered(uin);
        JSONObject status = accountStatus(uin);
        assertEquals("OK", resultCode(status));
        assertEquals("USER_REGISTERED", status.getString("userRegistrationStatus"));
        assertEquals("AGREEMENT_SIGNED", status.getString("authAgreementStatus"));
        // Only the auth agreement was signed, so no status for the sign agreement is reported.
        assertFalse(status.has("signAgreementStatus"));
        assertEquals(uin, status.getString("iinBin"));
    }

    @Test
    void getAgreementTextGivesATextForEachType() {
        JSONObject answer = process(command("getAgreementText", "agreementTypes", new JSONArray().put("AGREEMENT_AUTH").put("AGREEMENT_SIGN"),
                "lang", "kz"));
        assertEquals("OK", resultCode(answer));
        JSONArray texts = answer.getJSONArray("agreementTextInfos");
        assertEquals(2, texts.length());
        // Texts come back in the order the types were requested, so index 1 holds AGREEMENT_SIGN.
        assertEquals("AGREEMENT_SIGN", texts.getJSONObject(1).getString("userAgreementTypeEnum"));
        // The check needs only the requested language code to appear in the text.
        assertTrue(texts.getJSONObject(1).getString("text").contains("kz"));
    }

    @Test
    void changePasswordAndConfirmChangePasswordChangeTheCheckedPassword() {
        String uin = newUin();
        String password = registered(uin);
        JSONObject changed = process(command("changePassword", "uin", uin, "type", "IIN_BIN", "password", password,
                "newPassword", "NewPassw0rd", "confirmationLanguage", "ru"));
        assertEquals("OK", resultCode(changed));
        assertEquals("OK", resultCode(confirm("confirmChangePassword", changed)));

        // After confirmChangePassword the old password must be refused with WRONG_PASSWORD. That
        // refused change is never applied, so NewPassw0rd still works in the last call.
        JSONObject withOld = process(command("changePassword", "uin", uin, "type", "IIN_BIN", "password", password,
                "newPassword", "Other", "confirmationLanguage", "ru"));
        assertEquals("WRONG_PASSWORD", withOld.getJSONObject("error").getString("authError"));
        assertEquals("OK", resultCode(process(command("changePassword", "uin", uin, "type", "IIN_BIN", "password", "NewPassw0rd",
                "newPassword", "Other", "confirmationLanguage", "ru"))));
    }

    @Test
    void resetPasswordAndConfirmResetPasswordGiveANewPassword() {
        String uin = newUin();
        String password = registered(uin);
        // A reset needs no password. After confirmation it gives a password other than the one
        // from registration.
        JSONObject reset = process(command("resetPassword", "uin", uin, "type", "IIN_BIN", "confirmationLanguage", "ru"));
        assertEquals("OK", resultCode(reset));
        JSONObject confirmed = confirm("confirmResetPassword", reset);
        assertEquals("OK", resultCode(confirmed));
        assertNotEquals(password, confirmed.getString("generatedPassword"));
    }

    @Test
    void changeConfirmationTypeAndConfirmSendLaterCodesByTheNewMethod() {
        String uin = newUin();
        String password = registered(uin);
        JSONObject changed = process(command("changeConfirmationType", "uin", uin, "type", "IIN_BIN", "password", password,
                "method", "SMS", "address", "+7 (701) 123-45-67", "confirmationLanguage", "ru"));
        assertEquals("OK", resultCode(changed));
        assertEquals("SMS", changed.getJSONObject("sentConfirmationData").getString("usedMethod"));
        // The formatted phone "+7 (701) 123-45-67" must reach the server log as "+77011234567".
        assertTrue(SERVER_LOG.stream().anyMatch(line -> line.contains("to +77011234567")));
        assertEquals("OK", resultCode(confirm("confirmChangeConfirmationType", changed)));

        // A later command that sends a code must use the method confirmed above, not MAIL from
        // signUp.
        JSONObject reset = process(command("resetPassword", "uin", uin, "type", "IIN_BIN", "confirmationLanguage", "ru"));
        assertEquals("SMS", reset.getJSONObject("sentConfirmationData").getString("usedMethod"));
    }

    @Test
    void cancelAgreementCancelsTheAgreementThatTheSignedXmlNames() {
        String uin = newUin();
        registered(uin);
        // The module signs the cancel agreement with the key store itself. This command takes
        // "language", where signAgreement takes "lang".
        JSONObject answer = process(command("cancelAgreement", "uin", uin, "type", "IIN_BIN", "userAgreementType", "AGREEMENT_CANCEL_AUTH",
                "language", "ru", "storagePath", keyStore, "alias", "user", "password", "123456", "storageType", "PKCS12"));
        assertEquals("OK", resultCode(answer));
        assertEquals("AGREEMENT_CANCELLED", accountStatus(uin).getString("authAgreementStatus"));
    }

    @Test
    void changeAgreementSetsTheSignAgreement() {
        String uin = newUin();
        registered(uin);
        // The sign agreement is signed separately and then handed to changeAgreement as
        // signedSignAgreementXml.
        String signed = signAgreement(uin, "AGREEMENT_SIGN").getString("signedAgreement");
        assertEquals("OK", resultCode(process(command("changeAgreement", "uin", uin, "type", "IIN_BIN", "signedSignAgreementXml", signed))));
        assertEquals("AGREEMENT_SIGNED", accountStatus(uin).getString("signAgreementStatus"));
    }

    @Test
    void attachDeviceToAccountRegistersTheHardwareKey() {
        String uin = newUin();
        String password = registered(uin);
        JSONObject attached = process(command("attachDeviceToAccount", "uin", uin, "IIN_BIN", "IIN_BIN", "password", password,
                "confirmationLanguage", "ru", "oneTimeHardwareTokenBlock", "false"));
        assertEquals("OK", resultCode(attached));
        assertEquals("MAIL", attached.getJSONObject("sentConfirmationData").getString("usedMethod"));
        // The registration of the hardware key is seen only in the server log, under the fixed
        // name HWKEY.
        assertTrue(SERVER_LOG.contains("hardware key HWKEY registered for " + uin));

        JSONObject wrong = process(command("attachDeviceToAccount", "uin", uin, "IIN_BIN", "IIN_BIN", "password", "wrong",
                "confirmationLanguage", "ru", "oneTimeHardwareTokenBlock", "false"));
        assertEquals("ERROR", resultCode(wrong));
        assertEquals("WRONG_PASSWORD", wrong.getJSONObject("error").getString("authError"));
    }

    /**
     * Each kind of server error lands under its own key inside the answer's error object.
     */
    @Test
    void serverErrorsComeInTheCommandsErrorField() {
        String uin = newUin();
        JSONObject signedUp = signUp(uin, signAgreement(uin, "AGREEMENT_AUTH").getString("signedAgreement"));
        // Prefixing "x" spoils an otherwise correct code.
        JSONObject wrongCode = process(command("confirmSignUp", "operationId", signedUp.getJSONObject("sentConfirmationData").getString("operationId"),
                "code", "x" + codeFor(signedUp)));
        assertEquals("ERROR", resultCode(wrongCode));
        assertEquals("CONFIRMATION_WRONG_CODE", wrongCode.getJSONObject("error").getString("checkConfirmationError"));

        // An agreement with no signature is refused before confirmation, as SIGN_NOT_FOUND.
        JSONObject unsigned = signUp(newUin(), "<agreement/>");
        assertEquals("SIGN_NOT_FOUND", unsigned.getJSONObject("error").getString("signedXmlValidationError"));

        JSONObject badUin = accountStatus("12345");
        assertEquals("UIN_INCORRECT_FORMAT", badUin.getJSONObject("error").getString("uinValidationError"));
    }

    @Test
    void badMailOrPhoneIsRefusedBeforeAnyCall() {
        // The second argument is an address where no server answers, as
        // unreachableServerGivesError shows. A format error here therefore proves that the address
        // check ran before any connection; a call would have failed otherwise.
        JSONObject mail = process(command("signUp", "uin", newUin(), "type", "IIN_BIN", "signedAuthAgreementXml", "<a/>", "method", "MAIL",
                "address", "user@", "confirmationLanguage", "ru", "oneTimeHardwareTokenBlock", false), "https://127.0.0.2");
        assertEquals("ERROR", resultCode(mail));
        assertEquals("SENDING_CONFIRMATION_ILLEGAL_MAIL_FORMAT", mail.getJSONObject("error").getString("sendingConfirmationError"));

        // "+7 701 12" has too few digits for a phone number.
        JSONObject phone = process(command("changeConfirmationType", "uin", newUin(), "type", "IIN_BIN", "password", "p",
                "method", "SMS", "address", "+7 701 12", "confirmationLanguage", "ru"), "https://127.0.0.2");
        assertEquals("ERROR", resultCode(phone));
        assertEquals("SENDING_CONFIRMATION_ILLEGAL_PHONE_FORMAT", phone.getJSONObject("error").getString("sendingConfirmationError"));
    }

    @Test
    void signAgreementPeriodRules() {
        String uin = newUin();
        long now = System.currentTimeMillis() / 1000;
        // Each row holds agreement type, signFrom, signTo and expected error. A null period end is
        // sent as JSONObject.NULL. The periods are: none for an auth agreement; a start for a
        // cancel agreement; a start two hours after the end; a start 13 * 3600 = 46,800 seconds in
        // the past; and 3,599 seconds, one second short of an hour.
        String[][] cases = {
                {"AGREEMENT_AUTH", null, null, "AGREEMENT_XML_GENERATION_MUST_BE_WITH_PERIOD"},
                {"AGREEMENT_CANCEL_SIGN", Long.toString(now), null, "AGREEMENT_XML_GENERATION_MUST_BE_WITHOUT_PERIOD"},
                {"AGREEMENT_SIGN", Long.toString(now + 7200), Long.toString(now), "AGREEMENT_XML_GENERATION_INVALID_PERIOD"},
                {"AGREEMENT_SIGN", Long.toString(now - 13 * 3600), Long.toString(now + 7200), "AGREEMENT_XML_GENERATION_FROM_IS_TOO_IN_PAST"},
                {"AGREEMENT_SIGN", Long.toString(now), Long.toString(now + 3599), "AGREEMENT_XML_GENERATION_TOO_SHORT_PERIOD"},
        };
        for (String[] rule : cases) {
            JSONObject answer = signAgreement(uin, rule[0], rule[1] == null ? JSONObject.NULL : Long.valueOf(rule[1]),
                    rule[2] == null ? JSONObject.NULL : Long.valueOf(rule[2]));
            // The expected error doubles as the assertion message, so a failure names its row.
            assertEquals(rule[3], answer.getJSONObject("error").getString("createAgreementXmlToSignError"), rule[3]);
        }
        // A sign agreement with a start but no end is accepted.
        assertEquals("OK", resultCode(signAgreement(uin, "AGREEMENT_SIGN", now, JSONObject.NULL)));
    }

    @Test
    void changeAgreementWithNeitherXmlIsAnError() {
        // An empty auth XML and no sign XML give neither agreement to change.
        JSONObject answer = process(command("changeAgreement", "uin", newUin(), "type", "IIN_BIN", "signedAuthAgreementXml", ""));
        assertEquals("ERROR", resultCode(answer));
    }

    @Test
    void terminalModeRefusesASignUpWithoutOneTimeHardwareTokenBlock(@TempDir Path home) throws Exception {
        String userHome = System.getProperty("user.home");
        // A knpterminal file under NCALayer in the user's home turns on terminal mode. The home is
        // switched to a temp folder before the commands run and restored in finally, so other
        // tests don't run in terminal mode.
        Files.createDirectories(home.resolve("NCALayer"));
        Files.createFile(home.resolve("NCALayer").resolve("knpterminal"));
        System.setProperty("user.home", home.toString());
        try {
            String uin = newUin();
            JSONObject answer = signUp(uin, signAgreement(uin, "AGREEMENT_AUTH").getString("signedAgreement"));
            // signUp always sends oneTimeHardwareTokenBlock false, which terminal mode refuses as
            // invalid input.
            assertEquals("INVALID_INPUT_DATA", resultCode(answer));
            assertTrue(process(command("info")).getBoolean("terminalVersion"));
        } finally {
            System.setProperty("user.home", userHome);
        }
    }

    @Test
    void unreachableServerGivesError() {
        JSONObject answer = process(command("accountStatus", "uin", newUin(), "type", "IIN_BIN"), "https://127.0.0.2");
        assertEquals("ERROR", resultCode(answer));
        assertFalse(answer.has("userRegistrationStatus"));
    }
}
