/*
 * Stand-in for the host's Kalkan crypto provider (not served by any registry): Bouncy Castle's
 * provider, with a KeyStore type for each token storage that opens the token of the card reader
 * named by the load stream, the PIN being the token file's password.
 */
package standin.host;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.cert.CertificateException;

import kz.gov.pki.kalkan.Storage;

import org.bouncycastle.jcajce.provider.keystore.pkcs12.PKCS12KeyStoreSpi;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import standin.cardreader.CardReaders;

public class KalkanProvider extends Provider {

    public KalkanProvider() {
        super("KALKAN", "1.0", "Bouncy Castle with the token key stores");
        for (Service service : new BouncyCastleProvider().getServices()) {
            putService(new Service(this, service.getType(), service.getAlgorithm(), service.getClassName(), null, null) {
                @Override
                public Object newInstance(Object parameter) throws NoSuchAlgorithmException {
                    return service.newInstance(parameter);
                }
            });
        }
        for (Storage storage : Storage.values()) {
            if (storage.isToken()) {
                putService(new Service(this, "KeyStore", storage.getName(), TokenKeyStore.class.getName(), null, null) {
                    @Override
                    public Object newInstance(Object parameter) {
                        return new TokenKeyStore();
                    }
                });
            }
        }
    }

    /**
     * A token's key store: the stream names the reader, whose token file is opened with the PIN.
     */
    static class TokenKeyStore extends PKCS12KeyStoreSpi.BCPKCS12KeyStore {
        @Override
        public void engineLoad(InputStream readerName, char[] pin) throws IOException, NoSuchAlgorithmException, CertificateException {
            String reader = new String(readerName.readAllBytes(), StandardCharsets.UTF_8);
            try (InputStream token = new FileInputStream(CardReaders.tokenFile(reader))) {
                super.engineLoad(token, pin);
            }
        }
    }
}
