/*
 * Response that reports whether a user is registered and the state of the user's authentication
 * and signing agreements, with optional period bounds, identifiers and an error. Enum fields are
 * exposed as their constant names through String getters and parsed back with valueOf in the
 * setters, so the serialized form is the plain constant name. The request id is passed to
 * ABaseResponce through the constructor.
 */
package kz.dranorix.kgd.knp.ncalayer.json;

import kz.dranorix.kgd.knp.ncalayer.json.responces.ABaseResponce;

public class CheckAccountStatusResponse extends ABaseResponce{

    /**
     * The constant names are the values that go out and come in, so renaming a constant changes
     * what the getter emits and what the setter accepts.
     */
    public enum UserRegistrationStatusEnum {
        USER_REGISTERED,
        USER_NOT_REGISTRED
    }

    private UserRegistrationStatusEnum userRegistrationStatus;
    private AgreementStatusEnum authAgreementStatus;
    /**
     * These optional period bounds stay null unless a setter fills them, because the constructor
     * does not set them.
     */
    private Long authAgreementSignedFrom;
    private Long authAgreementSignedTo;
    private AgreementStatusEnum signAgreementStatus;
    private Long signAgreementSignedFrom;
    private Long signAgreementSignedTo;

    private String rnn;
    private String iinBin;

    /**
     * Holds any ABaseError subclass and is null until setError is called.
     */
    private ABaseError error;

    /**
     * Takes only the request id and the three statuses; the dates, identifiers and error start as
     * null.
     */
    public CheckAccountStatusResponse(String requestId, UserRegistrationStatusEnum userRegistrationStatus, AgreementStatusEnum authAgreementStatus, AgreementStatusEnum signAgreementStatus) {
        super(requestId);
        this.userRegistrationStatus = userRegistrationStatus;
        this.authAgreementStatus = authAgreementStatus;
        this.signAgreementStatus = signAgreementStatus;
    }

    public String getUserRegistrationStatus() {
        // Unlike the agreement getters, this has no null check, so a null registration status
        // makes it throw NullPointerException.
        return userRegistrationStatus.name();
    }

    public void setUserRegistrationStatus(String userRegistrationStatus) {
        // valueOf throws IllegalArgumentException for an unknown name and NullPointerException for
        // null.
        this.userRegistrationStatus = UserRegistrationStatusEnum.valueOf(userRegistrationStatus);
    }

    public String getAuthAgreementStatus() {
        return authAgreementStatus == null ? null : authAgreementStatus.name();
    }

    public void setAuthAgreementStatus(String authAgreementStatus) {
        // Null maps to null. Any other string must exactly match a constant such as
        // "AGREEMENT_SIGNED", or valueOf throws IllegalArgumentException.
        this.authAgreementStatus = authAgreementStatus == null ? null : AgreementStatusEnum.valueOf(authAgreementStatus);
    }

    public String getSignAgreementStatus() {
        return signAgreementStatus == null ? null : signAgreementStatus.name();
    }

    public void setSignAgreementStatus(String signAgreementStatus) {
        this.signAgreementStatus = signAgreementStatus == null ? null : AgreementStatusEnum.valueOf(signAgreementStatus);
    }

    public Long getAuthAgreementSignedFrom() {
        return authAgreementSignedFrom;
    }

    public void setAuthAgreementSignedFrom(Long authAgreementSignedFrom) {
        this.authAgreementSignedFrom = authAgreementSignedFrom;
    }

    public Long getAuthAgreementSignedTo() {
        return authAgreementSignedTo;
    }

    public void setAuthAgreementSignedTo(Long authAgreementSignedTo) {
        this.authAgreementSignedTo = authAgreementSignedTo;
    }

    public Long getSignAgreementSignedFrom() {
        return signAgreementSignedFrom;
    }

    public void setSignAgreementSignedFrom(Long signAgreementSignedFrom) {
        this.signAgreementSignedFrom = signAgreementSignedFrom;
    }

    public Long getSignAgreementSignedTo() {
        return signAgreementSignedTo;
    }

    public void setSignAgreementSignedTo(Long signAgreementSignedTo) {
        this.signAgreementSignedTo = signAgreementSignedTo;
    }

    public String getRnn() {
        return rnn;
    }

    public void setRnn(String rnn) {
        this.rnn = rnn;
    }

    public String getIinBin() {
        return iinBin;
    }

    public void setIinBin(String iinBin) {
        this.iinBin = iinBin;
    }

    public ABaseError getError() {
        return error;
    }

    public void setError(ABaseError error) {
        this.error = error;
    }
}
