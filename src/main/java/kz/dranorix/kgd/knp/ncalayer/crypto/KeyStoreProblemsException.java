package kz.dranorix.kgd.knp.ncalayer.crypto;

/**
Exception when KeyStore has some problems
 */
public class KeyStoreProblemsException extends Exception {
	/**
	 * Wraps the underlying keystore failure as its cause.
	 */
	public KeyStoreProblemsException(Throwable cause) {
		super(cause);
	}
}
