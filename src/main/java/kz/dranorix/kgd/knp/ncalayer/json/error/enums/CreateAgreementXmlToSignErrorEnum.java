package kz.dranorix.kgd.knp.ncalayer.json.error.enums;

// Коды ошибок для метода createAgreementXmlToSign
public enum CreateAgreementXmlToSignErrorEnum {

    // Неверный период использования ЭЦП (Для отмены соглашения используйте метод cancelAgreement)
    AGREEMENT_XML_GENERATION_CANCEL_AGREEMENT_WITH_PERIOD(1),

    // Для указанного типа соглашения обязательно указание периода использования ЭЦП
    AGREEMENT_XML_GENERATION_MUST_BE_WITH_PERIOD(2),

    // Для указанного типа соглашения действие периода использования ЭЦП не ограничено
    AGREEMENT_XML_GENERATION_MUST_BE_WITHOUT_PERIOD(3),

    // Период указан неверно
    AGREEMENT_XML_GENERATION_INVALID_PERIOD(4),

    // Период использования ЭЦП слишком короткий
    AGREEMENT_XML_GENERATION_TOO_SHORT_PERIOD(5),

    // Дата начала периода использования слишком далеко в прошлом
    AGREEMENT_XML_GENERATION_FROM_IS_TOO_IN_PAST(6);

    private final int code;

    CreateAgreementXmlToSignErrorEnum(final int code) {
        this.code = code;
    }

    /**
     * Linear lookup by code; an unmatched code, including 0 or a negative, throws
     * IllegalArgumentException. Codes 1 to 6 must stay unique, since the first match wins.
     */
    public static CreateAgreementXmlToSignErrorEnum getByCode(final int code) {
        for (CreateAgreementXmlToSignErrorEnum value: values()) {
            if (value.code == code) {
                return value;
            }
        }
        throw new IllegalArgumentException(
            "No enum constant in "
                + CreateAgreementXmlToSignErrorEnum.class.getCanonicalName()
                + " with code "
                + code
        );
    }
}
