/*
 * Stand-in for the Kalkan PKCS object identifiers (the Kalkan library is not served by any
 * registry): the RSA signature algorithms that the signing code names.
 */
package kz.gov.pki.kalkan.asn1.pkcs;

import kz.gov.pki.kalkan.asn1.DERObjectIdentifier;

public interface PKCSObjectIdentifiers {

    DERObjectIdentifier sha1WithRSAEncryption = new DERObjectIdentifier("1.2.840.113549.1.1.5");

    DERObjectIdentifier sha256WithRSAEncryption = new DERObjectIdentifier("1.2.840.113549.1.1.11");
}
