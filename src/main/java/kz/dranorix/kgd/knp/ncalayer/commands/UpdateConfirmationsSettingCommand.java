/*
 * Handles a request to change how a user receives confirmations: it checks the requested address
 * against the chosen method, asks the SmartAuth server to update the setting, and turns the
 * server's answer into a response. processCmd validates first and returns early with a
 * sending-confirmation error when an e-mail or phone address is malformed. For SMS it also
 * rewrites the request's address, and the server call reads the address afterwards. The wrapper
 * result and its proto status go to the inherited processResult, and the overrides
 * processSuccessResult and processErrorResult build a response carrying either sent-confirmation
 * data or one typed error. Server and protocol exceptions are logged and answered with an empty
 * ERROR response.
 */
package kz.dranorix.kgd.knp.ncalayer.commands;

import kz.dranorix.kgd.knp.ncalayer.LoggerHolder;
import kz.dranorix.kgd.knp.ncalayer.json.ABaseError;
import kz.dranorix.kgd.knp.ncalayer.json.ConfirmationMethodEnum;
import kz.dranorix.kgd.knp.ncalayer.json.ResultStatus;
import kz.dranorix.kgd.knp.ncalayer.json.ResultTypeEnum;
import kz.dranorix.kgd.knp.ncalayer.json.SentConfirmationData;
import kz.dranorix.kgd.knp.ncalayer.json.error.enums.AccountErrorEnum;
import kz.dranorix.kgd.knp.ncalayer.json.error.enums.AgreementStatusErrorEnum;
import kz.dranorix.kgd.knp.ncalayer.json.error.enums.AuthErrorEnum;
import kz.dranorix.kgd.knp.ncalayer.json.error.enums.SendingConfirmationErrorEnum;
import kz.dranorix.kgd.knp.ncalayer.json.error.enums.UinValidationErrorEnum;
import kz.dranorix.kgd.knp.ncalayer.json.error.enums.UserStatusErrorEnum;
import kz.dranorix.kgd.knp.ncalayer.json.responces.ABaseResponce;
import kz.dranorix.kgd.knp.ncalayer.json.responces.EmptyResponce;
import kz.dranorix.kgd.knp.ncalayer.server.SmartAuthServerAPI;
import kz.dranorix.kgd.knp.ncalayer.server.exceptions.SmartAuthException;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.common.UinInfo;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.responce.UpdateConfirmationsSettingResult;
import kz.dranorix.kgd.knp.ncalayer.utils.EmailUtils;
import kz.dranorix.kgd.knp.ncalayer.utils.PhoneUtils;

import org.json.JSONObject;
import org.osgi.service.log.LogService;

import smartauth.rpc.SmartauthTypes;

public class UpdateConfirmationsSettingCommand extends AbstractGrpcLocalServiceCommand{
    public static final String COMMAND = "changeConfirmationType";

    /**
     * Response returned for this command; the success path fills only sentConfirmationData and the
     * error paths fill only error, so the other field stays null.
     */
    public static class UpdateConfirmationsSettingResponse extends ABaseResponce {
        private SentConfirmationData sentConfirmationData;
        private Error error;

        public UpdateConfirmationsSettingResponse(String requestId) {
            super(requestId);
        }

        public SentConfirmationData getSentConfirmationData() {
            return sentConfirmationData;
        }

        public void setSentConfirmationData(SentConfirmationData sentConfirmationData) {
            this.sentConfirmationData = sentConfirmationData;
        }

        public void setError(Error error) {
            this.error = error;
        }

        public Error getError() {
            return error;
        }

        /**
         * Each typed constructor fills exactly one category and leaves the rest null; the
         * no-argument constructor leaves all of them null. Getters expose the enum constant name
         * as a string, or null when unset. Setters parse the name back with the enum's valueOf, so
         * null clears the field and any string that is not a constant name throws
         * IllegalArgumentException.
         */
        public static class Error extends ABaseError {
            private AuthErrorEnum authError;
            private SendingConfirmationErrorEnum sendingConfirmationError;
            private UserStatusErrorEnum userStatusError;
            private AgreementStatusErrorEnum agreementStatusError;
            private UinValidationErrorEnum uinValidationError;
            private AccountErrorEnum accountError;

            public Error() {
            }

            public Error(AuthErrorEnum authError) {
                this.authError = authError;
            }

            public Error(SendingConfirmationErrorEnum sendingConfirmationError) {
                this.sendingConfirmationError = sendingConfirmationError;
            }

            public Error(UserStatusErrorEnum userStatusError) {
                this.userStatusError = userStatusError;
            }

            public Error(AgreementStatusErrorEnum agreementStatusError) {
                this.agreementStatusError = agreementStatusError;
            }

            public Error(UinValidationErrorEnum uinValidationError) {
                this.uinValidationError = uinValidationError;
            }

            public Error(AccountErrorEnum accountError) {
                this.accountError = accountError;
            }

            public String getAuthError() {
                return authError == null ? null : authError.name();
            }

            public void setAuthError(String authError) {
                this.authError = authError == null ? null : AuthErrorEnum.valueOf(authError);
            }

            public String getSendingConfirmationError() {
                return sendingConfirmationError == null ? null : sendingConfirmationError.name();
            }

            public void setSendingConfirmationError(String sendingConfirmationError) {
                this.sendingConfirmationError = sendingConfirmationError == null ? null : SendingConfirmationErrorEnum.valueOf(sendingConfirmationError);
            }

            public String getUserStatusError() {
                return userStatusError == null ? null : userStatusError.name();
            }

            public void setUserStatusError(String userStatusError) {
                this.userStatusError = userStatusError == null ? null : UserStatusErrorEnum.valueOf(userStatusError);
            }

            public String getAgreementStatusError() {
                return agreementStatusError == null ? null : agreementStatusError.name();
            }

            public void setAgreementStatusError(String agreementStatusError) {
                this.agreementStatusError = agreementStatusError == null ? null : AgreementStatusErrorEnum.valueOf(agreementStatusError);
            }

            public String getUinValidationError() {
                return uinValidationError == null ? null : uinValidationError.name();
            }

            public void setUinValidationError(String uinValidationError) {
                this.uinValidationError = uinValidationError == null ? null : UinValidationErrorEnum.valueOf(uinValidationError);
            }

            public String getAccountError() {
                return accountError == null ? null : accountError.name();
            }

            public void setAccountError(String accountError) {
                this.accountError = accountError == null ? null : AccountErrorEnum.valueOf(accountError);
            }
        }
    }

    @Override
    protected ABaseResponce processCmd(JSONObject request, String requestId, String originUrl) {
        // The response is created before validation so that isConfirmationAddressValid can record
        // its error and status directly on it.
        UpdateConfirmationsSettingResponse response = new UpdateConfirmationsSettingResponse(requestId);
        // Validation must run before the server call. For SMS it replaces "address" in the
        // request, and the getString("address") below then reads that replaced value.
        if(!isConfirmationAddressValid(request, response)){
            return response;
        }

        try {
            // The fields uin, type, password, address, confirmationLanguage and method are read
            // with getString and getEnum. These throw JSONException when a key is absent or an
            // enum value does not match a constant. That exception is not in the catch list below,
            // so it propagates out of processCmd.
            UpdateConfirmationsSettingResult result = new SmartAuthServerAPI(originUrl)
                .updateConfirmationsSetting(
                    new UinInfo(
                        request.getString("uin"),
                        request.getEnum(UinInfo.Type.class, "type")
                    ),
                    request.getString("password"),
                    request.getString("address"),
                    request.getString("confirmationLanguage"),
                    confirmationMethodToProto(request.getEnum(ConfirmationMethodEnum.class, "method"))
                );
            // The wrapper result, not the proto inside it, is what goes to processResult, and the
            // casts in processSuccessResult and processErrorResult expect this wrapper type.
            return processResult(result, requestId, result.getProtoResult().getStatus());
        } catch (SmartAuthServerException | ProtocolErrorException | SmartAuthException e) {
            // After logging, control falls through to the empty ERROR response, so these failures
            // carry no typed error.
            LoggerHolder.getInstance().getLogService().log(LogService.LOG_ERROR, "Error while call smart auth server", e);
        }
        return new EmptyResponce(requestId, ResultStatus.ERROR);
    }

    /**
     * Returns true without checking the address for any method other than MAIL and SMS. On an
     * invalid address it sets an ERROR status and the matching SENDING_CONFIRMATION error on the
     * response, then returns false. For a valid SMS number it also mutates the shared request
     * object.
     */
    private boolean isConfirmationAddressValid(JSONObject request, UpdateConfirmationsSettingResponse response){
        String address = request.getString("address");
        ConfirmationMethodEnum confirmationMethod = request.getEnum(ConfirmationMethodEnum.class, "method");

        if(confirmationMethod == ConfirmationMethodEnum.MAIL) {
            if(!EmailUtils.isValid(address)){
                response.setError(new UpdateConfirmationsSettingResponse.Error(SendingConfirmationErrorEnum.SENDING_CONFIRMATION_ILLEGAL_MAIL_FORMAT));
                response.setResultStatus(new ResultStatus(ResultTypeEnum.ERROR));
                return false;
            }
        }
        else if(confirmationMethod == ConfirmationMethodEnum.SMS){
            if(!PhoneUtils.isValid(address)){
                response.setError(new UpdateConfirmationsSettingResponse.Error(SendingConfirmationErrorEnum.SENDING_CONFIRMATION_ILLEGAL_PHONE_FORMAT));
                response.setResultStatus(new ResultStatus(ResultTypeEnum.ERROR));
                return false;
            }
            //заменяем адрес на адрес очищенный от разделителей
            request.put("address", PhoneUtils.removeDelimeters(address));
        }
        return true;
    }

    @Override
    protected ABaseResponce processSuccessResult(Object serverResponse, String requestId) {
        UpdateConfirmationsSettingResponse response = new UpdateConfirmationsSettingResponse(requestId);
        UpdateConfirmationsSettingResult result = (UpdateConfirmationsSettingResult) serverResponse;
        SmartauthTypes.SentConfirmationData protoScd = result.getProtoResult().getSentConfirmationData();
        SentConfirmationData scd = new SentConfirmationData(
            protoScd.getOperationId(),
            confirmationMethodFromProto(protoScd.getUsedMethod())
        );
        response.setSentConfirmationData(scd);
        response.setResultStatus(new ResultStatus(ResultTypeEnum.OK));
        return response;
    }

    @Override
    protected ABaseResponce processErrorResult(Object serverResponse, String requestId) {
        UpdateConfirmationsSettingResponse response = new UpdateConfirmationsSettingResponse(requestId);
        UpdateConfirmationsSettingResult result = (UpdateConfirmationsSettingResult) serverResponse;
        UpdateConfirmationsSettingResponse.Error error = valueOf(result);
        response.setError(error);
        response.setResultStatus(new ResultStatus(ResultTypeEnum.ERROR));
        return response;
    }

    /**
     * Switches on the proto's error oneof. Each listed case takes the proto enum's numeric value
     * and converts it with the matching getByCode, so the response carries exactly one error
     * category.
     */
    private UpdateConfirmationsSettingResponse.Error valueOf(UpdateConfirmationsSettingResult result) {
        switch (result.getProtoResult().getErrorCase()) {
            case AUTHERROR: {
                SmartauthTypes.AuthError authError = result.getProtoResult().getAuthError();
                return new UpdateConfirmationsSettingResponse.Error(AuthErrorEnum.getByCode(authError.getNumber()));
            }
            case SENDINGCONFIRMATIONERROR: {
                SmartauthTypes.SendingConfirmationError sendingConfirmationError = result.getProtoResult().getSendingConfirmationError();
                return new UpdateConfirmationsSettingResponse.Error(SendingConfirmationErrorEnum.getByCode(sendingConfirmationError.getNumber()));
            }
            case USERSTATUSERROR: {
                SmartauthTypes.UserStatusError userStatusError = result.getProtoResult().getUserStatusError();
                return new UpdateConfirmationsSettingResponse.Error(UserStatusErrorEnum.getByCode(userStatusError.getNumber()));
            }
            case AUTHAGREEMENTSTATUSERROR: {
                SmartauthTypes.AgreementStatusError agreementStatusError = result.getProtoResult().getAuthAgreementStatusError();
                return new UpdateConfirmationsSettingResponse.Error(AgreementStatusErrorEnum.getByCode(agreementStatusError.getNumber()));
            }
            case UINVALIDATIONERROR: {
                SmartauthTypes.UinValidationError uinValidationError = result.getProtoResult().getUinValidationError();
                return new UpdateConfirmationsSettingResponse.Error(UinValidationErrorEnum.getByCode(uinValidationError.getNumber()));
            }
            // With no error case set, an empty Error is still returned, so an error response never
            // has a null error object on this path.
            case ERROR_NOT_SET: {
                return new UpdateConfirmationsSettingResponse.Error();
            }
        }
        // Reached for any error case the proto defines that is not listed in the switch above.
        throw new IllegalArgumentException("Can't associate proto SetPhoneResult.Error with pojo!");
    }
}
