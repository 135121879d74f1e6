/*
 * Signed XML validation error constants; codes 1 to 7 and 100 to 102 carry the same names and
 * codes as in CryptoErrorEnum, which also has 8 to 10 while this one adds 103 and supports lookup
 * by code.
 */
package kz.dranorix.kgd.knp.ncalayer.json.error.enums;

// Коды ошибок проверки подписанного XML
public enum SignedXmlValidationErrorEnum {

    SIGN_NOT_FOUND(1),

    SIGN_CERT_NOT_FOUND(2),

    SIGN_CERT_REVOKED(3),

    SIGN_CERT_EXPIRED(4),

    SIGN_UNKNOWN_CA(5),

    SIGN_INCONSISTENT(6),

    SIGN_UNKNOWN_ERROR(7),

    SIGNED_DATA_BROKEN(100),

    SIGNED_WITHOUT_UIN(101),

    SIGNED_WITH_OTHER_UIN(102),

    // Подписанные данные устарели
    SIGNED_DATA_OBSOLETE(103);

    private final int code;

    SignedXmlValidationErrorEnum(final int code) {

        this.code = code;
    }

    /**
     * Scans values() in declaration order; for example, 103 returns SIGNED_DATA_OBSOLETE.
     */
    public static SignedXmlValidationErrorEnum getByCode(final int code) {

        for (SignedXmlValidationErrorEnum value: values()) {

            if (value.code == code) {

                return value;
            }
        }

        // Codes in the gap from 8 to 99, or above 103, end here as IllegalArgumentException.
        throw new IllegalArgumentException(
                "No enum constant in "+ SignedXmlValidationErrorEnum.class.getCanonicalName() + " with code " + code
        );
    }
}
