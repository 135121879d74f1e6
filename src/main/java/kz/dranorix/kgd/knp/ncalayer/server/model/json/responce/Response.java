/*
 * Holds a protobuf result and turns its status into exceptions. process reads the status
 * reflectively and throws a SmartAuthException for invalid input, unknown and system errors, and
 * hands ERROR to the subclass's processError. setProtoResult must be called before process,
 * because getStatus reads protoResult.
 */
package kz.dranorix.kgd.knp.ncalayer.server.model.json.responce;

import java.lang.reflect.ParameterizedType;

import static kz.dranorix.kgd.knp.ncalayer.server.exceptions.ExceptionKeyHolder.*;
import kz.dranorix.kgd.knp.ncalayer.server.exceptions.SmartAuthException;

public abstract class Response<T> {

    protected T protoResult;

    public void process() throws SmartAuthException {
        // Any status not listed below falls through, so process returns without throwing.
        switch (getStatus()) {
            case INVALID_INPUT_DATA:
                throw new SmartAuthException(MESSAGE_ID_SMART_AUTH_SERVER_INVALID_INPUT_DATA);
            case UNKNOWN_ERROR:
            case SYSTEM_ERROR:
                throw new SmartAuthException(MESSAGE_ID_SMART_AUTH_SERVER_ERROR);
            case ERROR:
                // Each subclass decides whether an ERROR status throws; a subclass whose
                // processError does nothing lets process return normally.
                processError();
        }
    }

    public T getProtoResult() {
        return protoResult;
    }

    public void setProtoResult(T protoResult) {
        this.protoResult = protoResult;
    }

    /**
     * Returns the first type argument of the direct generic superclass, for example the smartauth
     * CheckAuthResult type for CheckAuthResult; a class whose direct superclass is not
     * parameterized fails the cast with ClassCastException.
     */
    public Class getProtoResultClass() {
        return (Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    // The status is read reflectively since the concrete proto result types share no common interface
    private smartauth.rpc.SmartauthTypes.ResultStatus getStatus() throws SmartAuthException {
        // Any failure, including a missing getStatus method or a null protoResult, becomes the
        // generic server-error exception.
        try {
            return (smartauth.rpc.SmartauthTypes.ResultStatus) protoResult.getClass().getMethod("getStatus").invoke(protoResult);
        } catch (Exception e) {
            throw new SmartAuthException(MESSAGE_ID_SMART_AUTH_SERVER_ERROR);
        }
    }

    protected abstract void processError() throws SmartAuthException;

}
