/*
 * Wraps the check-auth proto result; on status ERROR, processError turns the first error field it
 * finds into a SmartAuthException.
 */
package kz.dranorix.kgd.knp.ncalayer.server.model.json.responce;

import kz.dranorix.kgd.knp.ncalayer.server.exceptions.SmartAuthException;

public class CheckAuthResult extends SmartAuthServiceResponse<smartauth.rpc.SmartauthTypes.CheckAuthResult> {

    @Override
    protected void processError() throws SmartAuthException {
        // Fields are tested in this fixed order, and only the first one present is reported
        // because each helper always throws; if none is set, process returns normally.
        if (protoResult.hasUserStatusError()) {
            processUserStatusError(protoResult.getUserStatusError());
        } else if (protoResult.hasAuthError()) {
            processAuthError(protoResult.getAuthError());
        } else if (protoResult.hasAuthAgreementStatusError()) {
            processAgreementStatusError(protoResult.getAuthAgreementStatusError());
        } else if (protoResult.hasUinValidationError()) {
            processUinValidationError(protoResult.getUinValidationError());
        }
    }

}
