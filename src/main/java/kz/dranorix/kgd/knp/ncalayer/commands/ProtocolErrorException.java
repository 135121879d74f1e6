/*
 * Checked exception caught with server errors by the SmartAuth command classes.
 */
package kz.dranorix.kgd.knp.ncalayer.commands;

public class ProtocolErrorException extends Exception {
    public ProtocolErrorException() {
    }

    public ProtocolErrorException(String message) {
        super(message);
    }
}
