/*
 * Stand-in for the SmartAuth sign-in service (a remote service that no registry serves): an HTTPS
 * server on this machine that answers POST /SmartAuthService/<command> with the result's JSON,
 * computed from the action and a small in-memory state of users and pending confirmations. No mail
 * or SMS exists here: a confirmation code is "sent" by writing it to the log.
 *
 * Usage: SmartAuthServer [folder] [port]; it writes folder/trust.p12 (password changeit), the trust
 * store that holds its self-signed certificate for localhost.
 */
package standin.smartauth;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.Message;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.util.JsonFormat;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.bouncycastle.asn1.x509.KeyUsage;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import smartauth.rpc.SmartauthTypes.*;

import standin.Certificates;

public class SmartAuthServer {

    private static final String XMLDSIG_NS = "http://www.w3.org/2000/09/xmldsig#";

    private static class Agreement {
        AgreementStatus status = AgreementStatus.AGREEMENT_SIGNED;
        Long from;
        Long to;
    }

    private static class User {
        UinInfo uinInfo;
        String password;
        ConfirmationsSetting confirmationsSetting;
        Agreement auth;
        Agreement sign;
        final List<String> hardwareKeys = new ArrayList<>();
    }

    /**
     * A confirmation waiting for its code; what it applies is kept with it.
     */
    private static class Operation {
        String command;
        String code;
        User user;
        String newPassword;
        ConfirmationsSetting newSetting;
    }

    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, Operation> operations = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Consumer<String> log;
    private HttpsServer server;

    public SmartAuthServer(Consumer<String> log) {
        this.log = log;
    }

    public static void main(String[] args) throws Exception {
        new SmartAuthServer(line -> System.err.println("[smartauth] " + line))
                .start(args.length > 1 ? Integer.parseInt(args[1]) : 443, new File(args.length > 0 ? args[0] : "target/smartauth"));
    }

    /**
     * Listens on the loopback address with a new self-signed certificate for localhost, which it
     * writes to folder/trust.p12 first.
     */
    public void start(int port, File folder) throws Exception {
        KeyPair keyPair = Certificates.rsaKeyPair();
        X509Certificate certificate = Certificates.selfSigned(keyPair, "CN=localhost", "localhost",
                KeyUsage.digitalSignature | KeyUsage.keyEncipherment, new Date(System.currentTimeMillis() - 60000L),
                new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
        char[] password = "changeit".toCharArray();
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("smartauth", certificate);
        folder.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(folder, "trust.p12"))) {
            trust.store(out, password);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        keys.setKeyEntry("smartauth", keyPair.getPrivate(), password, new Certificate[]{certificate});
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/SmartAuthService/", this::handle);
        server.start();
        log.accept("listening on https://localhost:" + port + "/SmartAuthService/");
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String command = exchange.getRequestURI().getPath().substring("/SmartAuthService/".length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] answer;
        int code = 200;
        try {
            answer = JsonFormat.printer().printingEnumsAsInts().print(answer(command, body)).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            code = 400;
            answer = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        log.accept(command + " -> " + code);
        exchange.sendResponseHeaders(code, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static <B extends Message.Builder> B parse(String json, B builder) throws IOException {
        JsonFormat.parser().merge(json, builder);
        return builder;
    }

    private Message answer(String command, String body) throws Exception {
        switch (command) {
            case "getUserStatus":
                return getUserStatus(parse(body, GetUserStatusAction.newBuilder()).build());
            case "getAgreementText":
                return getAgreementText(parse(body, GetAgreementTextAction.newBuilder()).build());
            case "createAgreementXmlToSign":
                return createAgreementXmlToSign(parse(body, CreateAgreementXmlToSignAction.newBuilder()).build());
            case "registerUser":
                return registerUser(parse(body, RegisterUserAction.newBuilder()).build());
            case "registerUserConfirmation":
                return registerUserConfirmation(parse(body, RegisterUserConfirmationAction.newBuilder()).build().getConfirmationData());
            case "registerDevice":
                return registerDevice(parse(body, RegisterDeviceAction.newBuilder()).build());
            case "resetPassword":
                return resetPassword(parse(body, ResetPasswordAction.newBuilder()).build());
            case "resetPasswordConfirmation":
                return resetPasswordConfirmation(parse(body, ResetPasswordConfirmationAction.newBuilder()).build().getConfirmationData());
            case "setPassword":
                return setPassword(parse(body, SetPasswordAction.newBuilder()).build());
            case "setPasswordConfirmation":
                return setPasswordConfirmation(parse(body, SetPasswordConfirmationAction.newBuilder()).build().getConfirmationData());
            case "updateConfirmationsSetting":
                return updateConfirmationsSetting(parse(body, UpdateConfirmationsSettingAction.newBuilder()).build());
            case "updateConfirmationsSettingConfirmation":
                return updateConfirmationsSettingConfirmation(
                        parse(body, UpdateConfirmationsSettingConfirmationAction.newBuilder()).build().getConfirmationData());
            case "cancelAgreement":
                return cancelAgreement(parse(body, CancelAgreementAction.newBuilder()).build());
            case "updateUserAgreements":
                return updateUserAgreements(parse(body, UpdateUserAgreementsAction.newBuilder()).build());
            default:
                throw new IllegalArgumentException("unknown command " + command);
        }
    }

    private static boolean uinIncorrect(UinInfo uinInfo) {
        return !uinInfo.getUin().matches("\\d{12}");
    }

    private Message getUserStatus(GetUserStatusAction action) {
        GetUserStatusResult.Builder result = GetUserStatusResult.newBuilder().setStatus(ResultStatus.SUCCESS);
        if (uinIncorrect(action.getUinInfo())) {
            return result.setStatus(ResultStatus.ERROR).setUinValidationError(UinValidationError.UIN_INCORRECT_FORMAT).build();
        }
        User user = users.get(action.getUinInfo().getUin());
        if (user == null) {
            return result.setUserRegistrationStatus(GetUserStatusResult.UserRegistrationStatus.USER_NOT_REGISTERED).build();
        }
        result.setUserRegistrationStatus(GetUserStatusResult.UserRegistrationStatus.USER_REGISTERED);
        if (user.uinInfo.getType() == UinInfo.Type.IIN_BIN) {
            result.setIinBin(user.uinInfo.getUin());
        } else {
            result.setRnn(user.uinInfo.getUin());
        }
        if (user.auth != null) {
            result.setAuthAgreementStatus(statusNow(user.auth));
            if (user.auth.from != null) {
                result.setAuthAgreementSignedFrom(user.auth.from);
            }
            if (user.auth.to != null) {
                result.setAuthAgreementSignedTo(user.auth.to);
            }
        }
        if (user.sign != null) {
            result.setSignAgreementStatus(statusNow(user.sign));
            if (user.sign.from != null) {
                result.setSignAgreementSignedFrom(user.sign.from);
            }
            if (user.sign.to != null) {
                result.setSignAgreementSignedTo(user.sign.to);
            }
        }
        return result.build();
    }

    /**
     * A signed agreement is in the future before its start and expired after its end.
     */
    private static AgreementStatus statusNow(Agreement agreement) {
        long now = System.currentTimeMillis() / 1000;
        if (agreement.status != AgreementStatus.AGREEMENT_SIGNED) {
            return agreement.status;
        } else if (agreement.from != null && agreement.from > now) {
            return AgreementStatus.AGREEMENT_SIGN_IN_FUTURE;
        } else if (agreement.to != null && agreement.to < now) {
            return AgreementStatus.AGREEMENT_SIGN_EXPIRED;
        }
        return AgreementStatus.AGREEMENT_SIGNED;
    }

    private Message getAgreementText(GetAgreementTextAction action) {
        GetAgreementTextResult.Builder result = GetAgreementTextResult.newBuilder().setStatus(ResultStatus.SUCCESS);
        for (UserAgreementType type : action.getAgreementTypesList()) {
            result.addAgreementTextInfos(GetAgreementTextResult.AgreementTextInfo.newBuilder()
                    .setAgreementType(type)
                    .setText("Agreement " + type.name() + ", language " + action.getLanguage())
                    .setVersion("1"));
        }
        return result.build();
    }

    private Message createAgreementXmlToSign(CreateAgreementXmlToSignAction action) throws Exception {
        CreateAgreementXmlToSignResult.Builder result = CreateAgreementXmlToSignResult.newBuilder();
        if (uinIncorrect(action.getUinInfo())) {
            return result.setStatus(ResultStatus.ERROR).setUinValidationError(UinValidationError.UIN_INCORRECT_FORMAT).build();
        }
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element agreement = document.createElement("agreement");
        document.appendChild(agreement);
        append(agreement, "uin", action.getUinInfo().getUin());
        append(agreement, "uinType", action.getUinInfo().getType().name());
        append(agreement, "type", action.getAgreementType().name());
        append(agreement, "language", action.getLanguage());
        if (action.hasSignFrom()) {
            append(agreement, "signFrom", Long.toString(action.getSignFrom()));
        }
        if (action.hasSignTo()) {
            append(agreement, "signTo", Long.toString(action.getSignTo()));
        }
        StringWriter xml = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(xml));
        return result.setStatus(ResultStatus.SUCCESS).setXmlToSign(xml.toString()).build();
    }

    private static void append(Element parent, String name, String text) {
        Element element = parent.getOwnerDocument().createElement(name);
        element.setTextContent(text);
        parent.appendChild(element);
    }

    /**
     * The agreement that a signed XML holds, or null when the XML carries no signature.
     */
    private static Element signedAgreement(String xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            return document.getElementsByTagNameNS(XMLDSIG_NS, "Signature").getLength() == 0 ? null : document.getDocumentElement();
        } catch (Exception e) {
            return null;
        }
    }

    private static String field(Element agreement, String name) {
        NodeList nodes = agreement.getElementsByTagName(name);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    }

    private static Agreement agreementOf(Element signed) {
        Agreement agreement = new Agreement();
        String from = field(signed, "signFrom");
        String to = field(signed, "signTo");
        agreement.from = from == null ? null : Long.valueOf(from);
        agreement.to = to == null ? null : Long.valueOf(to);
        return agreement;
    }

    private String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    /**
     * Keeps the operation under a new id and "sends" its code to the user's address.
     */
    private SentConfirmationData startConfirmation(Operation operation, ConfirmationsSetting sendTo) {
        String operationId = UUID.randomUUID().toString();
        operation.code = newCode();
        operations.put(operationId, operation);
        log.accept("confirmation code " + operation.code + " for operation " + operationId + " (" + operation.command
                + ") sent by " + sendTo.getMethod() + " to " + sendTo.getAddress());
        return SentConfirmationData.newBuilder().setOperationId(operationId).setUsedMethod(sendTo.getMethod()).build();
    }

    private static Operation operation(String command, User user) {
        Operation operation = new Operation();
        operation.command = command;
        operation.user = user;
        return operation;
    }

    /**
     * The operation that the id and code confirm, taken out of the pending ones; null with the
     * error set when the id or the code is wrong.
     */
    private Operation confirm(String command, ConfirmationData data, CheckConfirmationError[] error) {
        Operation operation = operations.get(data.getOperationId());
        if (operation == null || !operation.command.equals(command)) {
            error[0] = CheckConfirmationError.CONFIRMATION_WRONG_OPERATION_ID;
            return null;
        }
        if (!operation.code.equals(data.getCode())) {
            error[0] = CheckConfirmationError.CONFIRMATION_WRONG_CODE;
            return null;
        }
        operations.remove(data.getOperationId());
        return operation;
    }

    private String newPassword() {
        String letters = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            password.append(letters.charAt(random.nextInt(letters.length())));
        }
        return password.toString();
    }

    private Message registerUser(RegisterUserAction action) {
        RegisterUserResult.Builder result = RegisterUserResult.newBuilder().setStatus(ResultStatus.ERROR);
        if (uinIncorrect(action.getUinInfo())) {
            return result.setUinValidationError(UinValidationError.UIN_INCORRECT_FORMAT).build();
        }
        if (users.containsKey(action.getUinInfo().getUin())) {
            return result.setUserStatusError(UserStatusError.USER_ALREADY_REGISTERED).build();
        }
        Element auth = signedAgreement(action.getSignedAuthAgreementXml());
        Element sign = action.getSignedSignAgreementXml().isEmpty() ? null : signedAgreement(action.getSignedSignAgreementXml());
        if (auth == null || (sign == null && !action.getSignedSignAgreementXml().isEmpty())) {
            return result.setSignedXmlValidationError(SignedXmlValidationError.SIGN_NOT_FOUND).build();
        }
        User user = new User();
        user.uinInfo = action.getUinInfo();
        user.confirmationsSetting = action.getConfirmationsSetting();
        user.auth = agreementOf(auth);
        user.sign = sign == null ? null : agreementOf(sign);
        user.hardwareKeys.add(action.getHardwareKey());
        return result.setStatus(ResultStatus.SUCCESS)
                .setSentConfirmationData(startConfirmation(operation("registerUser", user), user.confirmationsSetting)).build();
    }

    private Message registerUserConfirmation(ConfirmationData data) {
        RegisterUserConfirmationResult.Builder result = RegisterUserConfirmationResult.newBuilder().setStatus(ResultStatus.ERROR);
        CheckConfirmationError[] error = new CheckConfirmationError[1];
        Operation operation = confirm("registerUser", data, error);
        if (operation == null) {
            return result.setCheckConfirmationError(error[0]).build();
        }
        User user = operation.user;
        if (users.putIfAbsent(user.uinInfo.getUin(), user) != null) {
            return result.setUserStatusError(UserStatusError.USER_ALREADY_REGISTERED).build();
        }
        user.password = newPassword();
        result.setStatus(ResultStatus.SUCCESS).setGeneratedPassword(user.password);
        return (user.uinInfo.getType() == UinInfo.Type.IIN_BIN ? result.setIinBin(user.uinInfo.getUin())
                : result.setRnn(user.uinInfo.getUin())).build();
    }

    private Message registerDevice(RegisterDeviceAction action) {
        RegisterDeviceResult.Builder result = RegisterDeviceResult.newBuilder().setStatus(ResultStatus.ERROR);
        if (uinIncorrect(action.getUinInfo())) {
            return result.setUinValidationError(UinValidationError.UIN_INCORRECT_FORMAT).build();
        }
        User user = users.get(action.getUinInfo().getUin());
        if (user == null) {
            return result.setUserStatusError(UserStatusError.USER_NOT_REGISTERED).build();
        }
        if (!user.password.equals(action.getPassword())) {
            return result.setAuthError(AuthError.WRONG_PASSWORD).build();
        }
        user.hardwareKeys.add(action.getHardwareKey());
        log.accept("hardware key " + action.getHardwareKey() + " registered for " + user.uinInfo.getUin());
        return result.setStatus(ResultStatus.SUCCESS)
                .setSentConfirmationData(startConfirmation(operation("registerDevice", user), user.confirmationsSetting)).build();
    }

    private Message resetPassword(ResetPasswordAction action) {
        ResetPasswordResult.Builder result = ResetPasswordResult.newBuilder().setStatus(ResultStatus.ERROR);
        if (uinIncorrect(action.getUinInfo())) {
            return result.setUinValidationError(UinValidationError.UIN_INCORRECT_FORMAT).build();
        }
        User user = users.get(action.getUinInfo().getUin());
        if (user == null) {
            return result.setUserStatusError(UserStatusError.USER_NOT_REGISTERED).build();
        }
        return result.setStatus(ResultStatus.SUCCESS)
                .setSentConfirmationData(startConfirmation(operation("resetPassword", user), user.confirmationsSetting)).build();
    }

    private Message resetPasswordConfirmation(ConfirmationData data) {
        ResetPasswordConfirmationResult.Builder result = ResetPasswordConfirmationResult.newBuilder().setStatus(ResultStatus.ERROR);
        CheckConfirmationError[] error = new CheckConfirmationError[1];
        Operation operation = confirm("resetPassword", data, error);
        if (operation == null) {
            return result.setCheckConfirmationError(error[0]).build();
        }
        operation.user.password = newPassword();
        return result.setStatus(ResultStatus.SUCCESS).setGeneratedPassword(operation.user.password).build();
    }

    /**
     * The error of an auth info: a malformed UIN, an unknown user or a wrong password; null when
     * the password is right.
     */
    private ProtocolMessageEnum authError(AuthInfo authInfo) {
        if (uinIncorrect(authInfo.getUinInfo())) {
            return UinValidationError.UIN_INCORRECT_FORMAT;
        }
        User user = users.get(authInfo.getUinInfo().getUin());
        if (user == null) {
            return UserStatusError.USER_NOT_REGISTERED;
        }
        return user.password.equals(authInfo.getPassword()) ? null : AuthError.WRONG_PASSWORD;
    }

    /**
     * The result with the error in the member named after its enum (authError for AuthError).
     */
    private static Message failed(Message.Builder result, ProtocolMessageEnum error) {
        String type = error.getDescriptorForType().getName();
        FieldDescriptor member = result.getDescriptorForType().findFieldByName(Character.toLowerCase(type.charAt(0)) + type.substring(1));
        return result.setField(member, error.getValueDescriptor()).build();
    }

    private Message setPassword(SetPasswordAction action) {
        SetPasswordResult.Builder result = SetPasswordResult.newBuilder().setStatus(ResultStatus.ERROR);
        ProtocolMessageEnum error = authError(action.getAuthInfo());
        if (error != null) {
            return failed(result, error);
        }
        Operation operation = operation("setPassword", users.get(action.getAuthInfo().getUinInfo().getUin()));
        operation.newPassword = action.getNewPassword();
        return result.setStatus(ResultStatus.SUCCESS)
                .setSentConfirmationData(startConfirmation(operation, operation.user.confirmationsSetting)).build();
    }

    private Message setPasswordConfirmation(ConfirmationData data) {
        SetPasswordConfirmationResult.Builder result = SetPasswordConfirmationResult.newBuilder().setStatus(ResultStatus.ERROR);
        CheckConfirmationError[] error = new CheckConfirmationError[1];
        Operation operation = confirm("setPassword", data, error);
        if (operation == null) {
            return result.setCheckConfirmationError(error[0]).build();
        }
        operation.user.password = operation.newPassword;
        return result.setStatus(ResultStatus.SUCCESS).build();
    }

    private Message updateConfirmationsSetting(UpdateConfirmationsSettingAction action) {
        UpdateConfirmationsSettingResult.Builder result = UpdateConfirmationsSettingResult.newBuilder().setStatus(ResultStatus.ERROR);
        ProtocolMessageEnum error = authError(action.getAuthInfo());
        if (error != null) {
            return failed(result, error);
        }
        Operation operation = operation("updateConfirmationsSetting", users.get(action.getAuthInfo().getUinInfo().getUin()));
        operation.newSetting = action.getConfirmationsSetting();
        return result.setStatus(ResultStatus.SUCCESS)
                .setSentConfirmationData(startConfirmation(operation, operation.newSetting)).build();
    }

    private Message updateConfirmationsSettingConfirmation(ConfirmationData data) {
        UpdateConfirmationsSettingConfirmationResult.Builder result =
                UpdateConfirmationsSettingConfirmationResult.newBuilder().setStatus(ResultStatus.ERROR);
        CheckConfirmationError[] error = new CheckConfirmationError[1];
        Operation operation = confirm("updateConfirmationsSetting", data, error);
        if (operation == null) {
            return result.setCheckConfirmationError(error[0]).build();
        }
        operation.user.confirmationsSetting = operation.newSetting;
        return result.setStatus(ResultStatus.SUCCESS).build();
    }

    private Message cancelAgreement(CancelAgreementAction action) {
        CancelAgreementResult.Builder result = CancelAgreementResult.newBuilder().setStatus(ResultStatus.ERROR);
        if (uinIncorrect(action.getUinInfo())) {
            return result.setUinValidationError(UinValidationError.UIN_INCORRECT_FORMAT).build();
        }
        User user = users.get(action.getUinInfo().getUin());
        if (user == null) {
            return result.setUserStatusError(UserStatusError.USER_NOT_REGISTERED).build();
        }
        Element cancel = signedAgreement(action.getSignedCancelAgreementXml());
        if (cancel == null) {
            return result.setSignedXmlValidationError(SignedXmlValidationError.SIGN_NOT_FOUND).build();
        }
        Agreement agreement = UserAgreementType.AGREEMENT_CANCEL_SIGN.name().equals(field(cancel, "type")) ? user.sign : user.auth;
        if (agreement != null) {
            agreement.status = AgreementStatus.AGREEMENT_CANCELLED;
        }
        return result.setStatus(ResultStatus.SUCCESS).build();
    }

    private Message updateUserAgreements(UpdateUserAgreementsAction action) {
        UpdateUserAgreementsResult.Builder result = UpdateUserAgreementsResult.newBuilder().setStatus(ResultStatus.ERROR);
        if (uinIncorrect(action.getUinInfo())) {
            return result.setUinValidationError(UinValidationError.UIN_INCORRECT_FORMAT).build();
        }
        User user = users.get(action.getUinInfo().getUin());
        if (user == null) {
            return result.setUserStatusError(UserStatusError.USER_NOT_REGISTERED).build();
        }
        Element auth = action.getSignedAuthAgreementXml().isEmpty() ? null : signedAgreement(action.getSignedAuthAgreementXml());
        Element sign = action.getSignedSignAgreementXml().isEmpty() ? null : signedAgreement(action.getSignedSignAgreementXml());
        if ((auth == null && !action.getSignedAuthAgreementXml().isEmpty())
                || (sign == null && !action.getSignedSignAgreementXml().isEmpty())) {
            return result.setSignedXmlValidationError(SignedXmlValidationError.SIGN_NOT_FOUND).build();
        }
        if (auth != null) {
            user.auth = agreementOf(auth);
        }
        if (sign != null) {
            user.sign = agreementOf(sign);
        }
        return result.setStatus(ResultStatus.SUCCESS).build();
    }
}
