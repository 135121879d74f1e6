/*
 * Signs an XML document locally, with no server call. The request's xml is run through
 * prepareString for the format named by inputFormat and then signed with the key store given by
 * storagePath, alias, password and storageType. The signed XML is then run through prepareString
 * for the format named by outputFormat. Certificate validity, key store and password failures
 * become CryptoErrorResponce values with ERROR status, the same mapping the agreement signing
 * command uses.
 */
package kz.dranorix.kgd.knp.ncalayer.commands;

import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;

import kz.dranorix.kgd.knp.ncalayer.crypto.KeyStoreProblemsException;
import kz.dranorix.kgd.knp.ncalayer.crypto.SignUtils;
import kz.dranorix.kgd.knp.ncalayer.crypto.WrongKeyStorePasswordException;
import kz.dranorix.kgd.knp.ncalayer.json.CryptoError;
import kz.dranorix.kgd.knp.ncalayer.json.ResultStatus;
import kz.dranorix.kgd.knp.ncalayer.json.ResultTypeEnum;
import kz.dranorix.kgd.knp.ncalayer.json.responces.ABaseResponce;
import kz.dranorix.kgd.knp.ncalayer.json.responces.CryptoErrorResponce;
import kz.dranorix.kgd.knp.ncalayer.utils.StringUtils;

import org.json.JSONObject;

public class SignXmlDocumentCommand extends ABaseCommand {

    public static final String COMMAND = "signDocument";

    public static class SignXmlDocumentResponse extends ABaseResponce {

        private String signedXml;

        public SignXmlDocumentResponse(String commandId) {
            super(commandId);
        }

        public String getSignedXml() {
            return signedXml;
        }

        public void setSignedXml(String signedXml) {
            this.signedXml = signedXml;
        }
    }

    @Override
    protected ABaseResponce processCmd(JSONObject request, String commandId, String originUrl) {
        try {
            // DataFormatType.valueOf throws IllegalArgumentException for an unknown format name,
            // and the JSON lookups throw JSONException for missing fields; none of these are
            // caught. prepareString gets false here and true for the output.
            String xml = StringUtils.prepareString(request.getString("xml"), StringUtils.DataFormatType.valueOf(request.getString("inputFormat")), false);

            String signedXml =  StringUtils.prepareString(SignUtils.signXml(
                    xml,
                    request.getString("storagePath"),
                    request.getString("alias"),
                    request.getString("password"),
                    request.getString("storageType")), StringUtils.DataFormatType.valueOf(request.getString("outputFormat")), true);

            SignXmlDocumentResponse response = new SignXmlDocumentResponse(commandId);
            response.setSignedXml(signedXml);
            // The OK status is set only after conversion, signing and the output conversion have
            // all completed.
            response.setResultStatus(ResultStatus.OK);
            return response;

        } catch (CertificateNotYetValidException | CertificateExpiredException e) {
            // Not-yet-valid and expired certificates both map to SIGN_CERT_EXPIRED.
            CryptoErrorResponce response = new CryptoErrorResponce(new CryptoError(CryptoError.CryptoErrorEnum.SIGN_CERT_EXPIRED), commandId);
            response.setResultStatus(new ResultStatus(ResultTypeEnum.ERROR));
            return response;
        } catch (KeyStoreProblemsException e) {
            CryptoErrorResponce response = new CryptoErrorResponce(new CryptoError(CryptoError.CryptoErrorEnum.KEY_STORE_ERROR), commandId);
            response.setResultStatus(new ResultStatus(ResultTypeEnum.ERROR));
            return response;
        } catch (WrongKeyStorePasswordException e) {
            CryptoErrorResponce response = new CryptoErrorResponce(new CryptoError(CryptoError.CryptoErrorEnum.STORE_WRONG_PASSWORD), commandId);
            response.setResultStatus(new ResultStatus(ResultTypeEnum.ERROR));
            return response;
        }
    }
}
