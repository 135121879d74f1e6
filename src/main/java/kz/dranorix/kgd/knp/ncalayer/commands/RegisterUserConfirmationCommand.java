/*
 * Completes a sign-up by sending the request's operationId and code to
 * SmartAuthServerAPI.registerUserConfirmation. The RegisterUserConfirmationResult wrapper goes to
 * the inherited processResult with its proto status. The success converter copies the generated
 * password, rnn and iinBin into the response. The error converter maps the proto's error case to a
 * user status or check confirmation enum. Server exceptions are logged and answered with an
 * EmptyResponce carrying ERROR.
 */
package kz.dranorix.kgd.knp.ncalayer.commands;

import kz.dranorix.kgd.knp.ncalayer.LoggerHolder;
import kz.dranorix.kgd.knp.ncalayer.json.ABaseError;
import kz.dranorix.kgd.knp.ncalayer.json.ResultStatus;
import kz.dranorix.kgd.knp.ncalayer.json.ResultTypeEnum;
import kz.dranorix.kgd.knp.ncalayer.json.error.enums.CheckConfirmationErrorEnum;
import kz.dranorix.kgd.knp.ncalayer.json.error.enums.UserStatusErrorEnum;
import kz.dranorix.kgd.knp.ncalayer.json.responces.ABaseResponce;
import kz.dranorix.kgd.knp.ncalayer.json.responces.EmptyResponce;
import kz.dranorix.kgd.knp.ncalayer.server.SmartAuthServerAPI;
import kz.dranorix.kgd.knp.ncalayer.server.exceptions.SmartAuthException;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.responce.RegisterUserConfirmationResult;

import org.json.JSONObject;
import org.osgi.service.log.LogService;

import smartauth.rpc.SmartauthTypes;

public class RegisterUserConfirmationCommand extends AbstractGrpcLocalServiceCommand {

  public static final String COMMAND = "confirmSignUp";

  /**
   * On success the three string fields are filled and error stays null; on a server error only
   * error is set.
   */
  public static class RegisterUserConfirmationResponse extends ABaseResponce {

    private String generatedPassword;
    private String rnn;
    private String iinBin;
    private Error error;

    public RegisterUserConfirmationResponse(String requestId) {
      super(requestId);
    }

    public void setGeneratedPassword(String generatedPassword) {
      this.generatedPassword = generatedPassword;
    }

    public void setRnn(String rnn) {
      this.rnn = rnn;
    }

    public void setIinBin(String iinBin) {
      this.iinBin = iinBin;
    }

    public String getGeneratedPassword() {
      return generatedPassword;
    }

    public String getRnn() {
      return rnn;
    }

    public String getIinBin() {
      return iinBin;
    }

    public Error getError() {
      return error;
    }

    public void setError(Error error) {
      this.error = error;
    }

    /**
     * Carries at most one of the two enums, chosen by the constructor. The accessors use constant
     * names, with null meaning not set, and the setters throw IllegalArgumentException for a name
     * that is not a constant.
     */
    public static class Error extends ABaseError {

      private UserStatusErrorEnum userStatusError;
      private CheckConfirmationErrorEnum checkConfirmationError;

      public Error() {
      }

      public Error(UserStatusErrorEnum userStatusError) {
        this.userStatusError = userStatusError;
      }

      public Error(CheckConfirmationErrorEnum checkConfirmationError) {
        this.checkConfirmationError = checkConfirmationError;
      }

      public String getUserStatusError() {
        return userStatusError == null ? null:userStatusError.name();
      }

      public void setUserStatusError(String userStatusError) {
        this.userStatusError = userStatusError == null ? null:UserStatusErrorEnum.valueOf(userStatusError);
      }

      public String getCheckConfirmationError() {
        return checkConfirmationError == null ? null:checkConfirmationError.name();
      }

      public void setCheckConfirmationError(String checkConfirmationError) {
        this.checkConfirmationError = checkConfirmationError == null ? null:CheckConfirmationErrorEnum.valueOf(checkConfirmationError);
      }
    }
  }

  @Override
  protected ABaseResponce processCmd(JSONObject request, String requestId, String originUrl) {

    try {
      SmartAuthServerAPI api = new SmartAuthServerAPI(originUrl);
      // Both keys are required: getString throws JSONException when either is missing, and that
      // exception is not among those caught below.
      var result = api.registerUserConfirmation(request.getString("operationId"), request.getString("code"));
      // Passes the wrapper rather than the proto, so the converters below cast to
      // RegisterUserConfirmationResult and read the proto through getProtoResult.
      return processResult(result, requestId, result.getProtoResult().getStatus());

    } catch (SmartAuthServerException | ProtocolErrorException | SmartAuthException e) {
      LoggerHolder.getInstance().getLogService().log(LogService.LOG_ERROR, "Error while call smart auth server", e);
      return new EmptyResponce(requestId, ResultStatus.ERROR);
    }
  }

  @Override
  protected ABaseResponce processSuccessResult(Object serverResponse, String requestId) {

    RegisterUserConfirmationResponse response = new RegisterUserConfirmationResponse(requestId);
    RegisterUserConfirmationResult result = (RegisterUserConfirmationResult)serverResponse;
    // The three values are copied as the proto getters return them, with no checks or conversion.
    response.setGeneratedPassword(result.getProtoResult().getGeneratedPassword());
    response.setRnn(result.getProtoResult().getRnn());
    response.setIinBin(result.getProtoResult().getIinBin());
    response.setResultStatus(new ResultStatus(ResultTypeEnum.OK));
    return response;
  }

  @Override
  protected ABaseResponce processErrorResult(Object serverResponse, String requestId) {

    RegisterUserConfirmationResponse response = new RegisterUserConfirmationResponse(requestId);
    RegisterUserConfirmationResult result = (RegisterUserConfirmationResult)serverResponse;
    RegisterUserConfirmationResponse.Error error = valueOf(result);
    response.setError(error);
    response.setResultStatus(new ResultStatus(ResultTypeEnum.ERROR));
    return response;
  }

  /**
   * Maps USERSTATUSERROR and CHECKCONFIRMATIONERROR through each enum's getByCode on the proto
   * number. ERROR_NOT_SET gives an Error with both fields null, and any other case throws
   * IllegalArgumentException out of processErrorResult.
   */
  private RegisterUserConfirmationResponse.Error valueOf(RegisterUserConfirmationResult result) {

    switch (result.getProtoResult().getErrorCase()) {

      case USERSTATUSERROR -> {
        SmartauthTypes.UserStatusError userStatusError = result.getProtoResult().getUserStatusError();
        return new RegisterUserConfirmationResponse.Error(UserStatusErrorEnum.getByCode(userStatusError.getNumber()));
      }
      case CHECKCONFIRMATIONERROR -> {
        SmartauthTypes.CheckConfirmationError checkConfirmationError = result.getProtoResult().getCheckConfirmationError();
        return new RegisterUserConfirmationResponse.Error(CheckConfirmationErrorEnum.getByCode(checkConfirmationError.getNumber()));
      }
      case ERROR_NOT_SET -> {
        return new RegisterUserConfirmationResponse.Error();
      }
      default -> throw new IllegalArgumentException("Can't associate proto RegisterUserResponse.Error with pojo!");
    }
  }
}
