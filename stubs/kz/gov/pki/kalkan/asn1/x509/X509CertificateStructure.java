/*
 * Stand-in for the Kalkan certificate structure (the Kalkan library is not served by any
 * registry); Bouncy Castle reads the certificate.
 */
package kz.gov.pki.kalkan.asn1.x509;

import kz.gov.pki.kalkan.asn1.ASN1Sequence;

import org.bouncycastle.asn1.x509.Certificate;

public class X509CertificateStructure {

    private final Certificate certificate;

    public X509CertificateStructure(ASN1Sequence sequence) {
        this.certificate = Certificate.getInstance(sequence.toBouncyCastle());
    }

    public SubjectPublicKeyInfo getSubjectPublicKeyInfo() {
        return new SubjectPublicKeyInfo(certificate.getSubjectPublicKeyInfo());
    }
}
