/*
 * Checked exception for the smart-auth server layer that carries an ExceptionKeyHolder key naming
 * the error, with or without the underlying cause; callers read the key back through
 * getServerError.
 */
package kz.dranorix.kgd.knp.ncalayer.server.exceptions;

public class SmartAuthException extends Exception {

    public SmartAuthException(final ExceptionKeyHolder serverError) {
        super();
        this.serverError = serverError;
    }

    public SmartAuthException(ExceptionKeyHolder serverError, final Exception e) {
        super(e);
        this.serverError = serverError;
    }

    public ExceptionKeyHolder getServerError() {
        return serverError;
    }

    private ExceptionKeyHolder serverError;
}
