package kz.dranorix.kgd.knp.ncalayer.xml;

import org.apache.xml.security.utils.Constants;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class XPathAPI {

    /**
     * Every ds:Signature element of the document, wherever it stands.
     */
    public static NodeList selectSignatureNodeList(Document document) {
        // Needs a namespace-aware document; otherwise the list is always empty.
        return document.getElementsByTagNameNS(Constants.SignatureSpecNS, Constants._TAG_SIGNATURE);
    }
}
