/*
 * Checked exception that StorageUtils raises when a key store load fails, read as a wrong
 * password.
 */
package kz.dranorix.kgd.knp.ncalayer.crypto;

@SuppressWarnings("serial")
public class WrongKeyStorePasswordException extends Exception {

	public WrongKeyStorePasswordException(Throwable cause) {
		super(cause);
	}

}
