/*
 * Completes a password change confirmation. processCmd sends the request's operationId and code to
 * the smart auth server for the caller's origin URL, then hands the raw protobuf result and its
 * status to the inherited processResult. When the error branch runs, processErrorResult uses
 * valueOf to turn the protobuf error case into a SetPasswordConfirmationResponse.Error that
 * carries a CheckConfirmationErrorEnum. Server and protocol failures are logged and become a bare
 * error response.
 */
package kz.dranorix.kgd.knp.ncalayer.commands;

import kz.dranorix.kgd.knp.ncalayer.LoggerHolder;
import kz.dranorix.kgd.knp.ncalayer.json.ABaseError;
import kz.dranorix.kgd.knp.ncalayer.json.ResultStatus;
import kz.dranorix.kgd.knp.ncalayer.json.ResultTypeEnum;
import kz.dranorix.kgd.knp.ncalayer.json.error.enums.CheckConfirmationErrorEnum;
import kz.dranorix.kgd.knp.ncalayer.json.responces.ABaseResponce;
import kz.dranorix.kgd.knp.ncalayer.json.responces.EmptyResponce;
import kz.dranorix.kgd.knp.ncalayer.server.SmartAuthServerAPI;
import kz.dranorix.kgd.knp.ncalayer.server.exceptions.SmartAuthException;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.responce.SetPasswordConfirmationResult;

import org.json.JSONObject;
import org.osgi.service.log.LogService;

import smartauth.rpc.SmartauthTypes;

public class SetPasswordConfirmationCommand extends AbstractGrpcLocalServiceCommand {

    public static final String COMMAND = "confirmChangePassword";

    /**
     * JSON response for this command; error stays null unless processErrorResult fills it.
     */
    public static class SetPasswordConfirmationResponse extends ABaseResponce {

        private Error error;

        public SetPasswordConfirmationResponse(String commandId) {
            super(commandId);
        }

        public Error getError() {
            return error;
        }

        public void setError(Error error) {
            this.error = error;
        }

        public static class Error extends ABaseError {

            /**
             * Null when the server reported no error case; serialized as the constant's name
             * rather than the enum itself.
             */
            private CheckConfirmationErrorEnum checkConfirmationError;

            public Error() {
                super();
            }

            public Error(CheckConfirmationErrorEnum checkConfirmationError) {
                this.checkConfirmationError = checkConfirmationError;
            }

            public String getCheckConfirmationError() {
                return checkConfirmationError == null ? null : this.checkConfirmationError.name();
            }

            /**
             * Enum.valueOf throws IllegalArgumentException for a string that names no
             * CheckConfirmationErrorEnum constant, so only exact constant names round-trip.
             */
            public void setCheckConfirmationError(String checkConfirmationError) {
                this.checkConfirmationError = checkConfirmationError == null ? null : CheckConfirmationErrorEnum.valueOf(checkConfirmationError);
            }
        }
    }

    @Override
    protected ABaseResponce processCmd(JSONObject request, String commandId, String originUrl) {
        try {
            // getString throws JSONException when operationId or code is missing or not a string,
            // and that exception is not among those caught below.
            SetPasswordConfirmationResult result = new SmartAuthServerAPI(originUrl).setPasswordConfirmation(request.getString("operationId"), request.getString("code"));
            // processResult gets the status next to the result; of the handlers, this class
            // overrides only processErrorResult.
            return this.processResult(result.getProtoResult(), commandId, result.getProtoResult().getStatus());
        } catch (SmartAuthServerException | ProtocolErrorException | SmartAuthException e) {
            LoggerHolder.getInstance().getLogService().log(LogService.LOG_ERROR, "Error while call smart auth server", e);
            // The exception is only logged; the caller gets an EmptyResponce with
            // ResultStatus.ERROR and no error detail.
            return new EmptyResponce(commandId, ResultStatus.ERROR);
        }
    }

    @Override
    protected ABaseResponce processErrorResult(Object result, String commandId){
        SetPasswordConfirmationResponse response = new SetPasswordConfirmationResponse(commandId);
        // processCmd hands processResult the raw protobuf result, not the wrapper used by
        // SignAgreementCommand, so this cast holds.
        SmartauthTypes.SetPasswordConfirmationResult proto_result = (SmartauthTypes.SetPasswordConfirmationResult) result;

        SetPasswordConfirmationResponse.Error error = valueOf(proto_result);

        response.setError(error);
        // Status is ERROR for every error case valueOf returns, including ERROR_NOT_SET.
        response.setResultStatus(new ResultStatus(ResultTypeEnum.ERROR));
        return response;
    }

    /**
     * CHECKCONFIRMATIONERROR becomes an Error holding the enum that getByCode finds for the
     * protobuf number. ERROR_NOT_SET becomes an Error with no field set. Any other case throws
     * IllegalArgumentException, which propagates out of processErrorResult.
     */
    private SetPasswordConfirmationResponse.Error valueOf(SmartauthTypes.SetPasswordConfirmationResult protoResult) {
        switch (protoResult.getErrorCase()) {
            case CHECKCONFIRMATIONERROR:
                SmartauthTypes.CheckConfirmationError checkConfirmationError = protoResult.getCheckConfirmationError();
                return new SetPasswordConfirmationResponse.Error( CheckConfirmationErrorEnum.getByCode(checkConfirmationError.getNumber()));
            case ERROR_NOT_SET:
                return new SetPasswordConfirmationResponse.Error();
            default:
                throw new IllegalArgumentException("Can't associate proto SetPasswordConfirmationResult.Error with pojo!");
        }
    }
}
