/*
 * Eagerly created singleton whose only job is to hand back one fixed, compile-time key string.
 */
package kz.dranorix.kgd.knp.ncalayer;

public class HWKeyBuilder {
    private static final String hwKey = "HWKEY";

    private static HWKeyBuilder instance = new HWKeyBuilder();

    private HWKeyBuilder() {
    }

    public static HWKeyBuilder getInstance() {
        return instance;
    }


    public String getHwKey() {
        return hwKey;
    }
}
