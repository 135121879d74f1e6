/*
 * Opens key stores through the Kalkan provider and turns their aliases into KeyStoreEntry objects.
 * loadKeyStore chooses a route by storage type. Token storages pass the path through as a
 * container string. File storages pass the content of a data URL, which is Base64-decoded before
 * loading. Every route ends in the private openKeyStore, which calls KeyStore.load and sorts its
 * failures into WrongKeyStorePasswordException or KeyStoreProblemsException; readKeyStore then
 * walks the aliases. STORAGES is filled once in a static block and only read afterwards.
 */
package kz.dranorix.kgd.knp.ncalayer.crypto;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.SecretKey;

import kz.gov.pki.kalkan.Storage;
import kz.dranorix.kgd.knp.ncalayer.KalkanProvHolder;
import kz.dranorix.kgd.knp.ncalayer.crypto.dto.KeyStoreDTO;
import kz.dranorix.kgd.knp.ncalayer.crypto.dto.KeyStoreEntry;
import kz.dranorix.kgd.knp.ncalayer.crypto.dto.StorageType;
import kz.dranorix.kgd.knp.ncalayer.utils.FileUtils;
import kz.dranorix.kgd.knp.ncalayer.utils.HttpUtils;
import kz.dranorix.kgd.knp.ncalayer.utils.StringUtils;

public class StorageUtils {

	/**
	 * Keys are exact, case-sensitive type names; a name not listed here makes getStorageByType
	 * return null.
	 */
	private static final Map<String, Storage> STORAGES = new HashMap<>();

	static {
		STORAGES.put("PKCS12", Storage.PKCS12);
		STORAGES.put("KAZTOKEN", Storage.KAZTOKEN);
		STORAGES.put("KZIDCARD", Storage.KZIDCARD);
		STORAGES.put("ETOKEN_72K", Storage.ETOKEN_72K);
		STORAGES.put("JACARTA", Storage.JACARTA);
	}

	/**
	 * Loads the whole store, then returns only the entries that
	 * KeyStoreDTO.findCertificatesWithPrivateKey selects.
	 */
	public static List<KeyStoreEntry> loadCertificates(String storageType, String storagePath, String password)
			throws WrongKeyStorePasswordException, KeyStoreProblemsException {
		KeyStoreDTO keyStoreDTO = loadKeyStore(storagePath, password, storageType);
		return keyStoreDTO.findCertificatesWithPrivateKey();
	}
	
	public static KeyStoreDTO loadKeyStore(String storagePath, String password, String storageType)
			throws WrongKeyStorePasswordException, KeyStoreProblemsException {
		// StorageType decides between token and file; the same string is looked up again in
		// STORAGES, so it must also match a key there.
		StorageType storage = StorageType.get(storageType);

		KeyStoreDTO result;
		if (storage.isToken()) {
			//PKCS11KeyStore
			result = StorageUtils.loadKeyStoreByType(storageType, storagePath, password);
		} else {
			//PKCS12KeyStore
			byte[] contentBytes = StringUtils.getContentFromDataUrl(storagePath).getBytes();
			result = StorageUtils.loadKeyStoreByType(storageType, contentBytes, password);
		}		
		return result;
	}
	
	private static KeyStoreDTO loadKeyStoreByType(String keyStoreType, String path, String password)
			throws WrongKeyStorePasswordException, KeyStoreProblemsException {
		Storage storage = StorageUtils.getStorageByType(keyStoreType);
		return StorageUtils.loadKeyStore0(storage, path, password, null);
	}

	private static KeyStoreDTO loadKeyStoreByType(String keyStoreType, byte[] keyStoreData, String password)
			throws WrongKeyStorePasswordException, KeyStoreProblemsException {
		Storage storage = StorageUtils.getStorageByType(keyStoreType);
		return StorageUtils.loadKeyStore0(storage, null, password, keyStoreData);
	}
	

	public static Storage getStorageByType(String storageType) {
		return STORAGES.get(storageType);
	}

	/**
	 * Tokens always use container. File storages prefer keyStoreData and fall back to container as
	 * a file path or URL.
	 */
	private static KeyStoreDTO loadKeyStore0(Storage storage, String container, String password, byte[] keyStoreData) throws WrongKeyStorePasswordException, KeyStoreProblemsException {
        KeyStoreDTO keyStoreDTO = null;
        KeyStore store;
        if (storage.isToken()) {
            store = StorageUtils.openKeyStore(storage, container, password);
        } else {
        	if (keyStoreData != null) {
        		store = StorageUtils.openKeyStore(keyStoreData, password, storage.getName());
        	} else {
        		store = StorageUtils.openKeyStore(container, password, storage.getName());
        	}            
        }
        
        if (store != null) {
            List<KeyStoreEntry> dtolist;
            try {
                dtolist = readKeyStore(storage, store, password);
            } catch (KeyStoreException | UnrecoverableKeyException | NoSuchAlgorithmException e) {
                // Errors raised while reading entries after a successful load are not mapped to
                // the declared checked exceptions; they reach the caller unchecked.
                throw new RuntimeException(e);
            }
            keyStoreDTO = new KeyStoreDTO();
            keyStoreDTO.addEntries(dtolist);
        }

        return keyStoreDTO;
    }

    /**
     * Builds one entry per usable alias, in enumeration order. Token aliases get their certificate
     * and a private key fetched with the store password. Certificate entries in a file store get a
     * certificate only. Key entries get either a private key with its chain or a secret key.
     * Aliases with no certificate, or with another kind of key, are skipped.
     */
    private static List<KeyStoreEntry> readKeyStore(Storage storage, KeyStore keyStore, String password) throws KeyStoreException, UnrecoverableKeyException, NoSuchAlgorithmException {
        List<KeyStoreEntry> resultList = new ArrayList<>();
        Enumeration<String> aliases = keyStore.aliases();
        // A null password is passed to getKey as a null array.
        char[] psw = password != null ? password.toCharArray() : null;
        while (aliases != null && aliases.hasMoreElements()) {
        	KeyStoreEntry keyStoreEntry;
            String alias = aliases.nextElement();
            if (storage.isToken() || keyStore.isCertificateEntry(alias)) {
                X509Certificate x509Certificate = (X509Certificate) keyStore.getCertificate(alias);
                if (x509Certificate == null) {
                    continue;
                }
                if (storage.isToken()) {
                    PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, psw);
                    keyStoreEntry = new KeyStoreEntry(alias, x509Certificate, privateKey);
                } else {
                    keyStoreEntry = new KeyStoreEntry(alias, x509Certificate);
                }
            } else if (keyStore.isKeyEntry(alias)) {
                Key key = keyStore.getKey(alias, psw);
                if (key instanceof PrivateKey) {
                    Certificate[] certChain = keyStore.getCertificateChain(alias);
                    // The first certificate of the chain becomes the entry's own certificate, and
                    // the whole chain is stored as well.
                    X509Certificate x509Certificate = (X509Certificate) certChain[0];
                    keyStoreEntry = new KeyStoreEntry(alias, x509Certificate, (PrivateKey) key);
                    keyStoreEntry.setChain(convertToX509Chain(certChain));
                } else if (key instanceof SecretKey) {
                    keyStoreEntry = new KeyStoreEntry(alias, (SecretKey) key);
                } else {
                    continue;
                }
            } else {
                continue;
            }
            resultList.add(keyStoreEntry);
        }
        return resultList;
    }

    private static X509Certificate[] convertToX509Chain(Certificate[] certificateChain) {
        X509Certificate[] chain = new X509Certificate[certificateChain.length];
        for (int i = 0; i < certificateChain.length; i++) {
            chain[i] = (X509Certificate) certificateChain[i];
        }
        return chain;
    }
	
	/**
	 * For tokens, the container string's bytes become the load stream and the load runs inside
	 * doPrivileged. A wrong password is unwrapped and rethrown as itself, while any other failure,
	 * KeyStoreProblemsException included, comes out as RuntimeException. Other storages go to the
	 * file or URL variant with container as the path.
	 */
	public static KeyStore openKeyStore(final Storage storage, final String container, final String password) throws WrongKeyStorePasswordException, KeyStoreProblemsException {
        if (storage.isToken()) {
            try {
                return AccessController.doPrivileged(new PrivilegedExceptionAction<KeyStore>() {
                    @Override
                    public KeyStore run() throws Exception {
                        InputStream inputStream = new ByteArrayInputStream(container.getBytes());
                        return StorageUtils.openKeyStore(storage.getName(), inputStream, password);
                    }
                });
            } catch (PrivilegedActionException ex) {
                if (ex.getException() != null && ex.getCause() instanceof WrongKeyStorePasswordException) {
                    throw (WrongKeyStorePasswordException) ex.getCause();
                }
                throw new RuntimeException(ex);
            }
        } else {
            return StorageUtils.openKeyStore(container, password, storage.getName());
        }
    }
	

	/**
	 * The data is Base64-decoded before loading; null data leaves the stream null, and that null
	 * is passed to KeyStore.load. The stream goes to FileUtils.safeClose whatever the outcome.
	 */
	public static KeyStore openKeyStore(byte[] keyStoreData, String password, String keyStoreType) throws WrongKeyStorePasswordException, KeyStoreProblemsException {
		InputStream is = null;
		KeyStore store = null;
        try {
			if (keyStoreData != null) {
				is = new ByteArrayInputStream(Base64.getDecoder().decode(keyStoreData));
			}        
			
	        store = StorageUtils.openKeyStore(keyStoreType, is, password);
		} finally {
			FileUtils.safeClose(is, "Key store input stream");
		}
		
		return store;
	}
    
    /**
     * A name that HttpUtils.checkURL accepts is read fully into memory from the URL; any other
     * name is opened as a local file, and a missing file becomes a RuntimeException.
     */
    public static KeyStore openKeyStore(String keyStoreFileName, String password, String keyStoreType) throws WrongKeyStorePasswordException, KeyStoreProblemsException {
    	InputStream is = null;
    	KeyStore store = null;
        try {
			if (keyStoreFileName != null) {
				if (HttpUtils.checkURL(keyStoreFileName)) {
					is = new ByteArrayInputStream(HttpUtils.readFromURL(keyStoreFileName));
				} else {
					is = new FileInputStream(keyStoreFileName);
				}
			}        
			
	        store = StorageUtils.openKeyStore(keyStoreType, is, password);
		} catch (FileNotFoundException e){
			throw new RuntimeException(e);
		} finally {
			FileUtils.safeClose(is, "Key store input stream");
		}
		
		return store;
    }
   
    /**
     * Every load route ends here, creating the store from the provider held by KalkanProvHolder.
     */
    private static KeyStore openKeyStore(String keyStoreType, InputStream is, String password) throws WrongKeyStorePasswordException, KeyStoreProblemsException {
        try {
            char[] psw = null;
            if (password != null) {
                psw = password.toCharArray();
            }
            KeyStore store = KeyStore.getInstance(keyStoreType, KalkanProvHolder.getInstance().getProvider());
            store.load(is, psw);
            return store;
        } catch (IOException e) {
            if (e.getMessage().contains("stream does not represent a PKCS12 key store")) {
                throw new KeyStoreProblemsException(e);
            } else {
                throw new WrongKeyStorePasswordException(e);
            }
        } catch (CertificateException | KeyStoreException e) {
            throw new KeyStoreProblemsException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
