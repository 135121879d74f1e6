/*
 * Kinds of key store entry; KeyStoreDTO filters on PRIVATE_KEY.
 */
package kz.dranorix.kgd.knp.ncalayer.crypto.dto;

public enum KeyStoreType {
    PRIVATE_KEY,
    TRUST_CERTIFICATE,
    SECRET_KEY
}
