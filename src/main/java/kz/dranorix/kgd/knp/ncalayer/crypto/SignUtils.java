/*
 * Signs an XML document with a key from a key store and adds an enveloped XML-DSig signature under
 * the root element. The public signXml loads the store through StorageUtils and finds the entry by
 * alias. It then checks the certificate, turns the text into UTF-8 bytes and passes them to the
 * byte-level signXml. That method picks algorithm URIs from the certificate's signature OID, adds
 * two references (the whole document and a signing-time property) and signs. addSignDate must run
 * before XMLSignature.sign, because sign covers only the references added up to that call.
 */
package kz.dranorix.kgd.knp.ncalayer.crypto;

import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Date;

import kz.gov.pki.kalkan.asn1.knca.KNCAObjectIdentifiers;
import kz.gov.pki.kalkan.asn1.pkcs.PKCSObjectIdentifiers;
import kz.dranorix.kgd.knp.ncalayer.crypto.dto.KeyStoreDTO;
import kz.dranorix.kgd.knp.ncalayer.crypto.dto.KeyStoreEntry;
import kz.dranorix.kgd.knp.ncalayer.utils.DateFormatEnum;
import kz.dranorix.kgd.knp.ncalayer.xml.XMLUtils;
import kz.dranorix.kgd.knp.ncalayer.xml.XPathAPI;

import org.apache.xml.security.signature.ObjectContainer;
import org.apache.xml.security.signature.SignatureProperties;
import org.apache.xml.security.signature.SignatureProperty;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.transforms.Transforms;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SignUtils {

	/**
	 * Loads the store again on every call; a wrong password and store problems reach the caller as
	 * the checked exceptions declared by StorageUtils.loadKeyStore.
	 */
	public static String signXml(String xml, String storagePath, String alias, String password, String storageType)
			throws CertificateNotYetValidException, CertificateExpiredException, WrongKeyStorePasswordException, KeyStoreProblemsException {
		KeyStoreDTO keyStoreDTO = StorageUtils.loadKeyStore(storagePath, password, storageType);
		return signXml(keyStoreDTO, alias, xml);
	}
	
	private static String signXml(KeyStoreDTO keyStoreDTO, String alias, String xmlStr)
			throws CertificateNotYetValidException, CertificateExpiredException {
		// A missing alias is reported as an unchecked RuntimeException, not as one of the declared
		// exceptions.
		KeyStoreEntry signEntry = keyStoreDTO.findEntryByAlias(alias);
		if (signEntry == null) {
			throw new RuntimeException("Sign entry was not found in the keystore!");
		}
		X509Certificate x509Certificate = signEntry.getCertificate();

		// Runs before any XML parsing, so a certificate that fails this check ends the call with
		// one of the two declared certificate exceptions before the document is touched.
		CertUtils.checkCertificateValidity(x509Certificate, null);

		// Both conversions use UTF-8, so the returned text is the signed document decoded the same
		// way it was encoded; a null argument maps to null.
		byte[] originalData = getBytesFromString(xmlStr);

		byte[] result = signXml(originalData, signEntry.getCertificate(), signEntry.getPrivateKey());

		return getStringFromBytes(result);
	}
	
	private static String getStringFromBytes(byte[] bytes) {
		return null == bytes ? null : new String(bytes, StandardCharsets.UTF_8);
	}

	private static byte[] getBytesFromString(String string) {
		return null == string ? null : string.getBytes(StandardCharsets.UTF_8);
	}
	
	private static byte[] signXml(byte[] xmlData, X509Certificate cert, PrivateKey key) {
        try {
            Document origXml = XMLUtils.readXml(xmlData, true);

            // The new signature's Id is one more than the number of signature nodes already found:
            // with two existing signatures the Id is "3", and with none (or a null list) it is
            // "1".
            int id = 1;
            NodeList nodeList = XPathAPI.selectSignatureNodeList(origXml);
            if (nodeList != null && nodeList.getLength() > 0) {
                id += nodeList.getLength();
            }
            String sigId = Integer.toString(id);

            String signMethod, digestMethod;

            // Only four certificate signature OIDs are accepted, each mapped to a matching
            // signature and digest URI pair; any other OID raises IllegalArgumentException, which
            // the catch below wraps in RuntimeException.
            String sigAlgOID = cert.getSigAlgOID();
            if (sigAlgOID.equals(PKCSObjectIdentifiers.sha1WithRSAEncryption.getId())) {
                signMethod = "http://www.w3.org/2001/04/xmldsig-more#rsa-sha1";
                digestMethod = "http://www.w3.org/2001/04/xmldsig-more#sha1";
            } else if (sigAlgOID.equals(PKCSObjectIdentifiers.sha256WithRSAEncryption.getId())) {
                signMethod = "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256";
                digestMethod = "http://www.w3.org/2001/04/xmlenc#sha256";
            } else if (sigAlgOID.equals(KNCAObjectIdentifiers.gost34311_95_with_gost34310_2004.getId())) {
                signMethod = "http://www.w3.org/2001/04/xmldsig-more#gost34310-gost34311";
                digestMethod = "http://www.w3.org/2001/04/xmldsig-more#gost34311";
            } else if (sigAlgOID.equals(KNCAObjectIdentifiers.gost3411_2015_with_gost3410_2015_512.getId())) {
                signMethod = "urn:ietf:params:xml:ns:pkigovkz:xmlsec:algorithms:gostr34102015-gostr34112015-512";
                digestMethod = "urn:ietf:params:xml:ns:pkigovkz:xmlsec:algorithms:gostr34112015-512";
            } else {
                throw new IllegalArgumentException("Incorrect algorithm: " + sigAlgOID);
            }

            // The signature is appended under the root element, past any leading comment or
            // processing instruction.
            Node holder = origXml.getDocumentElement();
            // The empty base URI here and the empty reference URI in addDocument make the first
            // reference cover the whole containing document.
            XMLSignature xmlSignature = new XMLSignature(origXml, "", signMethod);
            holder.appendChild(xmlSignature.getElement());

            Transforms transforms = new Transforms(origXml);
            // The enveloped-signature transform leaves the signature element out of the document
            // digest, since the signature sits inside the document it signs.
            transforms.addTransform("http://www.w3.org/2000/09/xmldsig#enveloped-signature");
            transforms.addTransform("http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments");
            xmlSignature.addDocument("", transforms, digestMethod);
            // The Id must be set before addSignDate, whose property targets "#" followed by this
            // Id.
            xmlSignature.setId(sigId);
            xmlSignature.addKeyInfo(cert);

            // Must come before sign(key), which digests only the references added up to that
            // point.
            addSignDate(origXml, sigId, xmlSignature, digestMethod);

            xmlSignature.sign(key);
            return XMLUtils.xmlToByteArray(xmlSignature.getDocument());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

	/**
	 * Builds a SignatureProperty with Id "signingTime" and a timestamp child, wraps it in
	 * SignatureProperties inside an Object element of the signature, and adds a reference to
	 * "#signingTime" so the signature covers the time; signXml does not use the returned value.
	 */
	private static SignatureProperties addSignDate(Document document, String sigId, XMLSignature xmlSignature, String digestMethod) {
        SignatureProperty prop = new SignatureProperty(document, "#" + sigId, "signingTime");

        Node timestampEl = document.createElement("timestamp");
        // The time is taken at this call, just before signing, and is written in the layout of the
        // given DateFormatEnum constant.
        Date signDate = new Date();
        timestampEl.setTextContent(DateFormatEnum.DD_MM_YYYY_DASHES_HH_MM_SS_COLONS_TIME_ZONE.format(signDate));
        prop.appendChild(timestampEl);

        SignatureProperties props = new SignatureProperties(document);
        props.addSignatureProperty(prop);

        Element properties = props.getElement();
        try {
            ObjectContainer obj = new ObjectContainer(document);
            obj.appendChild(properties);
            xmlSignature.appendObject(obj);

            // No enveloped-signature transform here: the signing time lies inside the signature,
            // and that transform would leave nothing of it to digest.
            Transforms transformsForSignDate = new Transforms(document);
            transformsForSignDate.addTransform("http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments");
            xmlSignature.addDocument("#signingTime", transformsForSignDate, digestMethod);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return props;
    }
}
