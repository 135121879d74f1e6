/*
 * Stand-in for the Kalkan ASN.1 sequence (the Kalkan library is not served by any registry),
 * holding Bouncy Castle's.
 */
package kz.gov.pki.kalkan.asn1;

public class ASN1Sequence {

    private final org.bouncycastle.asn1.ASN1Sequence sequence;

    ASN1Sequence(org.bouncycastle.asn1.ASN1Sequence sequence) {
        this.sequence = sequence;
    }

    public org.bouncycastle.asn1.ASN1Sequence toBouncyCastle() {
        return sequence;
    }
}
