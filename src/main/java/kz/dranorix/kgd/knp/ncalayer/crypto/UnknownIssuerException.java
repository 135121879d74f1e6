/*
 * Checked exception with no message or cause; callers must catch or declare it.
 */
package kz.dranorix.kgd.knp.ncalayer.crypto;

public class UnknownIssuerException extends Exception {
    /**
     * Only constructor; getMessage and getCause both return null.
     */
    public UnknownIssuerException() {
        super();
    }
}
