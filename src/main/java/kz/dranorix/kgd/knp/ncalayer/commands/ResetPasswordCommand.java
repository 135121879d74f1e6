/*
 * Handles the resetPassword command by sending a UIN, its type and a confirmation language to the
 * SmartAuth server through SmartAuthServerAPI. processCmd makes the call and passes the
 * ResetPasswordResult and its proto status to the inherited processResult. The overrides
 * processSuccessResult and processErrorResult both turn that result into a ResetPasswordResponse:
 * one fills in the sent-confirmation data, the other maps the proto error oneof to a
 * ResetPasswordResponse.Error through valueOf. Transport or protocol failures never reach these
 * overrides; they end as an EmptyResponce with ERROR status.
 */
package kz.dranorix.kgd.knp.ncalayer.commands;

import kz.dranorix.kgd.knp.ncalayer.LoggerHolder;
import kz.dranorix.kgd.knp.ncalayer.json.ABaseError;
import kz.dranorix.kgd.knp.ncalayer.json.ResultStatus;
import kz.dranorix.kgd.knp.ncalayer.json.ResultTypeEnum;
import kz.dranorix.kgd.knp.ncalayer.json.SentConfirmationData;
import kz.dranorix.kgd.knp.ncalayer.json.error.enums.AgreementStatusErrorEnum;
import kz.dranorix.kgd.knp.ncalayer.json.error.enums.SendingConfirmationErrorEnum;
import kz.dranorix.kgd.knp.ncalayer.json.error.enums.UinValidationErrorEnum;
import kz.dranorix.kgd.knp.ncalayer.json.error.enums.UserStatusErrorEnum;
import kz.dranorix.kgd.knp.ncalayer.json.responces.ABaseResponce;
import kz.dranorix.kgd.knp.ncalayer.json.responces.EmptyResponce;
import kz.dranorix.kgd.knp.ncalayer.server.SmartAuthServerAPI;
import kz.dranorix.kgd.knp.ncalayer.server.exceptions.SmartAuthException;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.common.UinInfo;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.responce.ResetPasswordResult;

import org.json.JSONObject;
import org.osgi.service.log.LogService;

import smartauth.rpc.SmartauthTypes;

public class ResetPasswordCommand extends AbstractGrpcLocalServiceCommand {

    public static final String COMMAND = "resetPassword";

    /**
     * Response body for this command: on success only sentConfirmationData is filled in and on a
     * server-reported failure only error is, so the other field stays null.
     */
    public static class ResetPasswordResponse extends ABaseResponce {

        private SentConfirmationData sentConfirmationData;
        private Error error;

        public ResetPasswordResponse(String requestId) {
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
         * Each non-default constructor sets exactly one of the four enum fields, so an Error built
         * by valueOf names at most one error kind. The no-arg constructor leaves all four null,
         * which is what ERROR_NOT_SET produces.
         */
        public static class Error extends ABaseError {
            private UserStatusErrorEnum userStatusError;
            private SendingConfirmationErrorEnum sendingConfirmationError;
            private AgreementStatusErrorEnum agreementStatusError;
            private UinValidationErrorEnum uinValidationError;

            public Error() {
            }

            public Error(UserStatusErrorEnum userStatusError) {
                this.userStatusError = userStatusError;
            }

            public Error(SendingConfirmationErrorEnum sendingConfirmationError) {
                this.sendingConfirmationError = sendingConfirmationError;
            }

            public Error(AgreementStatusErrorEnum agreementStatusError) {
                this.agreementStatusError = agreementStatusError;
            }

            public Error(UinValidationErrorEnum uinValidationError) {
                this.uinValidationError = uinValidationError;
            }

            /**
             * Enums are exposed as their constant names, and null stays null, so an unset kind
             * reads as null rather than as a default constant.
             */
            public String getUserStatusError() {
                return userStatusError == null ? null : userStatusError.name();
            }

            /**
             * Inverse of the getter: the text must match a constant name exactly, because
             * Enum.valueOf throws IllegalArgumentException for any other string, including one
             * that differs only in case.
             */
            public void setUserStatusError(String userStatusError) {
                this.userStatusError = userStatusError == null ? null : UserStatusErrorEnum.valueOf(userStatusError);
            }

            public String getSendingConfirmationError() {
                return sendingConfirmationError == null ? null : sendingConfirmationError.name();
            }

            public void setSendingConfirmationError(String sendingConfirmationError) {
                this.sendingConfirmationError = sendingConfirmationError == null
                        ? null : SendingConfirmationErrorEnum.valueOf(sendingConfirmationError);
            }

            public String getAgreementStatusError() {
                return agreementStatusError == null ? null : agreementStatusError.name();
            }

            public void setAgreementStatusError(String agreementStatusError) {
                this.agreementStatusError = agreementStatusError == null
                        ? null : AgreementStatusErrorEnum.valueOf(agreementStatusError);
            }

            public String getUinValidationError() {
                return uinValidationError == null ? null : uinValidationError.name();
            }

            public void setUinValidationError(String uinValidationError) {
                this.uinValidationError = uinValidationError == null
                        ? null : UinValidationErrorEnum.valueOf(uinValidationError);
            }
        }
    }

    @Override
    protected ABaseResponce processCmd(JSONObject request, String requestId, String originUrl) {
        try {
            // A new SmartAuthServerAPI is built for each call and bound to the caller's originUrl.
            // The uin and type keys together make the UinInfo. org.json throws JSONException when
            // a key is missing or when type is not a UinInfo.Type name, and the catch below does
            // not handle it.
            ResetPasswordResult result = new SmartAuthServerAPI(originUrl).resetPassword(
                new UinInfo(request.getString("uin"), request.getEnum(UinInfo.Type.class, "type")),
                request.getString("confirmationLanguage")
            );
            // The proto status travels with the result so processResult can tell a success from a
            // server-reported error without inspecting the result itself.
            return processResult(result, requestId, result.getProtoResult().getStatus());
        } catch (SmartAuthServerException | ProtocolErrorException | SmartAuthException e) {
            // Failures to reach or talk to the server are logged and reduced to an EmptyResponce
            // with ERROR status, so the client gets no Error detail, unlike a server-reported
            // failure.
            LoggerHolder.getInstance().getLogService().log(LogService.LOG_ERROR, "Error while call smart auth server", e);
            return new EmptyResponce(requestId, ResultStatus.ERROR);
        }
    }

    @Override
    protected ABaseResponce processSuccessResult(Object serverResponse, String requestId) {
        // The cast relies on processResult handing back the same ResetPasswordResult that
        // processCmd produced; any other type raises ClassCastException.
        ResetPasswordResult result = (ResetPasswordResult) serverResponse;
        ResetPasswordResponse response = new ResetPasswordResponse(requestId);
        SentConfirmationData sentConfirmationData = new SentConfirmationData();
        sentConfirmationData.setOperationId(result.getProtoResult().getSentConfirmationData().getOperationId());
        // The used method is stored as the name of the constant returned by the inherited
        // confirmationMethodFromProto, not as the proto value.
        sentConfirmationData.setUsedMethod(
            confirmationMethodFromProto(result.getProtoResult().getSentConfirmationData().getUsedMethod()).name()
        );
        response.setSentConfirmationData(sentConfirmationData);
        response.setResultStatus(new ResultStatus(ResultTypeEnum.OK));
        return response;
    }

    @Override
    protected ABaseResponce processErrorResult(Object serverResponse, String requestId) {
        ResetPasswordResponse response = new ResetPasswordResponse(requestId);

        ResetPasswordResult result = (ResetPasswordResult) serverResponse;
        ResetPasswordResponse.Error error = valueOf(result);

        response.setError(error);
        response.setResultStatus(new ResultStatus(ResultTypeEnum.ERROR));
        return response;
    }

    /**
     * Switches on which member of the proto error oneof is set and converts that proto enum by its
     * number through the matching getByCode. The result is an Error with that single field filled
     * in.
     */
    private ResetPasswordResponse.Error valueOf(ResetPasswordResult result) {
        switch (result.getProtoResult().getErrorCase()) {
            case USERSTATUSERROR:
                SmartauthTypes.UserStatusError userStatusError = result.getProtoResult().getUserStatusError();
                return new ResetPasswordResponse.Error(UserStatusErrorEnum.getByCode(userStatusError.getNumber()));
            case SENDINGCONFIRMATIONERROR:
                SmartauthTypes.SendingConfirmationError sendingConfirmationError = result.getProtoResult()
                        .getSendingConfirmationError();
                return new ResetPasswordResponse.Error(
                    SendingConfirmationErrorEnum.getByCode(sendingConfirmationError.getNumber())
                );
            case AUTHAGREEMENTSTATUSERROR:
                SmartauthTypes.AgreementStatusError agreementStatusError = result.getProtoResult()
                        .getAuthAgreementStatusError();
                return new ResetPasswordResponse.Error(
                    AgreementStatusErrorEnum.getByCode(agreementStatusError.getNumber())
                );
            case UINVALIDATIONERROR:
                SmartauthTypes.UinValidationError uinValidationError = result.getProtoResult().getUinValidationError();
                return new ResetPasswordResponse.Error(
                    UinValidationErrorEnum.getByCode(uinValidationError.getNumber())
                );
            // The status was an error but no oneof member was set, so the Error goes out with
            // every field null.
            case ERROR_NOT_SET:
                return new ResetPasswordResponse.Error();
            // Any oneof case not listed above, such as one this class does not model, fails loudly
            // instead of producing an empty Error.
            default:
                throw new IllegalArgumentException("Can't associate proto ResetPasswordResult.Error with pojo!");
        }
    }
}
