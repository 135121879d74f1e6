/*
 * Stand-in for the Kalkan national object identifiers (the Kalkan library is not served by any
 * registry): the GOST signature algorithms that the signing code names.
 */
package kz.gov.pki.kalkan.asn1.knca;

import kz.gov.pki.kalkan.asn1.DERObjectIdentifier;

public interface KNCAObjectIdentifiers {

    DERObjectIdentifier gost34311_95_with_gost34310_2004 = new DERObjectIdentifier("1.2.398.3.10.1.1.1.2");

    DERObjectIdentifier gost3411_2015_with_gost3410_2015_512 = new DERObjectIdentifier("1.2.398.3.10.1.1.2.3.2");
}
