/*
 * Stand-in for the Kalkan algorithm identifier (the Kalkan library is not served by any
 * registry).
 */
package kz.gov.pki.kalkan.asn1.x509;

import kz.gov.pki.kalkan.asn1.DERObjectIdentifier;

public class AlgorithmIdentifier {

    private final DERObjectIdentifier objectId;

    AlgorithmIdentifier(String objectId) {
        this.objectId = new DERObjectIdentifier(objectId);
    }

    public DERObjectIdentifier getObjectId() {
        return objectId;
    }
}
