package kz.dranorix.kgd.knp.ncalayer.json.error.enums;

public enum SendingConfirmationErrorEnum {

    // нет доступного способа отправить подтверждение
    NO_CONFIRMATION_METHOD_AVAILABLE(1),

    // Указан недопустимый язык подтверждения
    ILLEGAL_CONFIRMATION_LANGUAGE(2),

    // Превышен лимит отправки подтверждений
    SENDING_CONFIRMATION_LIMITS_EXCEEDED(3),

    // неверный формат e-mail адреса
    SENDING_CONFIRMATION_ILLEGAL_MAIL_FORMAT(100),

    // почтовый домен не поддерживается
    SENDING_CONFIRMATION_UNSUPPORTED_MAIL_DOMAIN(101),

    // номер телефона указан в неправильном формате
    SENDING_CONFIRMATION_ILLEGAL_PHONE_FORMAT(200),

    // другие ошибки при отправке подтверждения
    SENDING_CONFIRMATION_COMMON_ERROR(1000000);

    private final int code;

    SendingConfirmationErrorEnum(final int code) {

        this.code = code;
    }

    /**
     * Codes are grouped: 1 to 3 general, 100s mail, 200s phone, 1000000 for other errors. Any code
     * not listed throws IllegalArgumentException.
     */
    public static SendingConfirmationErrorEnum getByCode(final int code) {

        for (SendingConfirmationErrorEnum value: values()) {

            if (value.code == code) {

                return value;
            }
        }

        throw new IllegalArgumentException(
                "No enum constant in " + SendingConfirmationErrorEnum.class.getCanonicalName() + " with code " + code
        );
    }
}
