/*
 * Stand-in for the Kalkan object identifier (the Kalkan library is not served by any registry);
 * Bouncy Castle checks the dotted form.
 */
package kz.gov.pki.kalkan.asn1;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public class DERObjectIdentifier {

    private final ASN1ObjectIdentifier identifier;

    public DERObjectIdentifier(String identifier) {
        this.identifier = new ASN1ObjectIdentifier(identifier);
    }

    public String getId() {
        return identifier.getId();
    }
}
