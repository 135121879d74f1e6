package kz.dranorix.kgd.knp.ncalayer.json.responces;

import kz.dranorix.kgd.knp.ncalayer.json.ResultStatus;

/**
 * Ответ, у которого не определено полей вне полей базового класса
 */
public class EmptyResponce extends ABaseResponce {

    /**
     * Status defaults to OK; use the two-argument constructor for any other status.
     */
    public EmptyResponce(final String requestId) {
        super(requestId);

        setResultStatus(ResultStatus.OK);
    }

    public EmptyResponce(final String requestId, final ResultStatus resultStatus) {
        super(requestId);

        setResultStatus(resultStatus);
    }
}
