package kz.dranorix.kgd.knp.ncalayer.json;

/**
 * Agreement states; for CANCELLED and EXPIRED the agreement must be fetched again and signed by
 * the user anew.
 */
public enum AgreementStatusEnum {
    AGREEMENT_SIGNED, // агремента подписан и действует
    AGREEMENT_NOT_SIGNED, // агрмент только сформирован но еще не подписан
    AGREEMENT_CANCELLED, // аграмент отменен пользователем. Если такой статус возвращается необходимо заново получать агрмент и пообвать пользователю его подписать
    AGREEMENT_SIGN_IN_FUTURE, // агремент уже подписан, но действие еще не наступило
    AGREEMENT_SIGN_EXPIRED, // срок действия агремента закончился. Если такой статус возвращается необходимо заново получать агрмеент и пообвать пользователю его подписать
    AGREEMENT_SIGN_CERT_EXPIRED, // срок действия цепочки сертификата закончился
    AGREEMENT_SIGN_CERT_REVOKED // просроченные сертификаты.
}
