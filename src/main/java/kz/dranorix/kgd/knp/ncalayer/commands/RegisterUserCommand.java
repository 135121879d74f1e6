/*
 * Signs up a new user. processCmd rejects the request in the terminal build unless the one-time
 * hardware token block is asked for. It then checks the confirmation address against the chosen
 * method and calls SmartAuthServerAPI.registerUser with the UIN, the signed agreement XMLs, the
 * address, method, language, flag and hardware key. The returned RegisterUserResult wrapper, not
 * its proto, goes to the inherited processResult with the proto status, and both converters cast
 * back to that wrapper. Address-format failures and mapped server errors come back as a
 * RegisterUserResponse whose Error holds at most one enum, while transport exceptions become an
 * EmptyResponce with ERROR.
 */
package kz.dranorix.kgd.knp.ncalayer.commands;

import kz.dranorix.kgd.knp.ncalayer.Configuration;
import kz.dranorix.kgd.knp.ncalayer.HWKeyBuilder;
import kz.dranorix.kgd.knp.ncalayer.LoggerHolder;
import kz.dranorix.kgd.knp.ncalayer.json.ConfirmationMethodEnum;
import kz.dranorix.kgd.knp.ncalayer.json.ResultStatus;
import kz.dranorix.kgd.knp.ncalayer.json.ResultTypeEnum;
import kz.dranorix.kgd.knp.ncalayer.json.SentConfirmationData;
import kz.dranorix.kgd.knp.ncalayer.json.error.enums.SendingConfirmationErrorEnum;
import kz.dranorix.kgd.knp.ncalayer.json.error.enums.SignedXmlValidationErrorEnum;
import kz.dranorix.kgd.knp.ncalayer.json.error.enums.UinValidationErrorEnum;
import kz.dranorix.kgd.knp.ncalayer.json.error.enums.UserStatusErrorEnum;
import kz.dranorix.kgd.knp.ncalayer.json.responces.ABaseResponce;
import kz.dranorix.kgd.knp.ncalayer.json.responces.EmptyResponce;
import kz.dranorix.kgd.knp.ncalayer.server.SmartAuthServerAPI;
import kz.dranorix.kgd.knp.ncalayer.server.exceptions.SmartAuthException;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.common.UinInfo;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.responce.RegisterUserResult;
import kz.dranorix.kgd.knp.ncalayer.utils.EmailUtils;
import kz.dranorix.kgd.knp.ncalayer.utils.PhoneUtils;
import kz.dranorix.kgd.knp.ncalayer.utils.StringUtils;

import org.json.JSONObject;
import org.osgi.service.log.LogService;

import smartauth.rpc.SmartauthTypes;

public class RegisterUserCommand extends AbstractGrpcLocalServiceCommand {

  public static final String COMMAND = "signUp";

  /**
   * Response for signUp: sentConfirmationData is filled on success, and error is filled when the
   * address check or the server fails.
   */
  public static class RegisterUserResponse extends ABaseResponce {

    private SentConfirmationData sentConfirmationData;
    private Error error;

    public RegisterUserResponse(String requestId) {
      super(requestId);
    }

    public void setSentConfirmationData(SentConfirmationData sentConfirmationData) {
      this.sentConfirmationData = sentConfirmationData;
    }

    public SentConfirmationData getSentConfirmationData() {
      return sentConfirmationData;
    }

    public void setError(Error error) {
      this.error = error;
    }

    public Error getError() {
      return error;
    }

    /**
     * Each instance holds at most one error enum, set by the matching constructor; the no-argument
     * form is used for ERROR_NOT_SET. The getters and setters work with constant names rather than
     * enum values, so these bean properties are strings.
     */
    public static class Error {

      private UserStatusErrorEnum userStatusError;
      private SignedXmlValidationErrorEnum signedXmlValidationError;
      private SendingConfirmationErrorEnum sendingConfirmationError;
      private UinValidationErrorEnum uinValidationError;

      public Error() {
      }

      public Error(UserStatusErrorEnum userStatusError) {
        this.userStatusError = userStatusError;
      }

      public Error(SignedXmlValidationErrorEnum signedXmlValidationError) {
        this.signedXmlValidationError = signedXmlValidationError;
      }

      public Error(SendingConfirmationErrorEnum sendingConfirmationError) {
        this.sendingConfirmationError = sendingConfirmationError;
      }

      public Error(UinValidationErrorEnum uinValidationError) {
        this.uinValidationError = uinValidationError;
      }

      public String getUserStatusError() {
        return userStatusError == null ? null:userStatusError.name();
      }

      public void setUserStatusError(String userStatusError) {
        // A null name clears the field; any other string must be an exact UserStatusErrorEnum
        // constant name, or valueOf throws IllegalArgumentException. The other three setters
        // follow the same rule for their own enums.
        this.userStatusError = userStatusError == null ? null:UserStatusErrorEnum.valueOf(userStatusError);
      }

      public String getSignedXmlValidationError() {
        return signedXmlValidationError == null ? null:signedXmlValidationError.name();
      }

      public void setSignedXmlValidationError(String signedXmlValidationErrorEnum) {
        this.signedXmlValidationError = signedXmlValidationErrorEnum == null ? null:SignedXmlValidationErrorEnum.valueOf(signedXmlValidationErrorEnum);
      }

      public String getSendingConfirmationError() {
        return sendingConfirmationError == null ? null:sendingConfirmationError.name();
      }

      public void setSendingConfirmationError(String sendingConfirmationErrorEnum) {
        this.sendingConfirmationError = sendingConfirmationErrorEnum == null ? null:SendingConfirmationErrorEnum.valueOf(sendingConfirmationErrorEnum);
      }

      public String getUinValidationError() {
        return uinValidationError == null ? null:uinValidationError.name();
      }

      public void setUinValidationError(String uinValidationError) {
        this.uinValidationError = uinValidationError == null ? null:UinValidationErrorEnum.valueOf(uinValidationError);
      }
    }
  }

  @Override
  protected ABaseResponce processCmd(JSONObject request, String requestId, String originUrl) {

    // In the terminal build the request must explicitly ask for the one-time hardware token block;
    // otherwise the command ends with INVALID_INPUT_DATA before any validation or server call.
    // getBoolean throws JSONException if the key is missing.
    if (Configuration.isTerminalVersion() && !request.getBoolean("oneTimeHardwareTokenBlock")) {
      return new EmptyResponce(requestId, new ResultStatus(ResultTypeEnum.INVALID_INPUT_DATA));
    }

    RegisterUserResponse response = new RegisterUserResponse(requestId);

    // When validation fails, the response carries the address error and the ERROR status.
    if (!isConfirmationAddressValid(request, response)) {
      response.setResultStatus(new ResultStatus(ResultTypeEnum.ERROR));
      return response;
    }

    String hwKey = HWKeyBuilder.getInstance().getHwKey();
    // optString returns an empty string when the key is absent, and the check below turns that
    // value, or any other value StringUtils.isEmpty accepts, into null, so registerUser gets null
    // rather than an empty string.
    String signedSignAgreementXml = request.optString("signedSignAgreementXml");

    if (StringUtils.isEmpty(signedSignAgreementXml)) {
      signedSignAgreementXml = null;
    }

    try {
      SmartAuthServerAPI api = new SmartAuthServerAPI(originUrl);
      // The address read here is the one isConfirmationAddressValid may have rewritten in request,
      // so for SMS it has no delimiters. uin, type, signedAuthAgreementXml, address, method and
      // confirmationLanguage are required; a missing one throws JSONException, which the catch
      // below does not handle.
      var result = api.registerUser(new UinInfo(request.getString("uin"), request.getEnum(UinInfo.Type.class, "type")),
          request.getString("signedAuthAgreementXml"),
          signedSignAgreementXml,
          request.getString("address"),
          confirmationMethodToProto(request.getEnum(ConfirmationMethodEnum.class, "method")),
          request.getString("confirmationLanguage"),
          request.getBoolean("oneTimeHardwareTokenBlock"),
          hwKey);

      // The wrapper goes to processResult, so both converters cast to RegisterUserResult and reach
      // the proto through getProtoResult.
      return processResult(result, requestId, result.getProtoResult().getStatus());

    } catch (SmartAuthServerException | ProtocolErrorException | SmartAuthException e) {
      LoggerHolder.getInstance().getLogService().log(LogService.LOG_ERROR, "Error while call smart auth server", e);
      return new EmptyResponce(requestId, ResultStatus.ERROR);
    }
  }

  /**
   * Checks the address format for MAIL and SMS only; any other method passes unchecked. On failure
   * it stores the illegal mail or phone format error in response and returns false, and the caller
   * sets the status. It must run before the server call, because for SMS it replaces the address
   * in request with the delimiter-free form.
   */
  private boolean isConfirmationAddressValid(JSONObject request, RegisterUserResponse response) {

    if (request.getEnum(ConfirmationMethodEnum.class, "method").equals(ConfirmationMethodEnum.MAIL)) {

      if (!EmailUtils.isValid(request.getString("address"))) {
        RegisterUserResponse.Error error = new RegisterUserResponse.Error(SendingConfirmationErrorEnum.SENDING_CONFIRMATION_ILLEGAL_MAIL_FORMAT);
        response.setError(error);
        return false;
      }

    } else if (request.getEnum(ConfirmationMethodEnum.class, "method").equals(ConfirmationMethodEnum.SMS)) {

      if (!PhoneUtils.isValid(request.getString("address"))) {
        RegisterUserResponse.Error error = new RegisterUserResponse.Error(SendingConfirmationErrorEnum.SENDING_CONFIRMATION_ILLEGAL_PHONE_FORMAT);
        response.setError(error);
        return false;
      }
      // Normalises the phone in place after validation, so the value sent to the server is the
      // stripped form returned by PhoneUtils.removeDelimeters.
      request.put("address", PhoneUtils.removeDelimeters(request.getString("address")));
    }

    return true;
  }

  @Override
  protected ABaseResponce processSuccessResult(Object serverResponse, String requestId) {

    RegisterUserResponse response = new RegisterUserResponse(requestId);
    RegisterUserResult result = (RegisterUserResult)serverResponse;

    SentConfirmationData sentConfirmationData = new SentConfirmationData();
    sentConfirmationData.setOperationId(result.getProtoResult().getSentConfirmationData().getOperationId());
    // The used method is taken from the server's reply, converted by the inherited
    // confirmationMethodFromProto and stored by its enum name.
    sentConfirmationData.setUsedMethod(confirmationMethodFromProto(result.getProtoResult().getSentConfirmationData().getUsedMethod()).name());
    response.setSentConfirmationData(sentConfirmationData);
    response.setResultStatus(new ResultStatus(ResultTypeEnum.OK));
    return response;
  }

  @Override
  protected ABaseResponce processErrorResult(Object serverResponse, String requestId) {

    RegisterUserResponse response = new RegisterUserResponse(requestId);
    RegisterUserResult result = (RegisterUserResult)serverResponse;    
    response.setError(valueOf(result));
    response.setResultStatus(new ResultStatus(ResultTypeEnum.ERROR));
    return response;
  }

  /**
   * Each handled error case builds an Error through the one-enum constructor, using that enum's
   * getByCode on the proto number. For example, a SIGNEDXMLVALIDATIONERROR result yields an Error
   * whose only non-null field is signedXmlValidationError. ERROR_NOT_SET gives an empty Error, and
   * any other case throws IllegalArgumentException, which escapes processErrorResult.
   */
  private RegisterUserResponse.Error valueOf(RegisterUserResult result) {

    switch (result.getProtoResult().getErrorCase()) {

      case UINVALIDATIONERROR -> {
        SmartauthTypes.UinValidationError uinValidationError = result.getProtoResult().getUinValidationError();
        return new RegisterUserResponse.Error(UinValidationErrorEnum.getByCode(uinValidationError.getNumber()));
      }
      case USERSTATUSERROR -> {
        SmartauthTypes.UserStatusError userStatusError = result.getProtoResult().getUserStatusError();
        return new RegisterUserResponse.Error(UserStatusErrorEnum.getByCode(userStatusError.getNumber()));
      }
      case SIGNEDXMLVALIDATIONERROR -> {
        SmartauthTypes.SignedXmlValidationError signedXmlValidationError = result.getProtoResult().getSignedXmlValidationError();
        return new RegisterUserResponse.Error(SignedXmlValidationErrorEnum.getByCode(signedXmlValidationError.getNumber()));
      }
      case SENDINGCONFIRMATIONERROR -> {
        SmartauthTypes.SendingConfirmationError sendingConfirmationError = result.getProtoResult().getSendingConfirmationError();
        return new RegisterUserResponse.Error(SendingConfirmationErrorEnum.getByCode(sendingConfirmationError.getNumber()));
      }
      case ERROR_NOT_SET -> {
        return new RegisterUserResponse.Error();
      }
      default -> throw new IllegalArgumentException("Can't associate proto RegisterUserResponse.Error with pojo!");
    }
  }
}
