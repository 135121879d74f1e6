/*
 * Result codes, each paired with a fixed number; for example, OK is 0 and SYSTEM_ERROR is 1000.
 */
package kz.dranorix.kgd.knp.ncalayer.json;

public enum ResultTypeEnum {
    OK(0),
    INVALID_INPUT_DATA(1),
    ERROR(10),
    APP_IS_UPDATING(20),
    SYSTEM_ERROR(1000);

    private final int number;

    ResultTypeEnum(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
