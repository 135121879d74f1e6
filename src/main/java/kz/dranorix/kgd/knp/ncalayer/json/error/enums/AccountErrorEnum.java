/*
 * Account error constants with no numeric codes, so only their names and declaration order tell
 * them apart.
 */
package kz.dranorix.kgd.knp.ncalayer.json.error.enums;

public enum AccountErrorEnum {

    ACCOUNT_NOT_CONFIRMED,
    DEVICE_NOT_REGISTRED
}
