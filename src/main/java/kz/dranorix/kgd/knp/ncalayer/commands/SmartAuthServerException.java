/*
 * Checked exception that the server-calling commands catch, log and turn into an error response.
 */
package kz.dranorix.kgd.knp.ncalayer.commands;

public class SmartAuthServerException extends Exception {
    public SmartAuthServerException() {
        super();
    }

    public SmartAuthServerException(String message) {
        super(message);
    }
}
