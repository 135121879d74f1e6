/*
 * Cancels a user agreement on the smart auth server in three steps: it asks the server for an
 * agreement XML to sign, signs that XML locally with a key from the caller's key store, and sends
 * the signed XML back as the cancel request. processCmd runs the steps in order. It stops early
 * with a CancelAgreementResponse marked ERROR when the server refuses to build the XML or when
 * signing fails. Server error cases are mapped from the proto result to a nested Error object by
 * the two valueOf factories, while signing failures map to CryptoError codes. The declared server
 * and protocol exceptions from either call become a logged EmptyResponce with ERROR status.
 */
package kz.dranorix.kgd.knp.ncalayer.commands;

import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;

import kz.dranorix.kgd.knp.ncalayer.LoggerHolder;
import kz.dranorix.kgd.knp.ncalayer.crypto.KeyStoreProblemsException;
import kz.dranorix.kgd.knp.ncalayer.crypto.SignUtils;
import kz.dranorix.kgd.knp.ncalayer.crypto.WrongKeyStorePasswordException;
import kz.dranorix.kgd.knp.ncalayer.json.CryptoError;
import kz.dranorix.kgd.knp.ncalayer.json.ResultStatus;
import kz.dranorix.kgd.knp.ncalayer.json.ResultTypeEnum;
import kz.dranorix.kgd.knp.ncalayer.json.UserAgreementTypeEnum;
import kz.dranorix.kgd.knp.ncalayer.json.error.enums.AgreementStatusErrorEnum;
import kz.dranorix.kgd.knp.ncalayer.json.error.enums.CreateAgreementXmlToSignErrorEnum;
import kz.dranorix.kgd.knp.ncalayer.json.error.enums.SignedXmlValidationErrorEnum;
import kz.dranorix.kgd.knp.ncalayer.json.error.enums.UinValidationErrorEnum;
import kz.dranorix.kgd.knp.ncalayer.json.error.enums.UserStatusErrorEnum;
import kz.dranorix.kgd.knp.ncalayer.json.responces.ABaseResponce;
import kz.dranorix.kgd.knp.ncalayer.json.responces.EmptyResponce;
import kz.dranorix.kgd.knp.ncalayer.server.SmartAuthServerAPI;
import kz.dranorix.kgd.knp.ncalayer.server.exceptions.SmartAuthException;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.common.UinInfo;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.responce.CancelAgreementResult;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.responce.CreateAgreementXmlToSignResult;

import org.json.JSONObject;
import org.osgi.service.log.LogService;

import smartauth.rpc.SmartauthTypes;

/**
 * Keeps no instance state, so each request builds its own server clients and response objects.
 */
public class CancelAgreementCommand extends AbstractGrpcLocalServiceCommand {

    public static final String COMMAND = "cancelAgreement";

    /**
     * Reads uin, type, userAgreementType, language, storagePath, alias, password and storageType
     * from the request JSON. getString and getEnum throw JSONException for a missing or invalid
     * key, and UinInfo.Type.valueOf throws IllegalArgumentException for an unknown type. Neither
     * exception is caught here, so both reach the caller instead of becoming an ERROR response.
     */
    @Override
    protected ABaseResponce processCmd(JSONObject request, String requestId, String originUrl) {
        try {
            // The same UinInfo is used for both server calls, so the XML is requested and the
            // cancel is sent for one uin and type pair.
            UinInfo uinInfo = new UinInfo(request.getString("uin"), UinInfo.Type.valueOf(request.getString("type")));
        //1. call CreateAgreementXmlToSign
            CreateAgreementXmlToSignResult result = new SmartAuthServerAPI(originUrl).createAgreementXmlToSign(
                    uinInfo,
                    userAgreementTypeToProto(request.getEnum(UserAgreementTypeEnum.class, "userAgreementType")),
                    request.getString("language"));

            // On success this response is already marked OK. The signing catches below overwrite
            // its status with ERROR, while a completed cancel discards it in favour of the step 3
            // response.
            CancelAgreementResponse response = processCreateAgreementXmlToSignResult(result, requestId, result.getProtoResult().getStatus());
            // A status other than SUCCESS means the server refused to build the XML. Signing is
            // skipped, so the key store is never opened for a request the server has already rejected.
            if (!isOkResultStatus(result.getProtoResult().getStatus())) {
                return response;
            }
        //2. sign incoming xml
            String signedXml;
            try {
                // The key store fields are read only here, after the server has produced the XML,
                // so a request missing them still makes one server call before getString throws.
                signedXml = SignUtils.signXml(result.getProtoResult().getXmlToSign(), request.getString("storagePath"),
                        request.getString("alias"), request.getString("password"), request.getString("storageType"));
            } catch(CertificateNotYetValidException | CertificateExpiredException e) {
                //certificate expired or not yet valid
                response.setResultStatus(new ResultStatus(ResultTypeEnum.ERROR));
                // Expired and not-yet-valid certificates share the single SIGN_CERT_EXPIRED code,
                // so the client cannot tell the two apart.
                response.setError(new CancelAgreementResponse.Error(CryptoError.CryptoErrorEnum.SIGN_CERT_EXPIRED));
                return response;
            } catch(KeyStoreProblemsException e) {
                response.setResultStatus(new ResultStatus(ResultTypeEnum.ERROR));
                // A KeyStoreProblemsException ends the request with KEY_STORE_ERROR before the
                // cancel call is made.
                response.setError(new CancelAgreementResponse.Error(CryptoError.CryptoErrorEnum.KEY_STORE_ERROR));
                return response;
            } catch(WrongKeyStorePasswordException e) {
                response.setResultStatus(new ResultStatus(ResultTypeEnum.ERROR));
                response.setError(new CancelAgreementResponse.Error(CryptoError.CryptoErrorEnum.STORE_WRONG_PASSWORD));
                return response;
            }
        //3. call CancelAgreement
            CancelAgreementResult cancelAgreementResult = new SmartAuthServerAPI(originUrl).cancelAgreement(uinInfo, signedXml);
            // A second SmartAuthServerAPI instance for the same origin sends the cancel, and its
            // status alone decides the final response.
            return processCancelAgreementResult(cancelAgreementResult, requestId, cancelAgreementResult.getProtoResult().getStatus());
        } catch (SmartAuthServerException | ProtocolErrorException | SmartAuthException e) {
            // Only the log keeps the cause; the client gets an EmptyResponce with no error detail,
            // unlike the typed errors carried by CancelAgreementResponse.
            LoggerHolder.getInstance().getLogService().log(LogService.LOG_ERROR, "Error while call smart auth server", e);
            return new EmptyResponce(requestId, ResultStatus.ERROR);
        }
    }

    /**
     * The inherited processFatalErrorResultStatus runs first, and the exceptions this method
     * declares can come only from that call; processCmd turns them into an EmptyResponce.
     * Otherwise a non-OK status is mapped through convertProto2Pojo, and an OK status yields a
     * bare OK response.
     */
    protected CancelAgreementResponse processCancelAgreementResult(Object serverResponse, String requestId, SmartauthTypes.ResultStatus resultStatus) throws SmartAuthServerException, ProtocolErrorException {
        processFatalErrorResultStatus(resultStatus);

        if(!isOkResultStatus(resultStatus)) {
            // The cast expects the CancelAgreementResult from step 3; any other type throws
            // ClassCastException.
            return convertProto2Pojo((CancelAgreementResult) serverResponse, requestId);
        } else {
            CancelAgreementResponse cancelAgreementResponse = new CancelAgreementResponse(requestId);
            cancelAgreementResponse.setResultStatus(new ResultStatus(ResultTypeEnum.OK));
            return cancelAgreementResponse;
        }
    }

    /**
     * Step 1 counterpart of processCancelAgreementResult, casting the server result to
     * CreateAgreementXmlToSignResult instead.
     */
    protected CancelAgreementResponse processCreateAgreementXmlToSignResult(Object serverResponse, String requestId, SmartauthTypes.ResultStatus resultStatus) throws SmartAuthServerException, ProtocolErrorException {
        processFatalErrorResultStatus(resultStatus);

        if(!isOkResultStatus(resultStatus)) {
            return convertProto2Pojo((CreateAgreementXmlToSignResult) serverResponse, requestId);
        } else {
            CancelAgreementResponse response = new CancelAgreementResponse(requestId);
            response.setResultStatus(new ResultStatus(ResultTypeEnum.OK));
            return response;
        }
    }

    /**
     * Sets OK or ERROR from the proto status. On ERROR it attaches whatever Error.valueOf returns
     * for the step 1 error case.
     */
    private CancelAgreementResponse convertProto2Pojo(CreateAgreementXmlToSignResult result, String requestId) {
        CancelAgreementResponse response = new CancelAgreementResponse(requestId);

        if (isOkResultStatus(result.getProtoResult().getStatus())) {
            response.setResultStatus(new ResultStatus(ResultTypeEnum.OK));
        } else {
            // valueOf returns null when no error case is set. In that case the response carries
            // ERROR status but getError() is null, and processCmd returns it without signing.
            CancelAgreementResponse.Error error = CancelAgreementResponse.Error.valueOf(result);
            response.setError(error);
            response.setResultStatus(new ResultStatus(ResultTypeEnum.ERROR));
        }

        return response;
    }

    /**
     * Step 3 counterpart. Here an unset error case yields an empty Error rather than null, so the
     * client receives an error object whose fields are all null.
     */
    private CancelAgreementResponse convertProto2Pojo(CancelAgreementResult result, String requestId) {
        CancelAgreementResponse response = new CancelAgreementResponse(requestId);

        if (isOkResultStatus(result.getProtoResult().getStatus())) {
            response.setResultStatus(new ResultStatus(ResultTypeEnum.OK));
        } else {
            CancelAgreementResponse.Error error = CancelAgreementResponse.Error.valueOf(result);
            response.setError(error);
            response.setResultStatus(new ResultStatus(ResultTypeEnum.ERROR));
        }
        return response;
    }

    /**
     * JSON response for the cancel command. error stays null on OK responses and is set only on
     * the ERROR paths in processCmd and convertProto2Pojo.
     */
    public static class CancelAgreementResponse extends ABaseResponce {

        public CancelAgreementResponse(String requestId) {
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
         * Each constructor fills at most one error field, or only the crypto code held by the
         * superclass, and leaves the rest null. The client reads whichever getter is non-null to
         * learn the kind of failure.
         */
        public static class Error extends CryptoError {
            private SignedXmlValidationErrorEnum signedXmlValidationError;
            private UserStatusErrorEnum userStatusError;
            private AgreementStatusErrorEnum agreementStatusError;
            private UinValidationErrorEnum uinValidationError;
            private CreateAgreementXmlToSignErrorEnum createAgreementXmlToSignError;

            public Error() {
                // Passes null to the CryptoError constructor and sets no field.
                // valueOf(CancelAgreementResult) returns this form for an unset error case.
                super(null);
            }

            /**
             * Used for local signing failures; the code is held by CryptoError, and every field
             * declared here stays null.
             */
            public Error(CryptoErrorEnum cryptoError) {
                super(cryptoError);
            }

            public Error(UinValidationErrorEnum uinValidationError) {
                super(null);
                this.uinValidationError = uinValidationError;
            }

            public Error(CreateAgreementXmlToSignErrorEnum createAgreementXmlToSignError) {
                super(null);
                this.createAgreementXmlToSignError = createAgreementXmlToSignError;
            }

            public Error(AgreementStatusErrorEnum agreementStatusError) {
                super(null);
                this.agreementStatusError = agreementStatusError;
            }

            public Error(UserStatusErrorEnum userStatusError) {
                super(null);
                this.userStatusError = userStatusError;
            }

            public Error(SignedXmlValidationErrorEnum signedXmlValidationError) {
                super(null);
                this.signedXmlValidationError = signedXmlValidationError;
            }

            public String getSignedXmlValidationError() {
                // Enum fields are exposed as their constant names, and a null field reads as null.
                // The same getter pattern repeats for each error kind below.
                return signedXmlValidationError == null ? null : signedXmlValidationError.name();
            }

            public void setSignedXmlValidationError(String signedXmlValidationError) {
                // Setters reverse the getters with the enum's valueOf, which throws
                // IllegalArgumentException for a name that is not one of the enum's constants.
                this.signedXmlValidationError = signedXmlValidationError == null ? null : SignedXmlValidationErrorEnum.valueOf(signedXmlValidationError);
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

            public String getCreateAgreementXmlToSignError() {
                return createAgreementXmlToSignError == null ? null : createAgreementXmlToSignError.name();
            }

            public void setCreateAgreementXmlToSignError(String createAgreementXmlToSignError) {
                this.createAgreementXmlToSignError = createAgreementXmlToSignError == null ? null : CreateAgreementXmlToSignErrorEnum.valueOf(createAgreementXmlToSignError);
            }

            /**
             * Maps the error case of a cancel result to one Error. The proto enum's number is
             * translated by getByCode on the matching local enum. Any case not listed falls
             * through to the exception after the switch.
             */
            private static Error valueOf(CancelAgreementResult result) {
                // Returned only for ERROR_NOT_SET; every other listed case returns a new Error
                // instead.
                Error error = new Error();
                switch (result.getProtoResult().getErrorCase()) {
                    case SIGNEDXMLVALIDATIONERROR: {
                        SmartauthTypes.SignedXmlValidationError signedXmlValidationError = result.getProtoResult().getSignedXmlValidationError();
                        return new Error(SignedXmlValidationErrorEnum.getByCode(signedXmlValidationError.getNumber()));
                    }
                    case USERSTATUSERROR: {
                        SmartauthTypes.UserStatusError userStatusError = result.getProtoResult().getUserStatusError();
                        return new Error(UserStatusErrorEnum.getByCode(userStatusError.getNumber()));
                    }
                    case AGREEMENTSTATUSERROR: {
                        SmartauthTypes.AgreementStatusError agreementStatusError = result.getProtoResult().getAgreementStatusError();
                        return new Error(AgreementStatusErrorEnum.getByCode(agreementStatusError.getNumber()));
                    }
                    case UINVALIDATIONERROR: {
                        SmartauthTypes.UinValidationError uinValidationError = result.getProtoResult().getUinValidationError();
                        return new Error(UinValidationErrorEnum.getByCode(uinValidationError.getNumber()));
                    }
                    case ERROR_NOT_SET: {
                        return error;
                    }
                }
                // This IllegalArgumentException is unchecked and is not in processCmd's catch
                // list, so it propagates past the EmptyResponce fallback.
                throw new IllegalArgumentException("Can't associate proto CancelAgreementResult.Error with pojo!");
            }

            /**
             * Handles two step 1 error cases, XML creation and UIN validation. Any other case
             * except ERROR_NOT_SET ends in the exception after the switch.
             */
            private static Error valueOf(CreateAgreementXmlToSignResult result) {
                Error error = new Error();
                switch (result.getProtoResult().getErrorCase()) {
                    case CREATEAGREEMENTXMLTOSIGNERROR: {
                        SmartauthTypes.CreateAgreementXmlToSignError createAgreementXmlToSignError = result.getProtoResult().getCreateAgreementXmlToSignError();
                        return new Error(CreateAgreementXmlToSignErrorEnum.getByCode(createAgreementXmlToSignError.getNumber()));
                    }
                    case UINVALIDATIONERROR: {
                        SmartauthTypes.UinValidationError uinValidationError = result.getProtoResult().getUinValidationError();
                        return new Error(UinValidationErrorEnum.getByCode(uinValidationError.getNumber()));
                    }
                    case ERROR_NOT_SET: {
                        // Null here, not an empty Error: the ERROR status alone reports an unset
                        // error case.
                        return null;
                    }
                }
                throw new IllegalArgumentException("Can't associate proto CancelAgreementResult.Error with pojo!");
            }

        }

    }
}
