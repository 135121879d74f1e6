/*
 * Answers the "getCertificates" command by loading the entries of a key store through StorageUtils
 * and describing the certificate of each one. The request gives the store type and optionally a
 * path and password. Each entry becomes a Certificate with alias, subject and issuer names,
 * algorithm, expiry as text and key usage flags. A key store problem and a wrong password become
 * CryptoErrorResponce objects with different error codes and ERROR status.
 */
package kz.dranorix.kgd.knp.ncalayer.commands;

import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import kz.dranorix.kgd.knp.ncalayer.crypto.KeyStoreProblemsException;
import kz.dranorix.kgd.knp.ncalayer.crypto.StorageUtils;
import kz.dranorix.kgd.knp.ncalayer.crypto.WrongKeyStorePasswordException;
import kz.dranorix.kgd.knp.ncalayer.crypto.dto.KeyStoreEntry;
import kz.dranorix.kgd.knp.ncalayer.crypto.dto.KeyUsage;
import kz.dranorix.kgd.knp.ncalayer.json.Certificate;
import kz.dranorix.kgd.knp.ncalayer.json.CryptoError;
import kz.dranorix.kgd.knp.ncalayer.json.ResultStatus;
import kz.dranorix.kgd.knp.ncalayer.json.ResultTypeEnum;
import kz.dranorix.kgd.knp.ncalayer.json.responces.ABaseResponce;
import kz.dranorix.kgd.knp.ncalayer.json.responces.CryptoErrorResponce;

import org.json.JSONObject;

public class GetCertificatesInStorageCommand extends ABaseCommand {

    public static final String COMMAND = "getCertificates";

    public static class GetCertificatesInStorageResponse extends ABaseResponce {
        private List<Certificate> certificates;

        public GetCertificatesInStorageResponse(String requestId) {
            super(requestId);
        }

        public List<Certificate> getCertificates() {
            return certificates;
        }

        public void setCertificates(List<Certificate> certificates) {
            this.certificates = certificates;
        }
    }

    /**
     * Expiry comes from the entry's getNotAfter, not from the X509 object. It is formatted as
     * day-month-year, 24-hour time and an RFC 822 zone offset, with a new SimpleDateFormat on each
     * call so the formatter, which is not thread-safe, is never shared.
     */
    private Certificate createCertificateInfo(KeyStoreEntry entry) {
        Certificate certificate = new Certificate();
        X509Certificate cert = entry.getCertificate();
        certificate.setAlias(entry.getAlias());
        certificate.setSubjectDN(cert.getSubjectDN().getName());
        certificate.setIssuerDN(cert.getIssuerDN().getName());
        certificate.setAlgorithm(entry.getAlgorithm());
        certificate.setValidTo(new SimpleDateFormat("dd-MM-yyyy HH:mm:ss Z").format(entry.getNotAfter()));
        certificate.setKeyUsage(createKeyUsage(KeyUsage.getUsage(cert)));
        return certificate;
    }

    /**
     * Copies the six key usage flags one to one into the JSON type.
     */
    private Certificate.KeyUsage createKeyUsage(KeyUsage keyUsage) {
        Certificate.KeyUsage certKeyUsage = new Certificate.KeyUsage();
        certKeyUsage.setCrlSign(keyUsage.isCrlSign());
        certKeyUsage.setDigitalSignature(keyUsage.isDigitalSignature());
        certKeyUsage.setKeyCertSign(keyUsage.isKeyCertSign());
        certKeyUsage.setKeyEncipherment(keyUsage.isKeyEncipherment());
        certKeyUsage.setKeyAgreement(keyUsage.isKeyAgreement());
        certKeyUsage.setNonRepudiation(keyUsage.isNonRepudiation());
        return certKeyUsage;
    }

    @Override
    protected ABaseResponce processCmd(JSONObject request, String requestId, String originUrl) {
        try {
            GetCertificatesInStorageResponse response  = new GetCertificatesInStorageResponse(requestId);
            // optString returns an empty string for a missing key, so storagePath and password
            // reach loadCertificates as "" rather than null; "type" is required and getString
            // throws if it is absent.
            List<KeyStoreEntry> keyStoreEntries = StorageUtils.loadCertificates(
                    request.getString("type"), request.optString("storagePath"), request.optString("password"));

            List<Certificate> certificates = new ArrayList<Certificate>();
            for (KeyStoreEntry entry : keyStoreEntries) {
                certificates.add(createCertificateInfo(entry) );
            }
            response.setCertificates(certificates);
            response.setResultStatus(ResultStatus.OK);
            return response;
        } catch (KeyStoreProblemsException e) {
            CryptoErrorResponce response = new CryptoErrorResponce(
                    new CryptoError(CryptoError.CryptoErrorEnum.KEY_STORE_ERROR), requestId);
            response.setResultStatus(new ResultStatus(ResultTypeEnum.ERROR));
            return response;
        } catch (WrongKeyStorePasswordException e) {
            CryptoErrorResponce response = new CryptoErrorResponce(
                    new CryptoError(CryptoError.CryptoErrorEnum.STORE_WRONG_PASSWORD), requestId);
            response.setResultStatus(new ResultStatus(ResultTypeEnum.ERROR));
            return response;
        }
    }
}
