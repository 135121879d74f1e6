/*
 * Client for a remote SmartAuth JSON service. Each public method wraps its arguments in a request
 * object, pairs it with an empty result object of the matching type, and hands both to
 * sendRequest. sendRequest builds the endpoint from the base address fixed in the constructor plus
 * the request's service and command names. It POSTs the request as UTF-8 JSON and fills the result
 * from the JSON reply before calling its process step. The base address is the only instance state
 * and is assigned only in the constructor, so calls need no particular order.
 */
package kz.dranorix.kgd.knp.ncalayer.server;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kz.dranorix.kgd.knp.ncalayer.server.exceptions.ExceptionKeyHolder;
import kz.dranorix.kgd.knp.ncalayer.server.exceptions.SmartAuthException;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.JsonUtils;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.common.HardwareTokenBlock;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.common.UinInfo;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.request.CancelAgreementRequest;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.request.CheckAuthRequest;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.request.CreateAgreementXmlToSignRequest;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.request.GetAgreementTextRequest;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.request.GetUserStatusRequest;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.request.RegisterDeviceRequest;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.request.RegisterUserConfirmationRequest;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.request.RegisterUserRequest;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.request.Request;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.request.ResetPasswordConfirmationRequest;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.request.ResetPasswordRequest;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.request.SetPasswordConfirmationRequest;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.request.SetPasswordRequest;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.request.UpdateConfirmationsSettingConfirmationRequest;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.request.UpdateConfirmationsSettingRequest;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.request.UpdateUserAgreementsRequest;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.responce.CancelAgreementResult;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.responce.CheckAuthResult;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.responce.CreateAgreementXmlToSignResult;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.responce.GetAgreementTextResult;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.responce.GetUserStatusResult;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.responce.RegisterDeviceResult;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.responce.RegisterUserConfirmationResult;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.responce.RegisterUserResult;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.responce.ResetPasswordConfirmationResult;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.responce.ResetPasswordResult;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.responce.Response;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.responce.SetPasswordConfirmationResult;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.responce.SetPasswordResult;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.responce.UpdateConfirmationsSettingConfirmationResult;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.responce.UpdateConfirmationsSettingResult;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.responce.UpdateUserAgreementsResult;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.protocol.Protocol;

import smartauth.rpc.SmartauthTypes;

public class SmartAuthServerAPI {

    private String originUrl;

    // https-соединения идут через собственную фабрику сокетов
    static {
        // Runs once at class load and replaces the JVM-wide https entry in the commons-httpclient
        // protocol registry, so https connections made through that registry use this socket
        // factory with default port 443.
        Protocol.registerProtocol("https", new Protocol("https", new KNPProtocolSocketFactory(), 443));
    }

    public SmartAuthServerAPI(String originUrl) {
        Pattern pattern = Pattern.compile("(https?://)([^:^/]*)(:\\d*)?(.*)?");

        Matcher matcher = pattern.matcher(originUrl);
        // The boolean result is ignored; if no match is found, group(2) below throws
        // IllegalStateException and construction fails.
        matcher.find();

        // из адреса берётся только домен, схема всегда https
        String domain = matcher.group(2);
        this.originUrl = "https://" + domain + "/";
    }

    public GetAgreementTextResult getAgreementText(List<SmartauthTypes.UserAgreementType> uats, String language) throws SmartAuthException {
        GetAgreementTextRequest request = new GetAgreementTextRequest(uats, language);

        return sendRequest(request, new GetAgreementTextResult());
    }

    public GetUserStatusResult getUserStatus(UinInfo info) throws SmartAuthException {
        GetUserStatusRequest request = new GetUserStatusRequest(info);

        return sendRequest(request, new GetUserStatusResult());
    }

    public CancelAgreementResult cancelAgreement(UinInfo uinInfo, String signedXml) throws SmartAuthException {
        CancelAgreementRequest request = new CancelAgreementRequest(uinInfo, signedXml);

        return sendRequest(request, new CancelAgreementResult());
    }

    public CheckAuthResult checkAuth(UinInfo info, String password, HardwareTokenBlock hardwareTokenBlock, String hardwareKey) throws SmartAuthException {
        CheckAuthRequest request = new CheckAuthRequest(info, password, hardwareTokenBlock, hardwareKey);

        return sendRequest(request, new CheckAuthResult());
    }

    /**
     * When signTo is null, the request constructor that carries only signFrom is chosen; signFrom
     * itself is forwarded as given, even when it is null.
     */
    public CreateAgreementXmlToSignResult createAgreementXmlToSign(UinInfo uinInfo, SmartauthTypes.UserAgreementType userAgreementType, String language, Long signFrom, Long signTo) throws SmartAuthException {
        CreateAgreementXmlToSignRequest request;
        if (signTo != null) {
            request = new CreateAgreementXmlToSignRequest(uinInfo, userAgreementType, language, signFrom, signTo);
        } else {
            request = new CreateAgreementXmlToSignRequest(uinInfo, userAgreementType, language, signFrom);
        }

        return sendRequest(request, new CreateAgreementXmlToSignResult());
    }

    /**
     * Variant without a signing period, built with the three-argument request constructor.
     */
    public CreateAgreementXmlToSignResult createAgreementXmlToSign(UinInfo uinInfo, SmartauthTypes.UserAgreementType userAgreementType, String language) throws SmartAuthException {
        CreateAgreementXmlToSignRequest request = new CreateAgreementXmlToSignRequest(uinInfo, userAgreementType, language);

        return sendRequest(request, new CreateAgreementXmlToSignResult());
    }

    public RegisterUserResult registerUser(UinInfo info, String signedAuthAgreementXml, String signedSignAgreementXml, String address, SmartauthTypes.ConfirmationMethod confirmationMethod, String confirmationLanguage, boolean isOneTimeHardwareTokenBlock, String hardwareKey) throws SmartAuthException {
        RegisterUserRequest request = new RegisterUserRequest(info, signedAuthAgreementXml, signedSignAgreementXml, address, confirmationMethod, confirmationLanguage, isOneTimeHardwareTokenBlock, hardwareKey);

        return sendRequest(request, new RegisterUserResult());
    }

    public RegisterUserConfirmationResult registerUserConfirmation(String operationId, String code) throws SmartAuthException {
        RegisterUserConfirmationRequest request = new RegisterUserConfirmationRequest(operationId, code);

        return sendRequest(request, new RegisterUserConfirmationResult());
    }

    public RegisterDeviceResult registerDevice(SmartauthTypes.RegisterDeviceAction registerDeviceAction) throws SmartAuthException {
        RegisterDeviceRequest request = new RegisterDeviceRequest(registerDeviceAction);

        return sendRequest(request, new RegisterDeviceResult());
    }

    public ResetPasswordResult resetPassword(UinInfo info, String confirmationLanguage) throws SmartAuthException {
        ResetPasswordRequest request = new ResetPasswordRequest(info, confirmationLanguage);

        return sendRequest(request, new ResetPasswordResult());
    }

    /**
     * Takes code before operationId, the reverse of the other confirmation methods, and keeps that
     * order when building the request.
     */
    public ResetPasswordConfirmationResult resetPasswordConfirmation(String code, String operationId) throws SmartAuthException {
        ResetPasswordConfirmationRequest request = new ResetPasswordConfirmationRequest(code, operationId);

        return sendRequest(request, new ResetPasswordConfirmationResult());
    }

    public SetPasswordResult setPassword(UinInfo uinInfo, String password, String newPassword, String confirmationLanguage) throws SmartAuthException {
        SetPasswordRequest request = new SetPasswordRequest(uinInfo, password, newPassword, confirmationLanguage);

        return sendRequest(request, new SetPasswordResult());
    }

    public SetPasswordConfirmationResult setPasswordConfirmation(String operationId, String code) throws SmartAuthException {
        SetPasswordConfirmationRequest request = new SetPasswordConfirmationRequest(operationId, code);

        return sendRequest(request, new SetPasswordConfirmationResult());
    }

    public UpdateConfirmationsSettingResult updateConfirmationsSetting(UinInfo uinInfo, String password, String address, String confirmationLanguage, SmartauthTypes.ConfirmationMethod confirmationMethod) throws SmartAuthException {
        UpdateConfirmationsSettingRequest request = new UpdateConfirmationsSettingRequest(uinInfo, password, address, confirmationLanguage, confirmationMethod);

        return sendRequest(request, new UpdateConfirmationsSettingResult());
    }

    public UpdateConfirmationsSettingConfirmationResult updateConfirmationsSettingConfirmation(String operationId, String code) throws SmartAuthException {
        UpdateConfirmationsSettingConfirmationRequest request = new UpdateConfirmationsSettingConfirmationRequest(operationId, code);

        return sendRequest(request, new UpdateConfirmationsSettingConfirmationResult());
    }

    public UpdateUserAgreementsResult updateUserAgreements(UinInfo uinInfo, String signedAuthAgreementXml, String signedSignAgreementXml) throws SmartAuthException {
        UpdateUserAgreementsRequest request = new UpdateUserAgreementsRequest(uinInfo, signedAuthAgreementXml, signedSignAgreementXml);

        return sendRequest(request, new UpdateUserAgreementsResult());
    }

    /**
     * The caller's own result object is filled from the reply and returned; the request supplies
     * the service and command names that decide the URL path.
     */
    private <T extends Response> T sendRequest(Request request, T response) throws SmartAuthException {
        StringBuilder sb = new StringBuilder(originUrl);
        sb.append(request.getServiceName());
        sb.append("/");
        sb.append(request.getCommandName());

        String requestString = sb.toString();

        // A fresh client and connection manager are built on every call, so no connections or
        // settings are shared between requests.
        HttpClient client = new HttpClient(new MultiThreadedHttpConnectionManager());
        // Only connecting is limited, to 5000 ms; no read timeout is set on this client.
        client.getHttpConnectionManager().getParams().setConnectionTimeout(5000);
        // Retries a failed execution up to 2 times, and false stops retries once the request body
        // has been sent, so a POST the server may have processed is not repeated.
        client.getParams().setParameter("http.method.retry-handler", new DefaultHttpMethodRetryHandler(2, false));

        // Serialization runs before the try block, so anything it throws is not wrapped into
        // SmartAuthException, and no connection exists yet to release.
        String data = JsonUtils.toJson(request);

        PostMethod httpMethod = new PostMethod(requestString);

        try {
            // The JSON is encoded explicitly as UTF-8 bytes; no content type or charset is set on
            // the entity here.
            httpMethod.setRequestEntity(new InputStreamRequestEntity(new ByteArrayInputStream(data.getBytes("UTF-8"))));

            // Blocks until the response status arrives; transport errors left after the retries
            // are thrown here and wrapped below.
            int statusCode = client.executeMethod(httpMethod);

            // Any status other than 200, including other 2xx codes, counts as a server error, and
            // the body is not read.
            if (statusCode != HttpStatus.SC_OK) {
                throw new SmartAuthException(ExceptionKeyHolder.MESSAGE_ID_SMART_AUTH_SERVER_ERROR);
            }

            // The whole body is read into memory and decoded as UTF-8, whatever charset the server
            // declares.
            String responseBody = new String(httpMethod.getResponseBody(), StandardCharsets.UTF_8);

            // Parsing uses the class the result object reports, and the parsed value is stored on
            // that object before process is called on it.
            response.setProtoResult(JsonUtils.fromJson(responseBody, response.getProtoResultClass()));
            response.process();
            return response;
        } catch (SmartAuthException ae) {
            throw ae;
        } catch (Exception e) {
            throw new SmartAuthException(ExceptionKeyHolder.MESSAGE_ID_SMART_AUTH_SERVER_ERROR, e);
        } finally {
            // Runs on success and on every failure path inside the try, returning the connection
            // to this call's manager.
            httpMethod.releaseConnection();
        }
    }
}
