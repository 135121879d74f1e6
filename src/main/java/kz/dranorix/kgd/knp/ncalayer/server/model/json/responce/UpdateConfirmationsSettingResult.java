/*
 * Wraps the update-confirmation-settings proto result; on status ERROR, processError throws
 * nothing and process returns normally.
 */
package kz.dranorix.kgd.knp.ncalayer.server.model.json.responce;

public class UpdateConfirmationsSettingResult extends SmartAuthServiceResponse<smartauth.rpc.SmartauthTypes.UpdateConfirmationsSettingResult> {

    @Override
    protected void processError() {
    }

}
