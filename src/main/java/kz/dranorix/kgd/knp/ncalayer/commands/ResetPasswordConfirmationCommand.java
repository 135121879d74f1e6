/*
 * Handles the confirmResetPassword command, sending a confirmation code and an operationId to the
 * SmartAuth server. The operationId is the same kind of value the resetPassword command returns in
 * its sent-confirmation data. processCmd calls SmartAuthServerAPI and passes the
 * ResetPasswordConfirmationResult and its proto status to the inherited processResult. The
 * overrides build a ResetPasswordConfirmationResponse carrying either the generated password or an
 * Error mapped from the proto oneof by valueOf. Communication failures become an EmptyResponce
 * with ERROR status.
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
import kz.dranorix.kgd.knp.ncalayer.server.model.json.responce.ResetPasswordConfirmationResult;

import org.json.JSONObject;
import org.osgi.service.log.LogService;

import smartauth.rpc.SmartauthTypes;

public class ResetPasswordConfirmationCommand extends AbstractGrpcLocalServiceCommand {

    public static final String COMMAND = "confirmResetPassword";

    /**
     * On success only generatedPassword is set and on a server-reported failure only error is set.
     * The password is passed through exactly as the server returned it.
     */
    public static class ResetPasswordConfirmationResponse extends ABaseResponce {

        private String generatedPassword;
        private Error error;

        public ResetPasswordConfirmationResponse(String requestId) {
            super(requestId);
        }

        public String getGeneratedPassword() {
            return generatedPassword;
        }

        public void setGeneratedPassword(String generatedPassword) {
            this.generatedPassword = generatedPassword;
        }

        public Error getError() {
            return error;
        }

        public void setError(Error error) {
            this.error = error;
        }

        /**
         * Holds at most one of two enum kinds when built by a single-argument constructor, and
         * none when built by the no-arg one. The string accessors convert through the enum names,
         * and Enum.valueOf rejects unknown names with IllegalArgumentException.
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
                return userStatusError == null ? null : userStatusError.name();
            }

            public void setUserStatusError(String userStatusError) {
                this.userStatusError = userStatusError == null ? null : UserStatusErrorEnum.valueOf(userStatusError);
            }

            public String getCheckConfirmationError() {
                return checkConfirmationError == null ? null : checkConfirmationError.name();
            }

            public void setCheckConfirmationError(String checkConfirmationError) {
                this.checkConfirmationError = (checkConfirmationError == null)
                        ? null : CheckConfirmationErrorEnum.valueOf(checkConfirmationError);
            }
        }
    }

    @Override
    protected ABaseResponce processCmd(JSONObject request, String requestId, String originUrl) {
        try {
            // The code and operationId are read with getString, which throws JSONException for a
            // missing key. That exception is outside the catch below and propagates to the caller.
            ResetPasswordConfirmationResult result = new SmartAuthServerAPI(originUrl).resetPasswordConfirmation(
                request.getString("code"),
                request.getString("operationId")
            );
            // The result and its proto status are passed on together; the overrides below are what
            // turn a result into the OK or ERROR response.
            return processResult(result, requestId, result.getProtoResult().getStatus());
        } catch (SmartAuthServerException | ProtocolErrorException | SmartAuthException e) {
            // Server and protocol exceptions are logged and collapse into an EmptyResponce with
            // ERROR status, so no Error detail reaches the client for them.
            LoggerHolder.getInstance().getLogService().log(LogService.LOG_ERROR, "Error while call smart auth server", e);
            return new EmptyResponce(requestId, ResultStatus.ERROR);
        }
    }

    @Override
    protected ABaseResponce processSuccessResult(Object serverResponse, String requestId) {
        ResetPasswordConfirmationResponse response = new ResetPasswordConfirmationResponse(requestId);
        // The cast assumes the object processResult hands back is the
        // ResetPasswordConfirmationResult from processCmd; any other type throws
        // ClassCastException here.
        response.setGeneratedPassword(((ResetPasswordConfirmationResult) serverResponse).getProtoResult().getGeneratedPassword());
        response.setResultStatus(new ResultStatus(ResultTypeEnum.OK));
        return response;
    }

    @Override
    protected ABaseResponce processErrorResult(Object serverResponse, String requestId) {
        ResetPasswordConfirmationResponse response = new ResetPasswordConfirmationResponse(requestId);

        ResetPasswordConfirmationResult result = (ResetPasswordConfirmationResult) serverResponse;
        ResetPasswordConfirmationResponse.Error error = valueOf(result);

        response.setError(error);
        response.setResultStatus(new ResultStatus(ResultTypeEnum.ERROR));
        return response;
    }

    /**
     * Picks the set member of the proto error oneof and converts its numeric value with the
     * matching getByCode. Only the user-status and check-confirmation kinds exist for this
     * command.
     */
    private ResetPasswordConfirmationResponse.Error valueOf(ResetPasswordConfirmationResult result) {
        switch (result.getProtoResult().getErrorCase()) {
            case USERSTATUSERROR:
                SmartauthTypes.UserStatusError userStatusError = result.getProtoResult().getUserStatusError();
                return new ResetPasswordConfirmationResponse.Error(UserStatusErrorEnum.getByCode(userStatusError.getNumber()));
            case CHECKCONFIRMATIONERROR:
                SmartauthTypes.CheckConfirmationError checkConfirmationError = result.getProtoResult()
                        .getCheckConfirmationError();
                return new ResetPasswordConfirmationResponse.Error(
                    CheckConfirmationErrorEnum.getByCode(checkConfirmationError.getNumber())
                );
            // An error status with no oneof member set yields an Error whose getters all return
            // null.
            case ERROR_NOT_SET:
                return new ResetPasswordConfirmationResponse.Error();
            // Any other oneof case throws IllegalArgumentException rather than returning an Error
            // that omits the cause.
            default:
                throw new IllegalArgumentException("Can't associate proto ResetPasswordConfirmationResult.Error with pojo!");
        }
    }

}
