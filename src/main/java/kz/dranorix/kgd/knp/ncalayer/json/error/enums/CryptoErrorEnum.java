/*
 * Crypto error constants with fixed numeric codes 1 to 10 and 100 to 102, read through getNumber;
 * the enum itself offers no lookup from a number back to a constant.
 */
package kz.dranorix.kgd.knp.ncalayer.json.error.enums;

// Коды ошибок крипто-данных
public enum CryptoErrorEnum {

    SIGN_NOT_FOUND(1),

    SIGN_CERT_NOT_FOUND(2),

    SIGN_CERT_REVOKED(3),

    SIGN_CERT_EXPIRED(4),

    SIGN_UNKNOWN_CA(5),

    SIGN_INCONSISTENT(6),

    SIGN_UNKNOWN_ERROR(7),

    STORE_WRONG_PASSWORD(8),

    KEY_STORE_ERROR(9),

    TOKEN_NOT_AVAILABLE(10),

    SIGNED_DATA_BROKEN(100),

    SIGNED_WITHOUT_UIN(101),

    SIGNED_WITH_OTHER_UIN(102);

    CryptoErrorEnum(final int number) {
        this.number = number;
    }


    /**
     * Returns the number given at declaration, e.g. 9 for KEY_STORE_ERROR.
     */
    public int getNumber() {
        return number;
    }

    private final int number;
}
