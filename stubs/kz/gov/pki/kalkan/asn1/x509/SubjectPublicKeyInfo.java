/*
 * Stand-in for the Kalkan public key info (the Kalkan library is not served by any registry),
 * holding Bouncy Castle's.
 */
package kz.gov.pki.kalkan.asn1.x509;

public class SubjectPublicKeyInfo {

    private final org.bouncycastle.asn1.x509.SubjectPublicKeyInfo info;

    SubjectPublicKeyInfo(org.bouncycastle.asn1.x509.SubjectPublicKeyInfo info) {
        this.info = info;
    }

    public AlgorithmIdentifier getAlgorithmId() {
        return new AlgorithmIdentifier(info.getAlgorithm().getAlgorithm().getId());
    }
}
