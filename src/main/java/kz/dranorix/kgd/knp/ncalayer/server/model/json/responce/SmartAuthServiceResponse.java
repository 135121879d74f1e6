/*
 * Maps each smartauth error enum to a SmartAuthException carrying a message key from
 * ExceptionKeyHolder, for subclasses to call from processError once they find an error field.
 * Every helper throws on every input: each listed value gets its own key, and any other value
 * reaches the default branch with the generic server-error key. Because of this, code after a
 * helper call never runs. Several enum values share one key, so the thrown key alone does not
 * always show which value occurred.
 */
package kz.dranorix.kgd.knp.ncalayer.server.model.json.responce;

import static kz.dranorix.kgd.knp.ncalayer.server.exceptions.ExceptionKeyHolder.*;
import kz.dranorix.kgd.knp.ncalayer.server.exceptions.SmartAuthException;

public abstract class SmartAuthServiceResponse<T> extends Response<T> {

    protected void processSignedXmlValidationError(smartauth.rpc.SmartauthTypes.SignedXmlValidationError signedXmlValidationError) throws SmartAuthException {
        // Revoked, expired and unknown-CA certificates keep distinct keys, while five structural
        // faults all map to the invalid-signature key; for example, SIGN_INCONSISTENT and
        // SIGNED_DATA_BROKEN throw the same exception.
        switch (signedXmlValidationError) {
            case SIGN_CERT_REVOKED:
                throw new SmartAuthException(MESSAGE_ID_CERT_ALREADY_REVOKED);
            case SIGN_CERT_EXPIRED:
                throw new SmartAuthException(MESSAGE_ID_CERTIFICATE_CHECKING_VALIDITY);
            case SIGN_UNKNOWN_CA:
                throw new SmartAuthException(MESSAGE_ID_CERTIFICATE_UNTRUSTED_ROOT);
            case SIGN_NOT_FOUND:
            case SIGN_CERT_NOT_FOUND:
            case SIGN_INCONSISTENT:
            case SIGN_UNKNOWN_ERROR:
            case SIGNED_DATA_BROKEN:
                throw new SmartAuthException(MESSAGE_ID_USER_AGREEMENT_INVALID_SIGNATURE);
            // A missing UIN and a different UIN are reported alike, using the same wrong-UIN key
            // that both agreement-status mappings also use.
            case SIGNED_WITHOUT_UIN:
            case SIGNED_WITH_OTHER_UIN:
                throw new SmartAuthException(MESSAGE_ID_USER_AGREEMENT_WRONG_UIN);
            case SIGNED_DATA_OBSOLETE:
                throw new SmartAuthException(MESSAGE_ID_USER_AGREEMENT_SIGNED_DATA_OBSOLETE);
            default:
                throw new SmartAuthException(MESSAGE_ID_SMART_AUTH_SERVER_ERROR);
        }
    }

    protected void processUserStatusError(smartauth.rpc.SmartauthTypes.UserStatusError userStatusError) throws SmartAuthException {
        // CheckAuthResult calls this when the result carries a user status error; each of the four
        // listed states has its own key.
        switch (userStatusError) {
            case USER_NOT_REGISTERED:
                throw new SmartAuthException(MESSAGE_ID_SMART_AUTH_SERVER_USER_NOT_REGISTERED);
            case USER_ALREADY_REGISTERED:
                throw new SmartAuthException(MESSAGE_ID_SMART_AUTH_SERVER_USER_ALREADY_REGISTERED);
            case AUTH_AGREEMENT_ERROR:
                throw new SmartAuthException(MESSAGE_ID_SMART_AUTH_SERVER_AUTH_AGREEMENT_ERROR);
            case SIGN_AGREEMENT_ERROR:
                throw new SmartAuthException(MESSAGE_ID_SMART_AUTH_SERVER_SIGN_AGREEMENT_ERROR);
            default:
                throw new SmartAuthException(MESSAGE_ID_SMART_AUTH_SERVER_ERROR);
        }
    }

    protected void processCheckConfirmationError(smartauth.rpc.SmartauthTypes.CheckConfirmationError checkConfirmationError) throws SmartAuthException {
        // Wrong operation id, wrong code and expiry each keep their own key;
        // UpdateConfirmationsSettingConfirmationResult calls this when its check-confirmation
        // field is set.
        switch (checkConfirmationError) {
            case CONFIRMATION_WRONG_OPERATION_ID:
                throw new SmartAuthException(MESSAGE_ID_SMART_AUTH_SERVER_CONFIRMATION_WRONG_OPERATION_ID);
            case CONFIRMATION_WRONG_CODE:
                throw new SmartAuthException(MESSAGE_ID_SMART_AUTH_SERVER_CONFIRMATION_WRONG_CODE);
            case CONFIRMATION_EXPIRED:
                throw new SmartAuthException(MESSAGE_ID_SMART_AUTH_SERVER_CONFIRMATION_EXPIRED);
            default:
                throw new SmartAuthException(MESSAGE_ID_SMART_AUTH_SERVER_ERROR);
        }
    }

    protected void processAuthError(smartauth.rpc.SmartauthTypes.AuthError authError) throws SmartAuthException {
        // Only a wrong password and an unknown device get specific keys; every other auth error
        // value yields the server-error key.
        switch (authError) {
            case WRONG_PASSWORD:
                throw new SmartAuthException(MESSAGE_ID_SMART_AUTH_SERVER_WRONG_PASSWORD);
            case UNKNOWN_DEVICE:
                throw new SmartAuthException(MESSAGE_ID_SMART_AUTH_SERVER_UNKNOWN_DEVICE);
            default:
                throw new SmartAuthException(MESSAGE_ID_SMART_AUTH_SERVER_ERROR);
        }
    }

    protected void processAgreementStatusError(smartauth.rpc.SmartauthTypes.AgreementStatusError agreementStatusError) throws SmartAuthException {
        // An expired agreement signature reuses the validity key, and AGREEMENT_SIGNED_OTHER
        // reuses the wrong-UIN key from the signature mapping; CheckAuthResult calls this
        // overload.
        switch (agreementStatusError) {
            case AGREEMENT_ALREADY_SIGNED:
                throw new SmartAuthException(MESSAGE_ID_USER_AGREEMENT_ALREADY_SIGNED);
            case AGREEMENT_ALREADY_CANCELLED:
                throw new SmartAuthException(MESSAGE_ID_USER_AGREEMENT_ALREADY_CANCELLED);
            case AGREEMENT_YET_NOT_SIGNED_ERROR:
                throw new SmartAuthException(MESSAGE_ID_USER_AGREEMENT_YET_NOT_SIGNED_ERROR);
            case AGREEMENT_SIGN_IN_FUTURE_ERROR:
                throw new SmartAuthException(MESSAGE_ID_USER_AGREEMENT_SIGN_IN_FUTURE_ERROR);
            case AGREEMENT_SIGN_EXPIRED_ERROR:
                throw new SmartAuthException(MESSAGE_ID_USER_AGREEMENT_CHECKING_VALIDITY);
            case AGREEMENT_SIGNED_OTHER:
                throw new SmartAuthException(MESSAGE_ID_USER_AGREEMENT_WRONG_UIN);
            default:
                throw new SmartAuthException(MESSAGE_ID_SMART_AUTH_SERVER_ERROR);
        }
    }

    /**
     * This overload handles errors from checking a signed agreement XML; Java picks it by the
     * argument's enum type, and its four cases reuse the same keys as their counterparts in the
     * other overload.
     */
    protected void processAgreementStatusError(smartauth.rpc.SmartauthTypes.CheckingSignedAgreementXmlError checkingSignedAgreementXmlError) throws SmartAuthException {
        switch (checkingSignedAgreementXmlError) {
            case CHECKING_AGREEMENT_SIGNED_OTHER:
                throw new SmartAuthException(MESSAGE_ID_USER_AGREEMENT_WRONG_UIN);
            case CHECKING_AGREEMENT_CANCELLED:
                throw new SmartAuthException(MESSAGE_ID_USER_AGREEMENT_ALREADY_CANCELLED);
            case CHECKING_AGREEMENT_SIGN_IN_FUTURE:
                throw new SmartAuthException(MESSAGE_ID_USER_AGREEMENT_SIGN_IN_FUTURE_ERROR);
            case CHECKING_AGREEMENT_SIGN_EXPIRED:
                throw new SmartAuthException(MESSAGE_ID_USER_AGREEMENT_CHECKING_VALIDITY);
            default:
                throw new SmartAuthException(MESSAGE_ID_SMART_AUTH_SERVER_ERROR);
        }
    }

    protected void processUinValidationError(smartauth.rpc.SmartauthTypes.UinValidationError uinValidationError) throws SmartAuthException {
        // Each UIN validation failure has its own key, including the case where validation is
        // unavailable; CheckAuthResult calls this last in its chain.
        switch (uinValidationError) {
            case UIN_INCORRECT:
                throw new SmartAuthException(MESSAGE_ID_SMART_AUTH_SERVER_UIN_INCORRECT);
            case UIN_INCORRECT_FORMAT:
                throw new SmartAuthException(MESSAGE_ID_SMART_AUTH_SERVER_UIN_INCORRECT_FORMAT);
            case UIN_VALIDATION_NOT_AVAILABLE_ERROR:
                throw new SmartAuthException(MESSAGE_ID_SMART_AUTH_SERVER_UIN_VALIDATION_NOT_AVAILABLE_ERROR);
            default:
                throw new SmartAuthException(MESSAGE_ID_SMART_AUTH_SERVER_ERROR);
        }
    }

    protected void processSendingConfirmationError(smartauth.rpc.SmartauthTypes.SendingConfirmationError sendingConfirmationError) throws SmartAuthException {
        // Six sending failures get distinct keys, covering no available method, exceeded limits,
        // mail format or domain, phone format and a common error.
        switch (sendingConfirmationError) {
            case NO_CONFIRMATION_METHOD_AVAILABLE:
                throw new SmartAuthException(MESSAGE_ID_SMART_AUTH_SERVER_NO_CONFIRMATION_METHOD_AVAILABLE);
            case SENDING_CONFIRMATION_LIMITS_EXCEEDED:
                throw new SmartAuthException(MESSAGE_ID_SMART_AUTH_SERVER_SENDING_CONFIRMATION_LIMITS_EXCEEDED);
            case SENDING_CONFIRMATION_ILLEGAL_MAIL_FORMAT:
                throw new SmartAuthException(MESSAGE_ID_SMART_AUTH_SERVER_SENDING_CONFIRMATION_ILLEGAL_MAIL_FORMAT);
            case SENDING_CONFIRMATION_UNSUPPORTED_MAIL_DOMAIN:
                throw new SmartAuthException(MESSAGE_ID_SMART_AUTH_SERVER_SENDING_CONFIRMATION_UNSUPPORTED_MAIL_DOMAIN);
            case SENDING_CONFIRMATION_ILLEGAL_PHONE_FORMAT:
                throw new SmartAuthException(MESSAGE_ID_SMART_AUTH_SERVER_SENDING_CONFIRMATION_ILLEGAL_PHONE_FORMAT);
            case SENDING_CONFIRMATION_COMMON_ERROR:
                throw new SmartAuthException(MESSAGE_ID_SMART_AUTH_SERVER_SENDING_CONFIRMATION_COMMON_ERROR);
            default:
                throw new SmartAuthException(MESSAGE_ID_SMART_AUTH_SERVER_ERROR);
        }
    }

}
