/*
 * Answers the "accountStatus" command by asking the SmartAuth server for a user's status by UIN
 * and turning the protobuf reply into a CheckAccountStatusResponse. processCmd builds a UinInfo
 * from the request's "uin" and "type" strings, calls the server for the page's origin URL, and
 * passes the result and its proto status to the inherited processResult. This class supplies both
 * branches of that step: processSuccessResult maps registration status, agreement statuses and
 * their dates, RNN and IIN/BIN, and processErrorResult attaches an Error carrying the UIN
 * validation code. Server and protocol exceptions are logged and turned into an empty ERROR
 * response.
 */
package kz.dranorix.kgd.knp.ncalayer.commands;

import kz.dranorix.kgd.knp.ncalayer.LoggerHolder;
import kz.dranorix.kgd.knp.ncalayer.json.ABaseError;
import kz.dranorix.kgd.knp.ncalayer.json.CheckAccountStatusResponse;
import kz.dranorix.kgd.knp.ncalayer.json.ResultStatus;
import kz.dranorix.kgd.knp.ncalayer.json.ResultTypeEnum;
import kz.dranorix.kgd.knp.ncalayer.json.error.enums.UinValidationErrorEnum;
import kz.dranorix.kgd.knp.ncalayer.json.responces.ABaseResponce;
import kz.dranorix.kgd.knp.ncalayer.json.responces.EmptyResponce;
import kz.dranorix.kgd.knp.ncalayer.server.SmartAuthServerAPI;
import kz.dranorix.kgd.knp.ncalayer.server.exceptions.SmartAuthException;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.common.UinInfo;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.responce.GetUserStatusResult;

import org.json.JSONObject;
import org.osgi.service.log.LogService;

import smartauth.rpc.SmartauthTypes;

public class CheckAccountStatusCommand extends AbstractGrpcLocalServiceCommand {

    public static final String COMMAND = "accountStatus";

    /**
     * Error payload for a failed status check; it keeps the enum internally but its getter and
     * setter work with the constant's name string. A null maps to null both ways, and the setter's
     * valueOf throws IllegalArgumentException for a name that matches no constant.
     */
    public static class Error extends ABaseError {
        private UinValidationErrorEnum uinValidationError;

        public Error(UinValidationErrorEnum uinValidationError) {
            this.uinValidationError = uinValidationError;
        }

        public String getUinValidationError() {
            return uinValidationError == null ? null : uinValidationError.name();
        }

        public void setUinValidationError(String uinValidationError) {
            this.uinValidationError = uinValidationError == null ? null : UinValidationErrorEnum.valueOf(uinValidationError);
        }
    }

    @Override
    protected ABaseResponce processCmd(JSONObject request, String requestId, String originUrl) {
        try {
            // A new SmartAuthServerAPI is built for each call from originUrl. A missing "uin" or
            // "type" key makes getString throw JSONException, and a type string that matches no
            // UinInfo.Type constant makes valueOf throw IllegalArgumentException; neither is
            // caught here.
            GetUserStatusResult result = new SmartAuthServerAPI(originUrl)
                    .getUserStatus(new UinInfo(
                            request.getString("uin"),
                            UinInfo.Type.valueOf(request.getString("type"))
                    ));

            return processResult(result, requestId, result.getProtoResult().getStatus());
        } catch (SmartAuthServerException | ProtocolErrorException | SmartAuthException e) {
            LoggerHolder.getInstance().getLogService().log(LogService.LOG_ERROR, "Error while call smart auth server", e);
            return new EmptyResponce(requestId, ResultStatus.ERROR);
        }
    }

    @Override
    protected ABaseResponce processSuccessResult(Object serverResponse, String requestId) {
        CheckAccountStatusResponse checkAccountStatusResponse = convertProto2Pojo((GetUserStatusResult) serverResponse, requestId);
        checkAccountStatusResponse.setResultStatus(new ResultStatus(ResultTypeEnum.OK));
        return checkAccountStatusResponse;
    }

    @Override
    protected ABaseResponce processErrorResult(Object serverResponse, String requestId) {
        GetUserStatusResult result = (GetUserStatusResult) serverResponse;
        // On the error path the registration and agreement fields stay null, and only the error
        // object is filled in.
        CheckAccountStatusResponse response = new CheckAccountStatusResponse(requestId, null, null, null);
        // valueOf returns null when the proto has no error case set, so the response can carry an
        // error status with a null error.
        Error error = valueOf(result);
        response.setError(error);
        return response;
    }

    /**
     * Optional proto fields are read only after their hasX check, so an absent status or date
     * becomes null rather than the proto default. RNN and IIN/BIN are read without a presence
     * check and take whatever the proto getter returns.
     */
    protected CheckAccountStatusResponse convertProto2Pojo(GetUserStatusResult result, String requestId) {
        CheckAccountStatusResponse response = new CheckAccountStatusResponse(
                requestId,
                userRegistrationStatusFromProto(result.getProtoResult().getUserRegistrationStatus()),
                result.getProtoResult().hasAuthAgreementStatus()
                        ? agreementStatusFromProto(result.getProtoResult().getAuthAgreementStatus()) : null,
                result.getProtoResult().hasSignAgreementStatus()
                        ? agreementStatusFromProto(result.getProtoResult().getSignAgreementStatus()) : null
        );
        response.setAuthAgreementSignedFrom(
                result.getProtoResult().hasAuthAgreementSignedFrom()
                        ? result.getProtoResult().getAuthAgreementSignedFrom() : null
        );
        response.setAuthAgreementSignedTo(
                result.getProtoResult().hasAuthAgreementSignedTo()
                        ? result.getProtoResult().getAuthAgreementSignedTo() : null
        );
        response.setSignAgreementSignedFrom(
                result.getProtoResult().hasSignAgreementSignedFrom()
                        ? result.getProtoResult().getSignAgreementSignedFrom() : null
        );
        response.setSignAgreementSignedTo(
                result.getProtoResult().hasSignAgreementSignedTo()
                        ? result.getProtoResult().getSignAgreementSignedTo() : null
        );
        response.setRnn(result.getProtoResult().getRnn());
        response.setIinBin(result.getProtoResult().getIinBin());
        return response;
    }

    /**
     * Maps the proto error oneof to the JSON Error. ERROR_NOT_SET gives null, and
     * UINVALIDATIONERROR gives an Error whose enum is looked up by the proto enum's number. Any
     * other case throws IllegalArgumentException, so a new error kind added to the proto fails
     * here until it is mapped.
     */
    private Error valueOf(GetUserStatusResult result) {
        switch (result.getProtoResult().getErrorCase()) {
            case ERROR_NOT_SET:
                return null;
            case UINVALIDATIONERROR:
                SmartauthTypes.UinValidationError uinValidationError = result.getProtoResult().getUinValidationError();
                return new Error(UinValidationErrorEnum.getByCode(uinValidationError.getNumber()));
            default:
                throw new IllegalArgumentException("Can't associate proto GetUserStatusResult.Error with pojo!");
        }
    }
}
