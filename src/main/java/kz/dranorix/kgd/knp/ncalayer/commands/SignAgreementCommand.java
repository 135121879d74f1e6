/*
 * Builds and signs a user agreement in two stages. processCmd first checks the requested signing
 * period locally with validateSignDate; on a violation it returns an error response without
 * contacting the server. Otherwise it asks the smart auth server for the agreement XML and lets
 * the inherited processResult build the response through processErrorResult or
 * processSuccessResult. Only on an OK status does it sign the returned XML with the key store
 * named in the request and attach the signature. Key store and certificate failures become
 * CryptoErrorResponce values, while server and protocol failures are logged and become a bare
 * error response.
 */
package kz.dranorix.kgd.knp.ncalayer.commands;

import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;

import kz.dranorix.kgd.knp.ncalayer.LoggerHolder;
import kz.dranorix.kgd.knp.ncalayer.crypto.KeyStoreProblemsException;
import kz.dranorix.kgd.knp.ncalayer.crypto.SignUtils;
import kz.dranorix.kgd.knp.ncalayer.crypto.WrongKeyStorePasswordException;
import kz.dranorix.kgd.knp.ncalayer.json.ABaseError;
import kz.dranorix.kgd.knp.ncalayer.json.CryptoError;
import kz.dranorix.kgd.knp.ncalayer.json.ResultStatus;
import kz.dranorix.kgd.knp.ncalayer.json.ResultTypeEnum;
import kz.dranorix.kgd.knp.ncalayer.json.UserAgreementTypeEnum;
import kz.dranorix.kgd.knp.ncalayer.json.error.enums.CreateAgreementXmlToSignErrorEnum;
import kz.dranorix.kgd.knp.ncalayer.json.error.enums.UinValidationErrorEnum;
import kz.dranorix.kgd.knp.ncalayer.json.responces.ABaseResponce;
import kz.dranorix.kgd.knp.ncalayer.json.responces.CryptoErrorResponce;
import kz.dranorix.kgd.knp.ncalayer.json.responces.EmptyResponce;
import kz.dranorix.kgd.knp.ncalayer.server.SmartAuthServerAPI;
import kz.dranorix.kgd.knp.ncalayer.server.exceptions.SmartAuthException;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.common.UinInfo;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.responce.CreateAgreementXmlToSignResult;

import org.json.JSONObject;
import org.osgi.service.log.LogService;

import smartauth.rpc.SmartauthTypes;

public class SignAgreementCommand extends AbstractGrpcLocalServiceCommand {

    public static final String COMMAND = "signAgreement";
    /**
     * Shortest allowed signing period, in seconds (one hour); validateSignDate compares it with
     * signTo - signFrom.
     */
    private static final int agreementMinPeriod = 3600;
    /**
     * How far in the past signFrom may start, in seconds: 12 * 60 * 60 = 43200, twelve hours
     * before the current epoch second.
     */
    private static final Integer agreementMinPastPeriod = 12 * 60 * 60;

    /**
     * signedAgreement is set only after an OK server status and successful signing; error is set
     * only on a failed local check or a server error.
     */
    public static class SignAgreementResponse extends ABaseResponce {

        private String signedAgreement;
        private Error error;

        public SignAgreementResponse(String commandId) {
            super(commandId);
        }

        public String getSignedAgreement() {
            return signedAgreement;
        }

        public Error getError() {
            return error;
        }

        public void setError(Error error) {
            this.error = error;
        }

        public void setSignedAgreement(String signedAgreement) {
            this.signedAgreement = signedAgreement;
        }


        /**
         * Code in this file sets at most one of the two fields: uinValidationError for server UIN
         * errors, createAgreementXmlToSignError for period or XML generation errors.
         */
        public static class Error extends ABaseError {

            private UinValidationErrorEnum uinValidationError;
            private CreateAgreementXmlToSignErrorEnum createAgreementXmlToSignError;

            public Error(UinValidationErrorEnum uinValidationError, CreateAgreementXmlToSignErrorEnum createAgreementXmlToSignError) {
                this.uinValidationError = uinValidationError;
                this.createAgreementXmlToSignError = createAgreementXmlToSignError;
            }

            public String getUinValidationError() {
                return uinValidationError == null ? null : this.uinValidationError.name();
            }

            /**
             * Accepts only exact UinValidationErrorEnum constant names; any other string makes
             * Enum.valueOf throw IllegalArgumentException.
             */
            public void setUinValidationError(String uinValidationError) {
                this.uinValidationError = uinValidationError == null ? null : UinValidationErrorEnum.valueOf(uinValidationError);
            }

            public String getCreateAgreementXmlToSignError() {
                return createAgreementXmlToSignError == null ? null : this.createAgreementXmlToSignError.name();
            }

            public void setCreateAgreementXmlToSignError(String createAgreementXmlToSignError) {
                this.createAgreementXmlToSignError = createAgreementXmlToSignError == null ? null : CreateAgreementXmlToSignErrorEnum.valueOf(createAgreementXmlToSignError);
            }
        }
    }

    @Override
    protected ABaseResponce processCmd(JSONObject request, String commandId, String originUrl) {
        SignAgreementResponse responce = new SignAgreementResponse(commandId);

        // Runs before any network call, so a malformed period is rejected locally.
        CreateAgreementXmlToSignErrorEnum signDatesValidationError = validateSignDate(request);

        if (signDatesValidationError != null) {
            // Only the createAgreementXmlToSignError field is filled, and no result status is set
            // on this path.
            SignAgreementResponse.Error error = new SignAgreementResponse.Error(null, signDatesValidationError);
            responce.setError(error);
            return responce;
        }

        try {
            // getString throws JSONException for a missing uin, type or lang, and
            // UinInfo.Type.valueOf throws IllegalArgumentException for an unknown type name;
            // neither is caught here. signFrom and signTo may be null and are passed on unchanged.
            CreateAgreementXmlToSignResult createAgreementResult = new SmartAuthServerAPI(originUrl).createAgreementXmlToSign(
                    new UinInfo(request.getString("uin"), UinInfo.Type.valueOf(request.getString("type"))),
                    userAgreementTypeToProto(request.getEnum(UserAgreementTypeEnum.class, "userAgreementType")),
                    request.getString("lang"),
                    getSignFrom(request),
                    getSignTo(request));


            // The wrapper, not its protobuf field, is the result passed on, which is why
            // processErrorResult casts to CreateAgreementXmlToSignResult. The cast to
            // SignAgreementResponse relies on processResult returning what one of the two
            // overrides below builds, and both build that type.
            responce = (SignAgreementResponse)this.processResult(createAgreementResult, commandId, createAgreementResult.getProtoResult().getStatus());

            // Signing happens only after an OK status, so a server error never reaches the key
            // store; the response built by processSuccessResult then receives the signature.
            if (isOkResultStatus(createAgreementResult.getProtoResult().getStatus())) {
                String signedXml = SignUtils.signXml(
                        createAgreementResult.getProtoResult().getXmlToSign(),
                        request.getString("storagePath"),
                        request.getString("alias"),
                        request.getString("password"),
                        request.getString("storageType"));

                responce.setSignedAgreement(signedXml);
            }

            return responce;

        } catch (CertificateNotYetValidException | CertificateExpiredException e) {
            // Both not-yet-valid and expired certificates are reported as SIGN_CERT_EXPIRED.
            CryptoErrorResponce retVal = new CryptoErrorResponce(new CryptoError(CryptoError.CryptoErrorEnum.SIGN_CERT_EXPIRED), commandId);
            retVal.setResultStatus(new ResultStatus(ResultTypeEnum.ERROR));
            return retVal;
        } catch (KeyStoreProblemsException e) {
            CryptoErrorResponce retVal = new CryptoErrorResponce(new CryptoError(CryptoError.CryptoErrorEnum.KEY_STORE_ERROR), commandId);
            retVal.setResultStatus(new ResultStatus(ResultTypeEnum.ERROR));
            return retVal;
        } catch (WrongKeyStorePasswordException e) {
            CryptoErrorResponce retVal = new CryptoErrorResponce(new CryptoError(CryptoError.CryptoErrorEnum.STORE_WRONG_PASSWORD), commandId);
            retVal.setResultStatus(new ResultStatus(ResultTypeEnum.ERROR));
            return retVal;
        } catch (SmartAuthServerException | ProtocolErrorException | SmartAuthException e) {
            // Logged and reduced to an error status with no detail.
            LoggerHolder.getInstance().getLogService().log(LogService.LOG_ERROR, "Error while call smart auth server", e);
            return new EmptyResponce(commandId, ResultStatus.ERROR);
        }
    }

    /**
     * JSONObject.isNull is true both for an absent key and for an explicit JSON null, so either
     * yields null; getLong throws JSONException for a non-numeric value.
     */
    private Long getSignFrom(JSONObject request) {
        Long signFrom = null;
        if (!request.isNull("signFrom")) {
            signFrom = request.getLong("signFrom");
        }
        return signFrom;
    }

    /**
     * Same null rules as getSignFrom, applied to signTo.
     */
    private Long getSignTo(JSONObject request) {
        Long signTo = null;
        if (!request.isNull("signTo")) {
            signTo = request.getLong("signTo");
        }
        return signTo;
    }

    /**
     * Returns the first rule that fails, or null. In order: AUTH and SIGN agreements need signFrom
     * (signTo may stay null), CANCEL agreements must carry neither date, and the remaining rules
     * apply only when both dates exist. Other agreement types skip the first two rules.
     */
    private CreateAgreementXmlToSignErrorEnum validateSignDate(JSONObject request) {
        // Compared against enum constant names; getString throws JSONException if the field is
        // absent.
        String userAgreementType = request.getString("userAgreementType");
        Long signFrom = getSignFrom(request);
        Long signTo = getSignTo(request);

        if((userAgreementType.equals(UserAgreementTypeEnum.AGREEMENT_AUTH.name()) ||
                userAgreementType.equals(UserAgreementTypeEnum.AGREEMENT_SIGN.name())) &&
                signFrom == null) {
            return CreateAgreementXmlToSignErrorEnum.AGREEMENT_XML_GENERATION_MUST_BE_WITH_PERIOD;
        }
        if((userAgreementType.equals(UserAgreementTypeEnum.AGREEMENT_CANCEL_AUTH.name()) ||
                userAgreementType.equals(UserAgreementTypeEnum.AGREEMENT_CANCEL_SIGN.name())) &&
                (signFrom != null || signTo != null)) {
            return CreateAgreementXmlToSignErrorEnum.AGREEMENT_XML_GENERATION_MUST_BE_WITHOUT_PERIOD;
        }

        // A signFrom equal to signTo passes this check but fails the length rule below, with a
        // period of 0.
        if (signFrom != null && signTo != null && signFrom > signTo) {
            return CreateAgreementXmlToSignErrorEnum.AGREEMENT_XML_GENERATION_INVALID_PERIOD;
        }

        // Times are epoch seconds. With now = 1,000,000 the limit is 1,000,000 - 43,200 = 956,800,
        // so signFrom = 950,000 is rejected and 960,000 passes.
        if (signFrom != null && signTo != null &&
                signFrom < System.currentTimeMillis() / 1000 - agreementMinPastPeriod) {
            return CreateAgreementXmlToSignErrorEnum.AGREEMENT_XML_GENERATION_FROM_IS_TOO_IN_PAST;
        }

        // signFrom = 960,000 and signTo = 963,000 give 3,000 seconds, which is under 3600, so the
        // period is too short; signTo = 963,600 would pass.
        if (signFrom != null && signTo != null && (signTo - signFrom) < agreementMinPeriod) {
            return CreateAgreementXmlToSignErrorEnum.AGREEMENT_XML_GENERATION_TOO_SHORT_PERIOD;
        }

        return null;
    }

    @Override
    protected ABaseResponce processErrorResult(Object result, String commandId){
        SignAgreementResponse response = new SignAgreementResponse(commandId);
        // Status is ERROR whatever error case valueOf finds.
        response.setResultStatus(new ResultStatus(ResultTypeEnum.ERROR));
        CreateAgreementXmlToSignResult proto_result = (CreateAgreementXmlToSignResult) result;
        SignAgreementResponse.Error error = valueOf(proto_result);
        response.setError(error);

        return response;
    }

    @Override
    protected ABaseResponce processSuccessResult(Object result, String commandId) {
        SignAgreementResponse response = new SignAgreementResponse(commandId);
        response.setResultStatus(new ResultStatus(ResultTypeEnum.OK));

        return response;
    }

    /**
     * UINVALIDATIONERROR and CREATEAGREEMENTXMLTOSIGNERROR each fill their own field through
     * getByCode on the protobuf number. ERROR_NOT_SET leaves both fields null. Any other case
     * throws IllegalArgumentException out of processErrorResult.
     */
    private SignAgreementResponse.Error valueOf(CreateAgreementXmlToSignResult protoResult) {
        switch (protoResult.getProtoResult().getErrorCase()) {
            case UINVALIDATIONERROR:
                SmartauthTypes.UinValidationError uinValidationError = protoResult.getProtoResult().getUinValidationError();
                return new SignAgreementResponse.Error(UinValidationErrorEnum.getByCode(uinValidationError.getNumber()), null);
            case CREATEAGREEMENTXMLTOSIGNERROR:
                SmartauthTypes.CreateAgreementXmlToSignError createAgreementXmlToSignError = protoResult.getProtoResult().getCreateAgreementXmlToSignError();
                return new SignAgreementResponse.Error(null, CreateAgreementXmlToSignErrorEnum.getByCode(createAgreementXmlToSignError.getNumber()));
            case ERROR_NOT_SET:
                return new SignAgreementResponse.Error(null, null);
            default:
                throw new IllegalArgumentException("Can't associate proto CreateAgreementXmlToSignResult.Error with pojo!");
        }
    }
}
