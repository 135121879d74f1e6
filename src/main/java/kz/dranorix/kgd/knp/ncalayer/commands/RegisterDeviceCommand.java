/*
 * Registers this machine's hardware key as a device for an account. processCmd turns the JSON
 * request and the key from HWKeyBuilder into a RegisterDeviceAction proto, sends it through
 * SmartAuthServerAPI, and passes the proto result with its status to the inherited processResult.
 * The success converter copies the sent confirmation data into a RegisterDeviceResponse with OK
 * status. The error converter sets at most one field of the nested Error from the proto's error
 * case. Any of the three caught server exceptions is logged and becomes an EmptyResponce carrying
 * ResultStatus.ERROR.
 */
package kz.dranorix.kgd.knp.ncalayer.commands;

import kz.dranorix.kgd.knp.ncalayer.HWKeyBuilder;
import kz.dranorix.kgd.knp.ncalayer.LoggerHolder;
import kz.dranorix.kgd.knp.ncalayer.json.ABaseError;
import kz.dranorix.kgd.knp.ncalayer.json.ResultStatus;
import kz.dranorix.kgd.knp.ncalayer.json.ResultTypeEnum;
import kz.dranorix.kgd.knp.ncalayer.json.SentConfirmationData;
import kz.dranorix.kgd.knp.ncalayer.json.UinInfoType;
import kz.dranorix.kgd.knp.ncalayer.json.error.enums.AgreementStatusErrorEnum;
import kz.dranorix.kgd.knp.ncalayer.json.error.enums.AuthErrorEnum;
import kz.dranorix.kgd.knp.ncalayer.json.error.enums.DeviceStatusErrorEnum;
import kz.dranorix.kgd.knp.ncalayer.json.error.enums.SendingConfirmationErrorEnum;
import kz.dranorix.kgd.knp.ncalayer.json.error.enums.UinValidationErrorEnum;
import kz.dranorix.kgd.knp.ncalayer.json.error.enums.UserStatusErrorEnum;
import kz.dranorix.kgd.knp.ncalayer.json.responces.ABaseResponce;
import kz.dranorix.kgd.knp.ncalayer.json.responces.EmptyResponce;
import kz.dranorix.kgd.knp.ncalayer.server.SmartAuthServerAPI;
import kz.dranorix.kgd.knp.ncalayer.server.exceptions.SmartAuthException;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.responce.RegisterDeviceResult;

import org.json.JSONObject;
import org.osgi.service.log.LogService;

import smartauth.rpc.SmartauthTypes;

public class RegisterDeviceCommand extends AbstractGrpcLocalServiceCommand {

  /**
   * Command string exposed as a public constant; it does not follow the class name, so search for
   * this value rather than for RegisterDevice when tracing it.
   */
  public static final String COMMAND = "attachDeviceToAccount";
  
  /**
   * Result of this command: on success sentConfirmationData is filled, on a server error error is
   * filled, and the result status inherited from ABaseResponce tells which case applies.
   */
  public static class RegisterDeviceResponse extends ABaseResponce {

    private SentConfirmationData sentConfirmationData;
    private Error error;

    public RegisterDeviceResponse(String requestId) {
      super(requestId);
    }

    public SentConfirmationData getSentConfirmationData() {
      return sentConfirmationData;
    }

    public void setSentConfirmationData(SentConfirmationData sentConfirmationData) {
      this.sentConfirmationData = sentConfirmationData;
    }

    public Error getError() {
      return error;
    }

    public void setError(Error error) {
      this.error = error;
    }

    /**
     * Failure detail for a device registration; valueOf sets at most one of these six fields to
     * match the proto's error case and leaves the rest null, and all of them stay null for
     * ERROR_NOT_SET.
     */
    public static class Error extends ABaseError {

      private UserStatusErrorEnum userStatusError;
      private AuthErrorEnum authError;
      private DeviceStatusErrorEnum deviceStatusError;
      private SendingConfirmationErrorEnum sendingConfirmationError;
      private AgreementStatusErrorEnum agreementStatusError;
      private UinValidationErrorEnum uinValidationError;

      public void setUserStatusError(UserStatusErrorEnum userStatusError) {
        this.userStatusError = userStatusError;
      }

      public UserStatusErrorEnum getUserStatusError() {
        return userStatusError;
      }

      public void setAuthError(AuthErrorEnum authError) {
        this.authError = authError;
      }

      public AuthErrorEnum getAuthError() {
        return authError;
      }

      public void setDeviceStatusError(DeviceStatusErrorEnum deviceStatusError) {
        this.deviceStatusError = deviceStatusError;
      }

      public DeviceStatusErrorEnum getDeviceStatusError() {
        return deviceStatusError;
      }

      public void setSendingConfirmationError(SendingConfirmationErrorEnum sendingConfirmationError) {
        this.sendingConfirmationError = sendingConfirmationError;
      }

      public SendingConfirmationErrorEnum getSendingConfirmationError() {
        return sendingConfirmationError;
      }

      public void setAgreementStatusError(AgreementStatusErrorEnum agreementStatusError) {
        this.agreementStatusError = agreementStatusError;
      }

      public AgreementStatusErrorEnum getAgreementStatusError() {
        return agreementStatusError;
      }

      public void setUinValidationError(UinValidationErrorEnum uinValidationError) {
        this.uinValidationError = uinValidationError;
      }

      public UinValidationErrorEnum getUinValidationError() {
        return uinValidationError;
      }

    }
  }

  /**
   * Sends the device registration and hands processResult the proto result, which the converters
   * below cast to.
   */
  @Override
  public ABaseResponce processCmd(JSONObject request, String requestId, String originUrl) {
    try {
      // The hardware key is read at call time and placed in the action beside the request fields;
      // a key missing from request makes convertPojo2Proto throw JSONException, which is not among
      // the exceptions caught below and so leaves this method.
      RegisterDeviceResult result = new SmartAuthServerAPI(originUrl)
          .registerDevice(convertPojo2Proto(request, HWKeyBuilder.getInstance().getHwKey()));
      // The user commands in this package pass their wrapper result to processResult, but this one
      // passes the proto itself; changing either side means changing both casts below.
      return processResult(result.getProtoResult(), requestId, result.getProtoResult().getStatus());
    } catch (SmartAuthServerException | ProtocolErrorException | SmartAuthException e) {
      LoggerHolder.getInstance().getLogService().log(LogService.LOG_ERROR, "Error while call smart auth server", e);
      // The exception is only logged; the caller gets ERROR with no error detail and no
      // confirmation data.
      return new EmptyResponce(requestId, ResultStatus.ERROR);
    }
  }

  @Override
  protected RegisterDeviceResponse processSuccessResult(Object serverResponse, String requestId) {

    RegisterDeviceResponse response = new RegisterDeviceResponse(requestId);
    // This cast matches what processCmd hands to processResult; passing the wrapper instead would
    // fail here with ClassCastException.
    SmartauthTypes.RegisterDeviceResult result = (SmartauthTypes.RegisterDeviceResult)serverResponse;
  
    var sentConfirmationData = new SentConfirmationData();
    sentConfirmationData.setOperationId(result.getSentConfirmationData().getOperationId());
    // Stored as the name of the enum returned by the inherited confirmationMethodFromProto, so the
    // response carries a constant name rather than the proto number.
    sentConfirmationData.setUsedMethod(confirmationMethodFromProto(result.getSentConfirmationData().getUsedMethod()).name());
    response.setSentConfirmationData(sentConfirmationData);
    response.setResultStatus(new ResultStatus(ResultTypeEnum.OK));
    return response;
  }

  @Override
  protected RegisterDeviceResponse processErrorResult(Object serverResponse, String requestId) {

    RegisterDeviceResponse response = new RegisterDeviceResponse(requestId);
    SmartauthTypes.RegisterDeviceResult result = (SmartauthTypes.RegisterDeviceResult)serverResponse;    
    // valueOf throws IllegalArgumentException for an error case it does not map, and that
    // exception escapes this method.
    response.setError(valueOf(result));
    response.setResultStatus(new ResultStatus(ResultTypeEnum.ERROR));
    return response;
  }
  
  /**
   * IIN_BIN, uin, confirmationLanguage and oneTimeHardwareTokenBlock are required, and getString
   * throws JSONException when one is absent. password is optional and becomes an empty string when
   * missing. IIN_BIN must spell a UinInfoType constant exactly, or valueOf throws
   * IllegalArgumentException. The token flag is read as text and parsed with Boolean.parseBoolean,
   * so only "true" in any letter case gives true, while "yes" or "1" give false.
   */
  private SmartauthTypes.RegisterDeviceAction convertPojo2Proto(JSONObject request, String hardwareKey) {

    return SmartauthTypes.RegisterDeviceAction.newBuilder()
        .setUinInfo(uinInfoToProto(UinInfoType.valueOf(request.getString("IIN_BIN")), request.getString("uin")))
        .setPassword(request.optString("password"))
        .setHardwareKey(hardwareKey)
        .setConfirmationLanguage(request.getString("confirmationLanguage"))
        .setIsOneTimeHardwareTokenBlock(Boolean.parseBoolean(request.getString("oneTimeHardwareTokenBlock")))
        .build();
  }

  /**
   * Maps the proto's error case to the matching pojo enum through that enum's getByCode on the
   * proto number. For example, a USERSTATUSERROR result sets only userStatusError and returns.
   * ERROR_NOT_SET yields an Error with every field null, and any other case throws
   * IllegalArgumentException.
   */
  private RegisterDeviceResponse.Error valueOf(SmartauthTypes.RegisterDeviceResult result) {

    RegisterDeviceResponse.Error error = new RegisterDeviceResponse.Error();
    switch (result.getErrorCase()) {
      case USERSTATUSERROR -> {
        SmartauthTypes.UserStatusError userStatusError = result.getUserStatusError();
        error.setUserStatusError(UserStatusErrorEnum.getByCode(userStatusError.getNumber()));
        return error;
      }
      case AUTHERROR -> {
        SmartauthTypes.AuthError authError = result.getAuthError();
        error.setAuthError(AuthErrorEnum.getByCode(authError.getNumber()));
        return error;
      }
      case DEVICESTATUSERROR -> {
        SmartauthTypes.DeviceStatusError deviceStatusError = result.getDeviceStatusError();
        error.setDeviceStatusError(DeviceStatusErrorEnum.getByCode(deviceStatusError.getNumber()));
        return error;
      }
      case SENDINGCONFIRMATIONERROR -> {
        SmartauthTypes.SendingConfirmationError sendingConfirmationError = result.getSendingConfirmationError();
        error.setSendingConfirmationError(SendingConfirmationErrorEnum.getByCode(sendingConfirmationError.getNumber()));
        return error;
      }
      // The proto case is the auth agreement status error, and it is stored in the pojo's
      // agreementStatusError field.
      case AUTHAGREEMENTSTATUSERROR -> {
        SmartauthTypes.AgreementStatusError agreementStatusError = result.getAuthAgreementStatusError();
        error.setAgreementStatusError(AgreementStatusErrorEnum.getByCode(agreementStatusError.getNumber()));
        return error;
      }
      case UINVALIDATIONERROR -> {
        SmartauthTypes.UinValidationError uinValidationError = result.getUinValidationError();
        error.setUinValidationError(UinValidationErrorEnum.getByCode(uinValidationError.getNumber()));
        return error;
      }
      case ERROR_NOT_SET -> {
        return error;
      }
      default -> throw new IllegalArgumentException("Can't associate proto RegisterUserResponse.Error with pojo!");
    }
  }
}
