package kz.dranorix.kgd.knp.ncalayer.json.responces;

import kz.dranorix.kgd.knp.ncalayer.json.ResultStatus;

/**
 * Base of every reply: the request id it answers and its result status, both serialized through
 * the bean getters.
 */
public abstract class ABaseResponce {

    private final String requestId;
    /**
     * Null until a command sets it, so each handler sets it before returning the reply.
     */
    private ResultStatus resultStatus;

    public ABaseResponce(final String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    public ResultStatus getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(final ResultStatus resultStatus) {
        this.resultStatus = resultStatus;
    }
}
