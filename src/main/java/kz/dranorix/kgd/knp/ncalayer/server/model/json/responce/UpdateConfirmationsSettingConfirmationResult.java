/*
 * Wraps the proto result for confirming a change to confirmation settings; on status ERROR it
 * raises the matching check-confirmation exception.
 */
package kz.dranorix.kgd.knp.ncalayer.server.model.json.responce;

import kz.dranorix.kgd.knp.ncalayer.server.exceptions.SmartAuthException;

public class UpdateConfirmationsSettingConfirmationResult extends SmartAuthServiceResponse<smartauth.rpc.SmartauthTypes.UpdateConfirmationsSettingConfirmationResult> {

    @Override
    protected void processError() throws SmartAuthException {
        // If the check-confirmation field is absent, processError returns and process finishes
        // without throwing.
        if (protoResult.hasCheckConfirmationError()) {
            processCheckConfirmationError(protoResult.getCheckConfirmationError());
        }
    }

}
