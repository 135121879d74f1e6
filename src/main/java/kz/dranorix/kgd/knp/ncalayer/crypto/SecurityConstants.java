/*
 * Collects the constants the crypto package shares: XML Signature algorithm identifiers, algorithm
 * names and OIDs that CertUtils matches, keystore types and file names, XPath expressions into
 * signed XML, expiry day counts and RFC 2253 CA subject names. The class holds no state. Most
 * fields are compile-time constants that Java inlines into the classes using them, so changing a
 * value needs those classes recompiled. The two path fields built from File.separator and the two
 * Integer fields are not inlined.
 */
package kz.dranorix.kgd.knp.ncalayer.crypto;

import java.io.File;

public class SecurityConstants {
	public static final String GOST_ROOT_CERT_ALIAS = "uc-root-gost";
	/**
	 * Identifiers for the Algorithm attribute of XML Signature SignatureMethod and DigestMethod
	 * elements; processors compare them as exact strings, so a single changed character makes the
	 * algorithm unrecognised.
	 */
	public static final String GOST_XMLSIGN_METHOD_URI = "http://www.w3.org/2001/04/xmldsig-more#gost34310-gost34311";
	public static final String GOST34311_DIGEST_METHOD_URI = "http://www.w3.org/2001/04/xmldsig-more#gost34311";
	public static final String RSA_XMLSIGN_METHOD_URI = "http://www.w3.org/2001/04/xmldsig-more#rsa-sha1";
	public static final String RSA_SHA256_XMLSIGN_METHOD_URI = "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256";
	public static final String SHA1_CUSTOM_DIGEST_METHOD_URI = "http://www.w3.org/2001/04/xmldsig-more#sha1";
	/**
	 * Unlike the others, this digest identifier lives under the XML Encryption namespace rather
	 * than xmldsig-more.
	 */
	public static final String SHA256_CUSTOM_DIGEST_METHOD_URI = "http://www.w3.org/2001/04/xmlenc#sha256";
	
	/**
	 * isGOSTKeyAlgorithm matches the GOST name ignoring case and its OID exactly, while
	 * isECGOSTKeyAlgorithm ignores case for all of its names and OIDs.
	 */
	public static final String GOST3410 = "GOST3410";
	public static final String OID_GOST3410_SIG_ALG = "1.3.6.1.4.1.6801.1.2.2";
	public static final String ECGOST3410 = "ECGOST3410";
	public static final String OID_ECGOST3410_SIG_ALG = "1.2.398.3.10.1.1.1.2";
	public static final String OID_ECGOST3410_IOLA_SIG_ALG = "1.3.6.1.4.1.6801.1.5.8";
	/**
	 * Same string as OID_GOST3410_SIG_ALG, so isGOSTKeyAlgorithm accepts it through that constant.
	 */
	public static final String OID_GOST3410_PUBLIC_KEY_ALG = "1.3.6.1.4.1.6801.1.2.2";
	/**
	 * A second spelling beside ECGOST3410; isECGOSTKeyAlgorithm accepts both.
	 */
	public static final String ECGOST34310 = "ECGOST34310";
	public static final String RSA = "RSA";
	public static final String SHA1WITHRSA = "SHA1WITHRSA";
	/**
	 * The mixed casing has no effect in isRSAKeyAlgorithm, which ignores case for these names, but
	 * it matters to any case-sensitive comparison.
	 */
	public static final String SHA1RSA = "sha1RSA";
	public static final String SHA256RSA = "sha256RSA";
	public static final String SHA256WITHRSA = "SHA256withRSA";
	public static final String SHA256WITHRSAENCRYPTION = "SHA256WithRSAEncryption";
	
	/**
	 * Matched with equals in isRSAKeyAlgorithm, so the dotted text must be exact.
	 */
	public static final String OID_SHA256WITHRSAENCRYPTION_SIG_ALG = "1.2.840.113549.1.1.11";
	public static final String OID_SHA1WITHRSA_SIG_ALG = "1.2.840.113549.1.1.5";
	
	public static final String DIGEST_GOST3411 = "GOST3411";
	public static final String DIGEST_SHA1= "SHA1";
	/**
	 * DIGEST_SHA256 is hyphenated while DIGEST_SHA1 is not, so the names cannot be built from one
	 * pattern.
	 */
	public static final String DIGEST_SHA256 = "SHA-256";
	
    public static final String X509_CERTIFICATE = "X.509";
    public static final String LDAP_CA_CERT_ATTR_NAME = "cACertificate";
    public static final String LDAP_USER_CERT_ATTR_NAME = "userCertificate";
    public static final String LDAP_SIMPLE_AUTH = "SIMPLE";
    
    /**
     * Listed in isRSAKeyAlgorithm, so an OID returned by getAlgorithmOID that equals it counts as
     * RSA.
     */
    public static final String OID_RSA_PUBLIC_KEY_ALG = "1.2.840.113549.1.1.1";
    public static final String OID_IDSHA1_DIGEST_ALG_GAMMA = "1.3.14.3.2.26";
    public static final String OID_GOST3411_DIGEST_ALG_GAMMA = "1.3.6.1.4.1.6801.1.2.1";
    
    /**
     * All three ECGOST public key OID variants are accepted by isECGOSTKeyAlgorithm.
     */
    public static final String OID_ECGOST3410_PUBLIC_KEY_ALG = "1.2.398.3.10.1.1.1.1";
    public static final String OID_ECGOST3410_PUBLIC_KEY_ALG_WITH_PARAMS_0 = "1.2.398.3.10.1.3.1.1.0";
    public static final String OID_ECGOST3410_PUBLIC_KEY_ALG_WITH_PARAMS_1 = "1.2.398.3.10.1.1.1.1.1";
    
    public static final String PKCS12_KEY_STORE = "PKCS12";
    public static final String JKS_KEY_STORE = "JKS";
    public static final String P7B_CERT_STORE = "P7B";
    public static final String MGD_STORE = "MGD";
    
    /**
     * PKCS12_EXTENSION lacks the leading dot that the _WITH_DOT forms carry; appending
     * PKCS12_EXTENSION_WITH_DOT to "key" gives "key.p12".
     */
    public static final String PKCS12_EXTENSION = "p12";
    public static final String PKCS12_EXTENSION_WITH_DOT = ".p12";
    public static final String PKCS7_EXTENSION_WITH_DOT = ".p7b";
    public static final String TRUSTED_CERTS_FILE_EXT = ".cer";
    /**
     * Header and footer lines around a base64 text block holding an X.509 CRL.
     */
    public static final String DER_FILE_START_LINE = "-----BEGIN X509 CRL-----";
    public static final String DER_FILE_END_LINE = "-----END X509 CRL-----";
    
    /**
     * These are longs, so multiplying one by 24*60*60*1000 runs in long arithmetic. For 30 days
     * that gives 2,592,000,000 ms, which would overflow int.
     */
    public static final long RSA_CERTIFICATE_EXPARE_DAYS = 30;
    public static final long AUTHENTICATION_CERTIFICATE_EXPARE_DAYS = 7;
    public static final long GOST_CERTIFICATE_EXPARE_DAYS = 3;
    
    public static final String SIGNING_TIME_ATTR_STR = "signingTime";
    
    public static final String XML_SIGN_TIMESTAMP_TAG = "timestamp";
    
    public static final String SIGNING_USER_AGREEMENT_ATTR_STR = "userAgreement";
    
    /**
     * Spliced into XML_SIGN_USER_AGREEMENT_XPATH, so renaming it changes that path and the UIN
     * path built from it.
     */
    public static final String XML_SIGN_USER_AGREEMENT_TAG = "userAgreementContent";

    public static final String XML_SIGN_USER_AGREEMENT_CONFIRMATION_CODE_TAG = "confirmCode";
    
    /**
     * Relative paths are evaluated from a context node, and the ds prefix needs a namespace
     * binding at evaluation time. Expanded, the UIN path reads
     * ds:Object/ds:SignatureProperties/ds:SignatureProperty/userAgreementContent/user-agreement/rnn.
     */
    public static final String XML_SIGN_USER_AGREEMENT_XPATH = "ds:Object/ds:SignatureProperties/ds:SignatureProperty/" + XML_SIGN_USER_AGREEMENT_TAG;
    public static final String XML_SIGN_USER_AGREEMENT_UIN_XPATH = XML_SIGN_USER_AGREEMENT_XPATH + "/user-agreement/rnn";
    /**
     * Repeats the literal timestamp instead of using XML_SIGN_TIMESTAMP_TAG, so renaming that tag
     * needs this path edited too.
     */
    public static final String XML_SIGN_TIMESTAMP_XPATH = "ds:Object/ds:SignatureProperties/ds:SignatureProperty/timestamp";
    public static final String XML_SIGN_DIGEST_XPATH = "ds:SignedInfo/ds:Reference/ds:DigestValue";
    public static final String XML_SIGN_CANONICALIZATION_METHOD_XPATH = "ds:SignedInfo/ds:CanonicalizationMethod";
    public static final String XML_SIGN_SIGNED_INFO_TAG = "ds:SignedInfo";
    /**
     * Names the Algorithm attribute that CanonicalizationMethod and similar elements carry.
     */
    public static final String XML_SIGN_ALGORITHM_TAG = "Algorithm";
    
    public static final int KEY_SIZE = 512;
    
    /**
     * Keystore type names served by the SunMSCAPI provider on Windows; the ROOT one has package
     * access only.
     */
    public static final String WINDOWS_KEY_STORE_PERSONAL_TYPE = "Windows-MY"; 
    static final String WINDOWS_KEY_STORE_ROOT_TYPE = "Windows-ROOT"; 
    
    
    public static final String SUN_CRYPTO_PROVIDER = "SunMSCAPI";

    public static final String SUN_CRYPTO_PROVIDER2 = "SUN";
    
    public static final String SIGN_TIMESTAMP_OID = "1.2.840.113549.1.9.5";
    
    public static final String OID_RSA_1024_PUBLIC_KEY_ALG_GAMMA = "1.3.6.1.4.1.6801.1.5.20";
    public static final String OID_RSA_1536_PUBLIC_KEY_ALG_GAMMA = "1.3.6.1.4.1.6801.1.5.21";
    
    public static final String TRUST_KEYSTORE_FILE = "trust.jks";
    
    /**
     * Relative to the process working directory. On Windows these give ..\cert and ..\cert\trust,
     * and on Unix ../cert and ../cert/trust.
     */
    public static final String ROOT_KEYSTORE_PATH = ".." + File.separator + "cert";
    public static final String ROOT_CERTS_PATH_ON_CLIENT = ROOT_KEYSTORE_PATH + File.separator + "trust";
    /**
     * Holds JCEKS, a type distinct from JKS_KEY_STORE.
     */
    public static final String JAVA_KEY_STORE = "JCEKS";
    public static final String SUNJCE_PROVIDER = "SunJCE";
    public static final String IBM_PROVIDER = "IBMJCE";

    public static final String RSA_ROOT_CERT_ALIAS = "uc-root-rsa";
    public static final String RSA_SERVER_CERT_ALIAS = "sono-server-rsa";
    
    public static final String NCA_RSA_SERVER_CERT_NAME = "NCA_SONO_SERVER_RSA.cer";
    public static final String NCA_ECGOST_ROOT_CERT_NAME = "NCA_GOST.cer";
    public static final String TCCA_GOST_ROOT_CERT_NAME = "TCCA_GOST.cer";
    public static final String TCCA_RSA_SERVER_CERT_NAME = "TCCA_SONO_SERVER_RSA.cer";
    
    public static final String TCCA_RSA_ROOT_CERT_NAME = "TCCA_RSA.cer";
    public static final String NCA_RSA_ROOT_CERT_NAME = "NCA_RSA.cer";
    
    public static final String MGD_BIN = "MGD00001.bin";
    
    /**
     * Boxed Integers above 127 are not guaranteed to be cached, so comparing these with == against
     * another boxed value may fail; use equals or unbox.
     */
    public static final Integer GOST3410_KEY_LENGTH = 512;
    public static final Integer RSA_KEY_LENGTH = 1024;
    /**
     * Same text as the literal that isRSAKeyAlgorithm compares against.
     */
    public static final String SHA1WITHRSAENC = "SHA1WithRSAEncryption";
    
    public static final String CERTEX_OCSP_SERVICE = "1.3.6.1.4.1.6801.11.1.1"; 
    public static final String HASH_ALG_FOR_OCSP_OID = "1.3.6.1.4.1.6801.1.1.1";
    public static final String AUTHORITY_KEY_OID = "2.5.29.35";
    public static final String CERTIFICATE_STATUS_GOOD = "Good";
    public static final String CERTIFICATE_STATUS_REVOKED = "Revoked";
    public static final String CERTIFICATE_STATUS_UNKNOWN = "Unknown";
    
    /**
     * CA subject names in RFC 2253 string form. Attribute order differs between them, with some
     * leading with CN and others with C=KZ, so a string comparison succeeds only when the order
     * matches exactly.
     */
    public static final String TAX_COMMITEE_CA_SUBJECT_RFC2253 = "CN=GOSTCA,O=NALOG3,C=KZ";

    public static final String TAX_COMMITEE_CA_TEST_SUBJECT_RFC2253 =
            "C=KZ,O=Nalog,CN=TESTCA";
	public static final String TAX_COMMITEE_CA_TEST_2015_SUBJECT_RFC2253 =
			"C=KZ,O=Республика Казахстан,CN=Корневой удостоверяющий центр";
	public static final String TAX_COMMITEE_CA_RSA_2015_SUBJECT_RFC2253 = 
			"C=KZ,O=РМК \u00abМЕМЛЕКЕТТІК ТЕХНИКАЛЫҚ ҚЫЗМЕТ\u00bb,CN=НЕГІЗГІ КУӘЛАНДЫРУШЫ ОРТАЛЫҚ (RSA)";
	public static final String TAX_COMMITEE_CA_GOST_2015_SUBJECT_RFC2253 = 
			"C=KZ,O=РМК \u00abМЕМЛЕКЕТТІК ТЕХНИКАЛЫҚ ҚЫЗМЕТ\u00bb,CN=НЕГІЗГІ КУӘЛАНДЫРУШЫ ОРТАЛЫҚ (GOST)";
	public static final String NATIONAL_CA_SUBJECT_RFC2253 = "CN=Национальный Удостоверяющий Центр,O=АО Национальные Информационные "
	        + "Технологии,C=KZ";
	public static final String NATIONAL_CA_RSA_SUBJECT_RFC2253 = "C=KZ,ST=Астана,L=Астана,O=Национальный удостоверяющий центр Республики Казахстан"
	        + ",OU=Инфраструктура открытых ключей,CN=НУЦ РК (RSA)";
    
    public static final String NATIONAL_CA_ECGOST_SUBJECT_RFC2253 = "C=KZ,ST=Астана,L=Астана,O=Национальный удостоверяющий центр Республики Казахстан"
            + ",OU=Инфраструктура открытых ключей,CN=НУЦ РК (ГОСТ)";

    public static final String NATIONAL_CA_RSA_2015_SUBJECT_RFC2253 = 
            "CN=ҰЛТТЫҚ КУӘЛАНДЫРУШЫ ОРТАЛЫҚ (RSA),O=РМК «МЕМЛЕКЕТТІК ТЕХНИКАЛЫҚ ҚЫЗМЕТ»,ST=АСТАНА,L=АСТАНА,C=KZ";
    
    public static final String NATIONAL_CA_ECGOST_2015_SUBJECT_RFC2253 = 
            "CN=ҰЛТТЫҚ КУӘЛАНДЫРУШЫ ОРТАЛЫҚ (GOST),O=РМК «МЕМЛЕКЕТТІК ТЕХНИКАЛЫҚ ҚЫЗМЕТ»,ST=АСТАНА,L=АСТАНА,C=KZ";
    
    public static final String NATIONAL_CA_TEST_RSA_2015_SUBJECT_RFC2253 = 
            "C=KZ,L=АСТАНА,ST=АСТАНА,O=РГП ГТС,OU=ТЕСТОВЫЙ УДОСТОВЕРЯЮЩИЙ ЦЕНТР,CN=НУЦ 2.0 (RSA)";
    
    public static final String NATIONAL_CA_TEST_ECGOST_2015_SUBJECT_RFC2253 = 
            "C=KZ,L=АСТАНА,ST=АСТАНА,O=РГП ГТС,OU=ТЕСТОВЫЙ УДОСТОВЕРЯЮЩИЙ ЦЕНТР,CN=НУЦ 2.0 (GOST)";
    
    /**
     * The 2018 names carry only CN and C, unlike the 2015 names that add O, ST and L.
     */
    public static final String NATIONAL_CA_RSA_2018_SUBJECT_RFC2253 = 
            "CN=ҰЛТТЫҚ КУӘЛАНДЫРУШЫ ОРТАЛЫҚ (RSA),C=KZ";
    
    public static final String NATIONAL_CA_ECGOST_2018_SUBJECT_RFC2253 = 
            "CN=ҰЛТТЫҚ КУӘЛАНДЫРУШЫ ОРТАЛЫҚ (GOST),C=KZ";

    
}
