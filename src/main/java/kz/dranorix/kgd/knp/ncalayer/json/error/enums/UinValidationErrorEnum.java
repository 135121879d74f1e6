/*
 * UIN validation error constants with codes 1, 2 and 255, resolved from raw codes by getByCode.
 */
package kz.dranorix.kgd.knp.ncalayer.json.error.enums;

public enum UinValidationErrorEnum {

    // UIN не соответсвует формату
    UIN_INCORRECT_FORMAT(1),

    // Введен некорректный UIN
    UIN_INCORRECT(2),

    // Не удалось проверить корректность UIN
    UIN_VALIDATION_NOT_AVAILABLE_ERROR(255);

    private final int code;

    UinValidationErrorEnum(final int code) {

        this.code = code;
    }

    /**
     * Compares each constant's code in turn, so only an exact match counts; for example, 255
     * returns UIN_VALIDATION_NOT_AVAILABLE_ERROR.
     */
    public static UinValidationErrorEnum getByCode(final int code) {

        for (UinValidationErrorEnum value: values()) {

            if (value.code == code) {

                return value;
            }
        }

        // Any code from 3 to 254, or outside that whole range, throws instead of returning null.
        throw new IllegalArgumentException(
                "No enum constant in " +  UinValidationErrorEnum.class.getCanonicalName() + " with code " + code
        );
    }
}
