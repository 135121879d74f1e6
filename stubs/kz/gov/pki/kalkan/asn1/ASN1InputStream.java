/*
 * Stand-in for the Kalkan ASN.1 reader (the Kalkan library is not served by any registry); Bouncy
 * Castle does the parsing.
 */
package kz.gov.pki.kalkan.asn1;

import java.io.IOException;
import java.io.InputStream;

public class ASN1InputStream {

    private final org.bouncycastle.asn1.ASN1InputStream in;

    public ASN1InputStream(InputStream in) {
        this.in = new org.bouncycastle.asn1.ASN1InputStream(in);
    }

    /**
     * The next object; a sequence comes as an ASN1Sequence, anything else as Bouncy Castle's
     * object.
     */
    public Object readObject() throws IOException {
        Object object = in.readObject();
        if (object instanceof org.bouncycastle.asn1.ASN1Sequence) {
            return new ASN1Sequence((org.bouncycastle.asn1.ASN1Sequence) object);
        }
        return object;
    }
}
