/*
 * Device status error constants with codes 1 and 2; getByCode turns a raw code into its constant.
 */
package kz.dranorix.kgd.knp.ncalayer.json.error.enums;

public enum DeviceStatusErrorEnum {

    // Устройство не зарегистрировано
    DEVICE_NOT_REGISTERED(1),

    // Устройство уже зарегистрировано
    DEVICE_ALREADY_REGISTERED(2);

    private final int code;

    DeviceStatusErrorEnum(final int code) {

        this.code = code;
    }

    /**
     * Linear search over values(); for example, code 1 gives DEVICE_NOT_REGISTERED.
     */
    public static DeviceStatusErrorEnum getByCode(final int code) {

        for (DeviceStatusErrorEnum value: values()) {

            if (value.code == code) {

                return value;
            }
        }

        // There is no null fallback: codes other than 1 and 2 throw IllegalArgumentException
        // naming the enum and the code.
        throw new IllegalArgumentException(
                "No enum constant in "+ DeviceStatusErrorEnum.class.getCanonicalName() + " with code " + code
        );
    }
}
