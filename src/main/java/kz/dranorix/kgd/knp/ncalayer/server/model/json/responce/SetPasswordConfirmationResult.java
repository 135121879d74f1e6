/*
 * Wraps the set-password confirmation proto result; on status ERROR, processError throws nothing
 * and process returns normally.
 */
package kz.dranorix.kgd.knp.ncalayer.server.model.json.responce;

public class SetPasswordConfirmationResult extends SmartAuthServiceResponse<smartauth.rpc.SmartauthTypes.SetPasswordConfirmationResult> {

    @Override
    protected void processError() {
    }

}
