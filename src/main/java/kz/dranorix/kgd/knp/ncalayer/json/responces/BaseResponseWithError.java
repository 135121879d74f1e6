/*
 * A reply that carries a typed error beside the request id; E fixes the class getError returns,
 * and the error is fixed at construction.
 */
package kz.dranorix.kgd.knp.ncalayer.json.responces;

import kz.dranorix.kgd.knp.ncalayer.json.ABaseError;

/**
 * Ответ с ошибкой; статус задаёт вызывающий
 */
public class BaseResponseWithError<E extends ABaseError> extends ABaseResponce {

    private final E error;

    public BaseResponseWithError(final E error, final String requestId) {
        super(requestId);
        this.error = error;
    }

    public E getError() {
        return error;
    }
}
