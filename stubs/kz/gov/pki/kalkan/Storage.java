/*
 * Stand-in for the Kalkan storage kinds (the Kalkan library is not served by any registry): a file
 * store and four token kinds, each served by the provider as a KeyStore type of the same name.
 */
package kz.gov.pki.kalkan;

public enum Storage {
    PKCS12(false),
    KAZTOKEN(true),
    KZIDCARD(true),
    ETOKEN_72K(true),
    JACARTA(true);

    private final boolean token;

    Storage(boolean token) {
        this.token = token;
    }

    public boolean isToken() {
        return token;
    }

    /**
     * The KeyStore type that the provider serves this storage under.
     */
    public String getName() {
        return name();
    }
}
