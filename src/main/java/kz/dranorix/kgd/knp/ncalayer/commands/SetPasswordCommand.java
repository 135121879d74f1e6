/*
 * Handles the changePassword command, sending the UIN, its type, the current and new passwords and
 * a confirmation language to the SmartAuth server. processCmd calls SmartAuthServerAPI.setPassword
 * and hands the SetPasswordResult and its proto status to the inherited processResult.
 * processSuccessResult wraps the operation id and used confirmation method into a
 * SetPasswordResponse. processErrorResult uses valueOf to map the proto error oneof to one of
 * seven error kinds in SetPasswordResponse.Error, including a NewPasswordValidationErrorEnum
 * defined here. Server or protocol exceptions are logged and answered with an EmptyResponce with
 * ERROR status.
 */
package kz.dranorix.kgd.knp.ncalayer.commands;

import kz.dranorix.kgd.knp.ncalayer.LoggerHolder;
import kz.dranorix.kgd.knp.ncalayer.json.ABaseError;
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
import kz.dranorix.kgd.knp.ncalayer.server.model.json.responce.SetPasswordResult;

import org.json.JSONObject;
import org.osgi.service.log.LogService;

import smartauth.rpc.SmartauthTypes;

public class SetPasswordCommand extends AbstractGrpcLocalServiceCommand {

    public static final String COMMAND = "changePassword";

    /**
     * On success only sentConfirmationData is filled in, and on a server-reported failure only
     * error is; this class is final, unlike the response classes of the reset commands.
     */
    public static final class SetPasswordResponse extends ABaseResponce {

        private SentConfirmationData sentConfirmationData;
        private Error error;

        public SetPasswordResponse(String requestId) {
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
         * Seven nullable enum fields, one per error kind the server can report for this command.
         * Each single-argument constructor sets just one, so an Error built by valueOf carries at
         * most one kind. The string getters return constant names or null, and the setters parse
         * names with Enum.valueOf, which throws IllegalArgumentException on an unknown name.
         */
        public static class Error extends ABaseError {
            private AuthErrorEnum authError;
            private NewPasswordValidationErrorEnum newPasswordValidationError;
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

            public Error(NewPasswordValidationErrorEnum newPasswordValidationError) {
                this.newPasswordValidationError = newPasswordValidationError;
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

            public String getNewPasswordValidationError() {
                return newPasswordValidationError == null ? null : newPasswordValidationError.name();
            }

            /**
             * An exact constant name is required: "PASSWORD_TOO_SHORT" is accepted and anything
             * else throws, while null clears the field.
             */
            public void setNewPasswordValidationError(String newPasswordValidationError) {
                this.newPasswordValidationError = (newPasswordValidationError == null)
                    ? null : NewPasswordValidationErrorEnum.valueOf(newPasswordValidationError);
            }

            public String getSendingConfirmationError() {
                return sendingConfirmationError == null ? null : sendingConfirmationError.name();
            }

            public void setSendingConfirmationError(String sendingConfirmationError) {
                this.sendingConfirmationError = (sendingConfirmationError == null)
                    ? null : SendingConfirmationErrorEnum.valueOf(sendingConfirmationError);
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

            public String getAccountError() {
                return accountError == null ? null : accountError.name();
            }

            public void setAccountError(String accountError) {
                this.accountError = accountError == null ? null : AccountErrorEnum.valueOf(accountError);
            }

            /**
             * Local mapping for new-password validation failures, tied to the proto value by an
             * explicit code rather than by ordinal.
             */
            public enum NewPasswordValidationErrorEnum {
                /**
                 * Code 1 is what getByCode matches against the proto enum's number.
                 */
                PASSWORD_TOO_SHORT(1);

                private final int code;

                NewPasswordValidationErrorEnum(int i) {
                    this.code = i;
                }

                /**
                 * Scans every constant for an equal code. For example, 1 returns
                 * PASSWORD_TOO_SHORT, while 0 or 2 match nothing and throw
                 * IllegalArgumentException naming the class and the code.
                 */
                public static NewPasswordValidationErrorEnum getByCode(int code) {
                    for (NewPasswordValidationErrorEnum value : NewPasswordValidationErrorEnum.values()) {
                        if (value.code == code) {
                            return value;
                        }
                    }
                    throw new IllegalArgumentException("No enum constant in "
                        + NewPasswordValidationErrorEnum.class.getCanonicalName()
                        + " with code "
                        + code);
                }
            }
        }
    }

    @Override
    protected ABaseResponce processCmd(JSONObject request, String requestId, String originUrl) {
        try {
            // Both the current password and newPassword are sent in one call. getString and
            // getEnum throw JSONException when a key is missing or when type is not a UinInfo.Type
            // name, and that exception is not caught below.
            SetPasswordResult result = new SmartAuthServerAPI(originUrl).setPassword(
                new UinInfo(request.getString("uin"), request.getEnum(UinInfo.Type.class, "type")),
                request.getString("password"),
                request.getString("newPassword"),
                request.getString("confirmationLanguage")
            );
            // The proto status goes along with the result so processResult can choose between the
            // success and error overrides' outputs.
            return processResult(result, requestId, result.getProtoResult().getStatus());
        } catch (SmartAuthServerException | ProtocolErrorException | SmartAuthException e) {
            // Only these three exception types are caught; they are logged and replaced by an
            // EmptyResponce with ERROR status and no Error detail.
            LoggerHolder.getInstance().getLogService().log(LogService.LOG_ERROR, "Error while call smart auth server", e);
            return new EmptyResponce(requestId, ResultStatus.ERROR);
        }
    }

    @Override
    public ABaseResponce processSuccessResult(Object serverResponse, String requestId) {
        // The cast assumes processResult passes back the SetPasswordResult from processCmd;
        // anything else throws ClassCastException.
        SetPasswordResult result = (SetPasswordResult) serverResponse;

        SetPasswordResponse response = new SetPasswordResponse(requestId);

        SmartauthTypes.SentConfirmationData protoScd = result.getProtoResult().getSentConfirmationData();
        // Built through the two-argument SentConfirmationData constructor with the converted
        // method itself, whereas ResetPasswordCommand sets the method's name through a setter.
        response.setSentConfirmationData(
            new SentConfirmationData(protoScd.getOperationId(),
                confirmationMethodFromProto(protoScd.getUsedMethod()))
        );
        response.setResultStatus(new ResultStatus(ResultTypeEnum.OK));
        return response;
    }

    @Override
    protected ABaseResponce processErrorResult(Object serverResponse, String requestId) {
        SetPasswordResponse response = new SetPasswordResponse(requestId);

        SetPasswordResult result = (SetPasswordResult) serverResponse;
        SetPasswordResponse.Error error = valueOf(result);

        response.setError(error);
        response.setResultStatus(new ResultStatus(ResultTypeEnum.ERROR));
        return response;
    }

    /**
     * Dispatches on the set member of the proto error oneof and converts its proto enum number
     * with the matching getByCode. Every case except ERROR_NOT_SET returns a freshly built
     * single-kind Error.
     */
    private SetPasswordResponse.Error valueOf(SetPasswordResult result) {
        // This empty Error is returned only for ERROR_NOT_SET; every other case returns its own
        // instance.
        SetPasswordResponse.Error error = new SetPasswordResponse.Error();
        switch (result.getProtoResult().getErrorCase()) {
            case AUTHERROR:
                SmartauthTypes.AuthError authError = result.getProtoResult().getAuthError();
                return new SetPasswordResponse.Error(AuthErrorEnum.getByCode(authError.getNumber()));
            case NEWPASSWORDVALIDATIONERROR:
                SmartauthTypes.NewPasswordValidationError newPasswordValidationError = result.getProtoResult()
                        .getNewPasswordValidationError();
                // The nested NewPasswordValidationErrorEnum is used here, so a proto number other
                // than 1 throws IllegalArgumentException out of this method.
                return new SetPasswordResponse.Error(
                    SetPasswordResponse.Error.NewPasswordValidationErrorEnum.getByCode(newPasswordValidationError.getNumber())
                );
            case SENDINGCONFIRMATIONERROR:
                SmartauthTypes.SendingConfirmationError sendingConfirmationError = result.getProtoResult()
                        .getSendingConfirmationError();
                return new SetPasswordResponse.Error(
                    SendingConfirmationErrorEnum.getByCode(sendingConfirmationError.getNumber())
                );
            case USERSTATUSERROR:
                SmartauthTypes.UserStatusError userStatusError = result.getProtoResult().getUserStatusError();
                return new SetPasswordResponse.Error(UserStatusErrorEnum.getByCode(userStatusError.getNumber()));
            case AUTHAGREEMENTSTATUSERROR:
                SmartauthTypes.AgreementStatusError agreementStatusError = result.getProtoResult()
                        .getAuthAgreementStatusError();
                return new SetPasswordResponse.Error(
                    AgreementStatusErrorEnum.getByCode(agreementStatusError.getNumber())
                );
            case UINVALIDATIONERROR:
                SmartauthTypes.UinValidationError uinValidationError = result.getProtoResult().getUinValidationError();
                return new SetPasswordResponse.Error(
                    UinValidationErrorEnum.getByCode(uinValidationError.getNumber())
                );
            // An error status with no oneof member set produces an Error whose seven getters all
            // return null.
            case ERROR_NOT_SET:
                return error;
            // Any oneof case not handled above throws IllegalArgumentException instead of yielding
            // an Error without a cause.
            default:
                throw new IllegalArgumentException("Can't associate proto SetPasswordResult.Error with pojo!");
        }
    }

}
