/*
 * Classifies X.509 certificates and algorithm identifiers for the signing code. getAlgorithmOID
 * re-parses a certificate's DER encoding with the Kalkan ASN.1 classes to reach its public key
 * algorithm OID. The is...Algorithm checks match a name or OID against SecurityConstants, and the
 * key-usage checks combine bits read through KeyUsage.getUsage. checkCertificateValidity tests a
 * date against the validity window. All methods are static and share no state.
 */
package kz.dranorix.kgd.knp.ncalayer.crypto;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Date;

import kz.gov.pki.kalkan.asn1.ASN1InputStream;
import kz.gov.pki.kalkan.asn1.ASN1Sequence;
import kz.gov.pki.kalkan.asn1.x509.X509CertificateStructure;
import kz.dranorix.kgd.knp.ncalayer.LoggerHolder;
import kz.dranorix.kgd.knp.ncalayer.crypto.dto.KeyUsage;

import org.osgi.service.log.LogService;

public class CertUtils {
    /**
     * Reads the public key algorithm OID from SubjectPublicKeyInfo, not the signature algorithm.
     * Any failure, including a top-level object that is not a sequence, is logged at debug level
     * and yields null, so callers must handle null.
     */
    public static String getAlgorithmOID(X509Certificate certificate) {
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(certificate.getEncoded());
            ASN1InputStream ais = new ASN1InputStream(bis);
            ASN1Sequence seq = (ASN1Sequence) ais.readObject();
            X509CertificateStructure x509CertificateStructure = new X509CertificateStructure(seq);
            return x509CertificateStructure.getSubjectPublicKeyInfo().getAlgorithmId().getObjectId().getId();
        } catch (Exception e) {
            LoggerHolder.getInstance().getLogService().log(LogService.LOG_DEBUG, "Failed to get algorithm OID: ", e);
        }
        return null;
    }
    
    /**
     * Tests getSigAlgOID, the algorithm the issuer signed with, against the RSA list. It then
     * requires a usage that is not SSL-like and that carries digitalSignature with nonRepudiation,
     * or keyCertSign with cRLSign. Example: digitalSignature plus nonRepudiation passes, but
     * adding keyEncipherment makes isKeyUsageForSSL true and the result false.
     */
    public static boolean isKeyUsageForRSA(X509Certificate cert){
    	KeyUsage keyUsage = KeyUsage.getUsage(cert);
    	return isRSAKeyAlgorithm(cert.getSigAlgOID()) && 
    			!isKeyUsageForSSL(keyUsage) && 
    			((keyUsage.isDigitalSignature() && keyUsage.isNonRepudiation()) || (keyUsage.isKeyCertSign() && keyUsage.isCrlSign()));
    }
    
    public static boolean isKeyUsageForSSL(X509Certificate cert){
    	return isKeyUsageForSSL(KeyUsage.getUsage(cert));
    }
    
    /**
     * True when digitalSignature is set with keyEncipherment, or is set without nonRepudiation.
     * Example: digitalSignature alone gives true, while keyCertSign and cRLSign alone give false.
     */
    private static boolean isKeyUsageForSSL(KeyUsage keyUsage){
    	return (keyUsage.isDigitalSignature() && keyUsage.isKeyEncipherment()) ||
        		(keyUsage.isDigitalSignature() && !keyUsage.isNonRepudiation());
    }
    
    /**
     * Names are compared ignoring case and OIDs exactly, so a null argument matches nothing and
     * returns false.
     */
    public static boolean isRSAKeyAlgorithm(String algorithmName){
    	 return SecurityConstants.RSA.equalsIgnoreCase(algorithmName) || SecurityConstants.SHA1WITHRSA.equalsIgnoreCase(algorithmName)
                 || SecurityConstants.SHA1RSA.equalsIgnoreCase(algorithmName)
                 || SecurityConstants.SHA256RSA.equalsIgnoreCase(algorithmName)
                 || SecurityConstants.SHA256WITHRSA.equalsIgnoreCase(algorithmName)
                 || SecurityConstants.SHA256WITHRSAENCRYPTION.equalsIgnoreCase(algorithmName)
                 || "SHA1WithRSAEncryption".equalsIgnoreCase(algorithmName) || SecurityConstants.OID_RSA_PUBLIC_KEY_ALG.equals(algorithmName)
                 || SecurityConstants.OID_SHA256WITHRSAENCRYPTION_SIG_ALG.equals(algorithmName) || SecurityConstants.OID_SHA1WITHRSA_SIG_ALG.equals(algorithmName)
                 || SecurityConstants.OID_RSA_1024_PUBLIC_KEY_ALG_GAMMA.equals(algorithmName)
                 || SecurityConstants.OID_RSA_1536_PUBLIC_KEY_ALG_GAMMA.equals(algorithmName);
    }

    public static boolean isGOSTKeyAlgorithm(String algorithmName){
    	return SecurityConstants.GOST3410.equalsIgnoreCase(algorithmName) || SecurityConstants.OID_GOST3410_SIG_ALG.equals(algorithmName);
    }
    
    public static boolean isECGOSTKeyAlgorithm(String algorithmName){
    	return SecurityConstants.ECGOST3410.equalsIgnoreCase(algorithmName) ||
                SecurityConstants.ECGOST34310.equalsIgnoreCase(algorithmName) ||
                SecurityConstants.OID_ECGOST3410_SIG_ALG.equalsIgnoreCase(algorithmName) ||
                SecurityConstants.OID_ECGOST3410_IOLA_SIG_ALG.equalsIgnoreCase(algorithmName) ||
                SecurityConstants.OID_ECGOST3410_PUBLIC_KEY_ALG.equalsIgnoreCase(algorithmName) ||
                SecurityConstants.OID_ECGOST3410_PUBLIC_KEY_ALG_WITH_PARAMS_0.equalsIgnoreCase(algorithmName) ||
                SecurityConstants.OID_ECGOST3410_PUBLIC_KEY_ALG_WITH_PARAMS_1.equalsIgnoreCase(algorithmName);
    }
    
    /**
     * A null date means the current time. checkValidity throws when the date falls before
     * notBefore or after notAfter, and returns normally otherwise.
     */
    public static void checkCertificateValidity(X509Certificate cert, Date date) throws CertificateNotYetValidException, CertificateExpiredException {
    	date = (date != null ? date : new Date());
    	cert.checkValidity(date);
    }
}
