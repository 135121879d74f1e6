/*
 * Wraps the cancel-agreement proto result; on status ERROR its processError throws nothing, so
 * process returns normally.
 */
package kz.dranorix.kgd.knp.ncalayer.server.model.json.responce;

public class CancelAgreementResult extends SmartAuthServiceResponse<smartauth.rpc.SmartauthTypes.CancelAgreementResult> {

    @Override
    protected void processError() {
    }

}
