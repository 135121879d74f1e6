package kz.dranorix.kgd.knp.ncalayer.crypto.dto;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.crypto.SecretKey;

import kz.dranorix.kgd.knp.ncalayer.crypto.CertUtils;
import kz.dranorix.kgd.knp.ncalayer.crypto.SecurityConstants;

/**
 * One entry of an opened key store; its type follows what it holds: a private key, a secret key,
 * or a certificate alone.
 */
public class KeyStoreEntry {
    private final String alias;
    private X509Certificate certificate;
    private PrivateKey privateKey;
    private SecretKey secretKey;
    private X509Certificate[] chain;

    /**
     * A certificate alone makes this a trusted-certificate entry.
     */
    public KeyStoreEntry(String alias, X509Certificate certificate) {
        this.alias = alias;
        this.certificate = certificate;
    }

    public KeyStoreEntry(String alias, X509Certificate certificate, PrivateKey privateKey) {
        this(alias, certificate);
        this.privateKey = privateKey;
    }

    /**
     * This entry has no certificate, so getNotAfter on it throws NullPointerException.
     */
    public KeyStoreEntry(String alias, SecretKey secretKey) {
        this.alias = alias;
        this.secretKey = secretKey;
    }

    public String getAlias() {
        return alias;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public Date getNotAfter() {
        return certificate.getNotAfter();
    }

    /**
     * The name of the subject key's algorithm (RSA, GOST3410 or ECGOST3410), read from the
     * certificate's public key OID; an OID of another algorithm is returned as it is.
     */
    public String getAlgorithm() {
        String oid = CertUtils.getAlgorithmOID(certificate);
        if (CertUtils.isRSAKeyAlgorithm(oid)) {
            return SecurityConstants.RSA;
        } else if (CertUtils.isGOSTKeyAlgorithm(oid)) {
            return SecurityConstants.GOST3410;
        } else if (CertUtils.isECGOSTKeyAlgorithm(oid)) {
            return SecurityConstants.ECGOST3410;
        }
        return oid;
    }

    public KeyStoreType getType() {
        // A private key decides the type first; an entry with neither key counts as a trusted
        // certificate.
        if (privateKey != null) {
            return KeyStoreType.PRIVATE_KEY;
        }
        return secretKey != null ? KeyStoreType.SECRET_KEY : KeyStoreType.TRUST_CERTIFICATE;
    }

    public void setChain(X509Certificate[] chain) {
        this.chain = chain;
    }
}
