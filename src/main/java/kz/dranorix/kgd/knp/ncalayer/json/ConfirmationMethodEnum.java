/*
 * Channels for sending a confirmation; SentConfirmationData stores the name of the chosen
 * constant.
 */
package kz.dranorix.kgd.knp.ncalayer.json;

public enum ConfirmationMethodEnum {
    MAIL,
    SMS
}
