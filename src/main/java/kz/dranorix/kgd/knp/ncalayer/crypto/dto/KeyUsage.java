/*
 * Turns a certificate's key usage bit array into six named boolean flags. getUsage reads each flag
 * at its fixed index through getByIndex, which treats a missing or too-short array as false. Index
 * 3 and indexes above 6 are not read.
 */
package kz.dranorix.kgd.knp.ncalayer.crypto.dto;

import java.security.cert.X509Certificate;

public class KeyUsage {
    /**
     * Each index is a bit position in the array returned by X509Certificate.getKeyUsage; index 3
     * is skipped.
     */
    public static final int DIGITAL_SIGNATURE_INDEX = 0;
    public static final int NON_REPUDIATION_INDEX = 1;
    public static final int KEY_ENCIPHERMENT_INDEX = 2;
    public static final int KEY_AGREEMENT_INDEX = 4;
    public static final int KEY_CERT_SIGN_INDEX = 5;
    public static final int CRL_SIGN_INDEX = 6;
    private boolean digitalSignature;
    private boolean nonRepudiation;
    private boolean keyEncipherment;
    private boolean keyAgreement;
    private boolean keyCertSign;
    private boolean crlSign;

    /**
     * Private, so getUsage is the only way to build an instance.
     */
    private KeyUsage(boolean ds, boolean nr, boolean ke, boolean ka, boolean kcs, boolean cs) {
        this.digitalSignature = ds;
        this.nonRepudiation = nr;
        this.keyEncipherment = ke;
        this.keyAgreement = ka;
        this.keyCertSign = kcs;
        this.crlSign = cs;
    }

    public boolean isDigitalSignature() {
        return this.digitalSignature;
    }

    public boolean isNonRepudiation() {
        return this.nonRepudiation;
    }

    public boolean isKeyEncipherment() {
        return this.keyEncipherment;
    }

    public boolean isKeyAgreement() {
        return this.keyAgreement;
    }

    public boolean isKeyCertSign() {
        return this.keyCertSign;
    }

    public boolean isCrlSign() {
        return this.crlSign;
    }

    public static KeyUsage getUsage(X509Certificate cert) {
        // getKeyUsage returns null when the certificate has no key usage extension, and then every
        // flag becomes false.
        boolean[] keyUsage = cert.getKeyUsage();
        return new KeyUsage(getByIndex(keyUsage, DIGITAL_SIGNATURE_INDEX), getByIndex(keyUsage, NON_REPUDIATION_INDEX), getByIndex(keyUsage, KEY_ENCIPHERMENT_INDEX), getByIndex(keyUsage, KEY_AGREEMENT_INDEX), getByIndex(keyUsage, KEY_CERT_SIGN_INDEX), getByIndex(keyUsage, CRL_SIGN_INDEX));
    }

    private static boolean getByIndex(boolean[] keyUsages, int index) {
        // For example, a 3-element array {true, false, true} gives digitalSignature and
        // keyEncipherment true. Because a length of 3 is not above 4, 5 or 6, keyAgreement,
        // keyCertSign and crlSign all come out false.
        if (keyUsages != null && keyUsages.length > index) {
            return keyUsages[index];
        } else {
            return false;
        }
    }
}
