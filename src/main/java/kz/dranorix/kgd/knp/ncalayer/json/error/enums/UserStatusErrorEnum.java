package kz.dranorix.kgd.knp.ncalayer.json.error.enums;

// Коды ошибок для метода getUserStatus
public enum UserStatusErrorEnum {

    // Сотрудник с таким UIN не зарегистрирован
    USER_NOT_REGISTERED(1),

    // Сотрудник с таким UIN уже зарегистрирован
    USER_ALREADY_REGISTERED(2),

    AUTH_AGREEMENT_ERROR(100),

    SIGN_AGREEMENT_ERROR(101);

    private final int code;

    UserStatusErrorEnum(final int code) {

        this.code = code;
    }

    /**
     * Codes 100 and 101 report agreement problems separately from registration codes 1 and 2;
     * other codes throw IllegalArgumentException.
     */
    public static UserStatusErrorEnum getByCode(final int code) {

        for (UserStatusErrorEnum value: values()) {

            if (value.code == code) {

                return value;
            }
        }

        throw new IllegalArgumentException(
                "No enum constant in " + UserStatusErrorEnum.class.getCanonicalName() + " with code " + code
        );
    }
}
