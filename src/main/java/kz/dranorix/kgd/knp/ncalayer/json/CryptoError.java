package kz.dranorix.kgd.knp.ncalayer.json;

/**
 * Error payload wrapping one crypto error code.
 */
public class CryptoError extends ABaseError {

    /**
     * Codes 1 to 10 cover signature and storage failures; 100 to 102 concern previously signed
     * data and its UIN.
     */
    public enum CryptoErrorEnum {
        SIGN_NOT_FOUND(1),// не найденP7 с подписью
        SIGN_CERT_NOT_FOUND(2),// не найден сертификат с подписью
        SIGN_CERT_REVOKED(3), //сертификат подписи отозван
        SIGN_CERT_EXPIRED(4), //срок действия сертификата подписи истек
        SIGN_UNKNOWN_CA(5), //сертификат выпущен доверенным УЦ для зарубежных клиентов
        SIGN_INCONSISTENT(6), //не удается связать подпись в P7 с сертификатом (не соответствует CN: в сертификате и в P7)
        SIGN_UNKNOWN_ERROR(7), //прочие необнаруженные ошибки прочтения подписи на уровне crypto JCP
        STORE_WRONG_PASSWORD(8), //неверный пароль к P12 или к SecurityStore или пользователь отсутствует в StorageStore
        KEY_STORE_ERROR(9), //неизвестный или невозможный для данной платформы тип KeyStore
        TOKEN_NOT_AVAILABLE(10), //ошибка доступа к токену из-за ограничения политики безопасности
        SIGNED_DATA_BROKEN(100), //проблемы с уже подписанной ранее информацией (содержится ли она под подписью)
        SIGNED_WITHOUT_UIN(101), //уже подписанная информация (содержащаяся под подписью) не содержит его номер UIN
        SIGNED_WITH_OTHER_UIN(102); //подписанная ранее информация (содержащаяся под подписью) уже содержит другой UIN

        private final int number;

        CryptoErrorEnum(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }
    }

    private CryptoErrorEnum cryptoError;

    public CryptoError(CryptoErrorEnum cryptoError) {
        this.cryptoError = cryptoError;
    }

    /**
     * Returns the constant name, not the number; a null code throws here.
     */
    public String getCryptoError() {
        return cryptoError.name();
    }
}
