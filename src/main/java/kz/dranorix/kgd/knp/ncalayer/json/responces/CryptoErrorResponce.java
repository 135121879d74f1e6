/*
 * Response whose error payload is a CryptoError; the constructor only hands the error and the
 * request id to BaseResponseWithError.
 */
package kz.dranorix.kgd.knp.ncalayer.json.responces;

import kz.dranorix.kgd.knp.ncalayer.json.CryptoError;

/**
 * Ответ с ошибками крипто-данных (CryptoError)
 */
public class CryptoErrorResponce extends BaseResponseWithError<CryptoError> {

    public CryptoErrorResponce(final CryptoError error, final String requestId) {
        super(error, requestId);
    }
}
