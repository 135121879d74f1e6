/*
 * Handles the follow-up step that confirms a change of confirmation type: it sends the operation
 * id and code from the request to the SmartAuth server and turns the answer into a response.
 * processCmd passes the raw protobuf result and its status to the inherited processResult. The
 * processErrorResult override maps the result's error case to a check-confirmation error. Server
 * and protocol exceptions are logged and answered with an empty ERROR response.
 */
package kz.dranorix.kgd.knp.ncalayer.commands;

import kz.dranorix.kgd.knp.ncalayer.LoggerHolder;
import kz.dranorix.kgd.knp.ncalayer.json.ABaseError;
import kz.dranorix.kgd.knp.ncalayer.json.ResultStatus;
import kz.dranorix.kgd.knp.ncalayer.json.error.enums.CheckConfirmationErrorEnum;
import kz.dranorix.kgd.knp.ncalayer.json.responces.ABaseResponce;
import kz.dranorix.kgd.knp.ncalayer.json.responces.EmptyResponce;
import kz.dranorix.kgd.knp.ncalayer.server.SmartAuthServerAPI;
import kz.dranorix.kgd.knp.ncalayer.server.exceptions.SmartAuthException;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.responce.UpdateConfirmationsSettingConfirmationResult;

import org.json.JSONObject;
import org.osgi.service.log.LogService;

import smartauth.rpc.SmartauthTypes;

public class UpdateConfirmationsSettingConfirmationCommand extends AbstractGrpcLocalServiceCommand {
    public static final String COMMAND = "confirmChangeConfirmationType";

    /**
     * Response for this command, carrying only an optional Error.
     */
    public static class UpdateConfirmationsSettingConfirmationResponse extends ABaseResponce {
        private Error error;

        public UpdateConfirmationsSettingConfirmationResponse(String requestId) {
            super(requestId);
        }

        public Error getError() {
            return error;
        }

        public void setError(Error error) {
            this.error = error;
        }

        /**
         * Holds a single check-confirmation category. The getter returns the constant name or
         * null, and the setter parses a name with valueOf, throwing IllegalArgumentException for
         * an unknown name.
         */
        public static class Error extends ABaseError {
            private CheckConfirmationErrorEnum checkConfirmationError;

            public Error() {
            }

            public Error(CheckConfirmationErrorEnum checkConfirmationError) {
                this.checkConfirmationError = checkConfirmationError;
            }

            public String getCheckConfirmationError() {
                return checkConfirmationError == null ? null : checkConfirmationError.name();
            }

            public void setCheckConfirmationError(String checkConfirmationError) {
                this.checkConfirmationError = checkConfirmationError == null ? null : CheckConfirmationErrorEnum.valueOf(checkConfirmationError);
            }
        }
    }

    @Override
    protected ABaseResponce processCmd(JSONObject request, String requestId, String originUrl) {
        try {
            // "operationId" and "code" are read with getString, which throws JSONException when a
            // key is absent. That exception is not caught here.
            UpdateConfirmationsSettingConfirmationResult result = new SmartAuthServerAPI(originUrl)
                .updateConfirmationsSettingConfirmation(
                    request.getString("operationId"),
                    request.getString("code")
                );
            // The proto itself, rather than its wrapper, is handed over, and processErrorResult's
            // cast depends on that choice, so changing one requires changing the other.
            return processResult(result.getProtoResult(), requestId, result.getProtoResult().getStatus());
        } catch (SmartAuthServerException | ProtocolErrorException | SmartAuthException e) {
            // After logging, control falls through to the empty ERROR response, with no typed
            // error attached.
            LoggerHolder.getInstance().getLogService().log(LogService.LOG_ERROR, "Error while call smart auth server", e);
        }
        return new EmptyResponce(requestId, ResultStatus.ERROR);
    }

    @Override
    protected ABaseResponce processErrorResult(Object serverResponse, String requestId) {
        // Only the error is filled here; nothing in this method sets a result status on the
        // response.
        UpdateConfirmationsSettingConfirmationResponse response = new UpdateConfirmationsSettingConfirmationResponse(requestId);
        // The cast expects the raw protobuf result, which processCmd passes to processResult
        // instead of the UpdateConfirmationsSettingConfirmationResult wrapper.
        SmartauthTypes.UpdateConfirmationsSettingConfirmationResult result = (SmartauthTypes.UpdateConfirmationsSettingConfirmationResult) serverResponse;
        UpdateConfirmationsSettingConfirmationResponse.Error error = valueOf(result);
        response.setError(error);
        return response;
    }

    /**
     * CHECKCONFIRMATIONERROR is converted through the numeric value of the proto enum and
     * CheckConfirmationErrorEnum.getByCode. ERROR_NOT_SET gives an Error whose field stays null,
     * and any other error case throws IllegalArgumentException.
     */
    private UpdateConfirmationsSettingConfirmationResponse.Error valueOf(SmartauthTypes.UpdateConfirmationsSettingConfirmationResult result) {
        switch (result.getErrorCase()) {
            case CHECKCONFIRMATIONERROR: {
                SmartauthTypes.CheckConfirmationError checkConfirmationError = result.getCheckConfirmationError();
                return new UpdateConfirmationsSettingConfirmationResponse.Error(CheckConfirmationErrorEnum.getByCode(checkConfirmationError.getNumber()));
            }
            case ERROR_NOT_SET: {
                return new UpdateConfirmationsSettingConfirmationResponse.Error();
            }
        }
        throw new IllegalArgumentException("Can't associate proto UpdateConfirmationsSettingConfirmationResult.Error with pojo!");
    }
}
