/*
 * Authentication error constants with codes 1 and 2, which getByCode resolves by a linear scan of
 * values().
 */
package kz.dranorix.kgd.knp.ncalayer.json.error.enums;

public enum AuthErrorEnum {

    WRONG_PASSWORD(1),
    UNKNOWN_DEVICE(2);

    private final int code;

    AuthErrorEnum(final int code) {
        this.code = code;
    }

    public static AuthErrorEnum getByCode(final int code) {
        for (AuthErrorEnum value: values()) {
            if (value.code == code) {
                return value;
            }
        }
        // Codes other than 1 or 2 throw IllegalArgumentException rather than returning null.
        throw new IllegalArgumentException("No enum constant in " + AuthErrorEnum.class.getCanonicalName() + " with code " + code);
    }
}
