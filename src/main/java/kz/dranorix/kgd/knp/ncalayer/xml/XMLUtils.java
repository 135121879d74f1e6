/*
 * Parses byte arrays into DOM documents and writes documents back to bytes with the JDK's default
 * factories. It builds a new factory on each call, so no parser or transformer is shared between
 * calls.
 */
package kz.dranorix.kgd.knp.ncalayer.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xml.security.Init;
import org.w3c.dom.Document;

/**
 * Reads and writes XML documents; loading the class initialises Santuario for the signing code.
 */
public class XMLUtils {

    static {
        // Runs once, when the class is first used, before any method here can run.
        Init.init();
    }

    public static Document readXml(byte[] xml, boolean namespaceAware) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness must be on for lookups by namespace, such as the ds:Signature search
        // in XPathAPI.
        factory.setNamespaceAware(namespaceAware);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    public static byte[] xmlToByteArray(Document document) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A transformer with no stylesheet copies the tree unchanged; the encoding and XML
        // declaration follow the transformer's defaults.
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
        return out.toByteArray();
    }
}
