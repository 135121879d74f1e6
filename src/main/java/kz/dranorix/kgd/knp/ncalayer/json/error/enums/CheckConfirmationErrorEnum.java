/*
 * Confirmation check error constants with codes 1 to 3; getByCode resolves a raw code by scanning
 * values().
 */
package kz.dranorix.kgd.knp.ncalayer.json.error.enums;

public enum CheckConfirmationErrorEnum {

    // неверный operationId
    CONFIRMATION_WRONG_OPERATION_ID(1),

    // неверный код подтверждения
    CONFIRMATION_WRONG_CODE(2),

    // срок подтверждения истек
    CONFIRMATION_EXPIRED(3);

    private final int code;

    CheckConfirmationErrorEnum(final int code) {
        this.code = code;
    }

    /**
     * For example, code 2 returns CONFIRMATION_WRONG_CODE.
     */
    public static CheckConfirmationErrorEnum getByCode(final int code) {
        for (CheckConfirmationErrorEnum value: values()) {
            if (value.code == code) {
                return value;
            }
        }
        // Unknown codes such as 0 or 4 throw IllegalArgumentException naming the enum and the
        // code, so callers must catch it or check the code first.
        throw new IllegalArgumentException(
           "No enum constant in "+ CheckConfirmationErrorEnum.class.getCanonicalName() + " with code " + code
        );
    }
}
