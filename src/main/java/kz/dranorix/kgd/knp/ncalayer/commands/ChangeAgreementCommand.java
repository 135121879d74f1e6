/*
 * Updates a user's agreements on the smart auth server by sending a signed auth agreement XML, a
 * signed sign agreement XML, or both, for one uin and type. processCmd checks that at least one
 * XML is present, makes a single updateUserAgreements call and hands the result to the inherited
 * processResult. processErrorResult, overridden from the base class, builds an ERROR
 * ChangeAgreementResponse whose typed Error comes from the proto error case. A missing-XML
 * rejection and server exceptions both end as a logged EmptyResponce with ERROR status.
 */
package kz.dranorix.kgd.knp.ncalayer.commands;

import kz.dranorix.kgd.knp.ncalayer.LoggerHolder;
import kz.dranorix.kgd.knp.ncalayer.json.ABaseError;
import kz.dranorix.kgd.knp.ncalayer.json.ResultStatus;
import kz.dranorix.kgd.knp.ncalayer.json.ResultTypeEnum;
import kz.dranorix.kgd.knp.ncalayer.json.error.enums.AgreementStatusErrorEnum;
import kz.dranorix.kgd.knp.ncalayer.json.error.enums.SignedXmlValidationErrorEnum;
import kz.dranorix.kgd.knp.ncalayer.json.error.enums.UinValidationErrorEnum;
import kz.dranorix.kgd.knp.ncalayer.json.error.enums.UserStatusErrorEnum;
import kz.dranorix.kgd.knp.ncalayer.json.responces.ABaseResponce;
import kz.dranorix.kgd.knp.ncalayer.json.responces.EmptyResponce;
import kz.dranorix.kgd.knp.ncalayer.server.SmartAuthServerAPI;
import kz.dranorix.kgd.knp.ncalayer.server.exceptions.SmartAuthException;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.common.UinInfo;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.responce.UpdateUserAgreementsResult;
import kz.dranorix.kgd.knp.ncalayer.utils.StringUtils;

import org.json.JSONObject;
import org.osgi.service.log.LogService;

import smartauth.rpc.SmartauthTypes;

/**
 * Keeps no instance state; each request creates its own SmartAuthServerAPI.
 */
public class ChangeAgreementCommand extends AbstractGrpcLocalServiceCommand {

    public static final String COMMAND = "changeAgreement";

    @Override
    protected ABaseResponce processCmd(JSONObject request, String requestId, String originUrl) {
        try {
            // optString returns an empty string for a missing key, so an absent XML reaches the
            // check below as "" instead of throwing.
            String signedAuthAgreementXml = request.optString("signedAuthAgreementXml");
            String signedSignAgreementXml = request.optString("signedSignAgreementXml");
            // With only signedSignAgreementXml supplied, the check passes and the auth value, ""
            // from optString, is still forwarded to the server unchanged.
            if(StringUtils.isEmpty(signedAuthAgreementXml) && StringUtils.isEmpty(signedSignAgreementXml)) {
                // Thrown inside the try, so the catch below logs it and returns an EmptyResponce
                // with ERROR. The value slot of the message prints the literal null.
                throw new ProtocolErrorException(String.format("Incorrect input message - properties: [%s], value: [%s], message: [%s]", "signedAuthAgreementXml, signedSignAgreementXml", null, "One of fields is required!"));
            }
            // uin and type go through getString and UinInfo.Type.valueOf, which throw
            // JSONException or IllegalArgumentException for a missing key or an unknown type.
            // Neither exception is caught here.
            UpdateUserAgreementsResult result = new SmartAuthServerAPI(originUrl)
                    .updateUserAgreements(new UinInfo(request.getString("uin"), UinInfo.Type.valueOf(request.getString("type"))),
                            signedAuthAgreementXml,
                            signedSignAgreementXml);
            // Status handling is passed to the inherited processResult as the raw result object,
            // which is why processErrorResult below has to cast it back.
            return processResult(result, requestId, result.getProtoResult().getStatus());
        } catch (SmartAuthServerException | ProtocolErrorException | SmartAuthException e) {
            LoggerHolder.getInstance().getLogService().log(LogService.LOG_ERROR, "Error while call smart auth server", e);
            return new EmptyResponce(requestId, ResultStatus.ERROR);
        }
    }

    /**
     * The cast needs an UpdateUserAgreementsResult; any other type throws ClassCastException. The
     * response is always ERROR, even when valueOf finds no error case set.
     */
    @Override
    protected ABaseResponce processErrorResult(Object serverResponse, String requestId) {
        UpdateUserAgreementsResult result = (UpdateUserAgreementsResult) serverResponse;
        ChangeAgreementResponse response = new ChangeAgreementResponse(requestId);
        ChangeAgreementResponse.Error error = ChangeAgreementResponse.Error.valueOf(result);
        response.setError(error);
        response.setResultStatus(new ResultStatus(ResultTypeEnum.ERROR));

        return response;
    }

    /**
     * JSON response for the change command; in this file error is set only by processErrorResult.
     */
    public static class ChangeAgreementResponse extends ABaseResponce {

        public ChangeAgreementResponse(String requestId) {
            super(requestId);
        }

        private Error error;

        public Error getError() {
            return error;
        }

        public void setError(Error error) {
            this.error = error;
        }

        /**
         * Extends ABaseError and has no crypto code, since this command does no local signing.
         * Each constructor fills at most one field.
         */
        public static class Error extends ABaseError {
            private UserStatusErrorEnum userStatusError;

            private UinValidationErrorEnum uinValidationError;

            private SignedXmlValidationErrorEnum signedXmlValidationError;

            private AgreementStatusErrorEnum agreementStatusError;

            /**
             * Returned for an unset proto error case, giving an Error with every field null.
             */
            public Error() {}

            public Error(UserStatusErrorEnum userStatusError) {
                this.userStatusError = userStatusError;
            }

            public Error(UinValidationErrorEnum uinValidationError) {
                this.uinValidationError = uinValidationError;
            }

            public Error(SignedXmlValidationErrorEnum signedXmlValidationError) {
                this.signedXmlValidationError = signedXmlValidationError;
            }

            public Error(AgreementStatusErrorEnum agreementStatusError) {
                this.agreementStatusError = agreementStatusError;
            }
            /**
             * Enum fields are exposed as constant names, and null reads as null.
             */
            public String getUserStatusError() {
                return userStatusError == null ? null : userStatusError.name();
            }

            /**
             * Setters parse names with the enum's valueOf, which throws IllegalArgumentException
             * for an unknown name.
             */
            public void setUserStatusError(String userStatusError) {
                this.userStatusError = userStatusError == null ? null : UserStatusErrorEnum.valueOf(userStatusError);
            }

            public String getUinValidationError() {
                return uinValidationError == null ? null : uinValidationError.name();
            }

            public void setUinValidationError(String uinValidationError) {
                this.uinValidationError = uinValidationError == null ? null : UinValidationErrorEnum.valueOf(uinValidationError);
            }

            public String getSignedXmlValidationError() {
                return signedXmlValidationError == null ? null : signedXmlValidationError.name();
            }

            public void setSignedXmlValidationError(String signedXmlValidationError) {
                this.signedXmlValidationError = signedXmlValidationError == null ? null : SignedXmlValidationErrorEnum.valueOf(signedXmlValidationError);
            }

            public String getAgreementStatusError() {
                return agreementStatusError == null ? null : agreementStatusError.name();
            }

            public void setAgreementStatusError(String agreementStatusError) {
                this.agreementStatusError = agreementStatusError == null ? null : AgreementStatusErrorEnum.valueOf(agreementStatusError);
            }

            /**
             * Maps each of the four listed proto error cases to its local enum through getByCode
             * on the proto number.
             */
            private static Error valueOf(UpdateUserAgreementsResult result) {
                Error error = new Error();
                switch (result.getProtoResult().getErrorCase()) {
                    case USERSTATUSERROR: {
                        SmartauthTypes.UserStatusError userStatusError = result.getProtoResult().getUserStatusError();
                        return new Error(UserStatusErrorEnum.getByCode(userStatusError.getNumber()));
                    }
                    case SIGNEDXMLVALIDATIONERROR: {
                        SmartauthTypes.SignedXmlValidationError signedXmlValidationError = result.getProtoResult().getSignedXmlValidationError();
                        return new Error(SignedXmlValidationErrorEnum.getByCode(signedXmlValidationError.getNumber()));
                    }
                    case UINVALIDATIONERROR: {
                        SmartauthTypes.UinValidationError uinValidationError = result.getProtoResult().getUinValidationError();
                        return new Error(UinValidationErrorEnum.getByCode(uinValidationError.getNumber()));
                    }
                    case AGREEMENTSTATUSERROR: {
                        SmartauthTypes.AgreementStatusError agreementStatusError = result.getProtoResult().getAgreementStatusError();
                        return new Error(AgreementStatusErrorEnum.getByCode(agreementStatusError.getNumber()));
                    }
                    case ERROR_NOT_SET: {
                        return error;
                    }
                }
                // Any other error case throws this unchecked exception, which processCmd's catch
                // does not cover.
                throw new IllegalArgumentException("Can't associate proto UpdateUserAgreementsResult.Error with pojo!");
            }
        }

    }
}
