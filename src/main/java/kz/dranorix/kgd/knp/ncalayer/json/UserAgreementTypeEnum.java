/*
 * Agreement types, each with an integer code; getByCode maps a code back to its constant.
 */
package kz.dranorix.kgd.knp.ncalayer.json;

public enum UserAgreementTypeEnum {
    AGREEMENT_AUTH(0),
    AGREEMENT_SIGN(1),
    AGREEMENT_CANCEL_AUTH(100),
    AGREEMENT_CANCEL_SIGN(101);

    private final int code;

    UserAgreementTypeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static UserAgreementTypeEnum getByCode(int code) {
        // Scans the four constants in turn. For example, code 101 returns AGREEMENT_CANCEL_SIGN,
        // while code 2 matches none and throws IllegalArgumentException.
        for (UserAgreementTypeEnum value : values()) {
            if (value.code == code) return value;
        }
        throw new IllegalArgumentException("No enum constant in " + UserAgreementTypeEnum.class.getCanonicalName() + " with code " + code);
    }
}
