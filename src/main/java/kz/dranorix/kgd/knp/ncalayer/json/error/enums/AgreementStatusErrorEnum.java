package kz.dranorix.kgd.knp.ncalayer.json.error.enums;

public enum AgreementStatusErrorEnum {

    // Сотрудник уже подписал текущее соглашение
    AGREEMENT_ALREADY_SIGNED(1),

    // Соглашение уже отозвано
    AGREEMENT_ALREADY_CANCELLED(2),

    // Соглашение еще не подписано
    AGREEMENT_YET_NOT_SIGNED_ERROR(3),

    // Срок действия эцп еще не наступил
    AGREEMENT_SIGN_IN_FUTURE_ERROR(4),

    // Срок действия эцп истек
    AGREEMENT_SIGN_EXPIRED_ERROR(5),

    // Срок действия серт эцп истек
    AGREEMENT_SIGN_CERT_EXPIRED_ERROR(6),

    // Серт эцп отозван
    AGREEMENT_SIGN_CERT_REVOKED_ERROR(7),

    // Иное
    AGREEMENT_SIGNED_OTHER(8);

    private final int code;

    /**
     * Codes are 1 to 8 and must stay unique, or getByCode returns the first match.
     */
    AgreementStatusErrorEnum(final int code) {

        this.code = code;
    }

    /**
     * Linear scan over values(); an unknown code throws IllegalArgumentException rather than
     * returning null, so callers must catch it for unexpected server codes.
     */
    public static AgreementStatusErrorEnum getByCode(final int code) {

        for (AgreementStatusErrorEnum value: values()) {
            if (value.code == code) {
                return value;
            }
        }
        throw new IllegalArgumentException(
            "No enum constant in "+ AgreementStatusErrorEnum.class.getCanonicalName() + " with code " + code
        );
    }
}
