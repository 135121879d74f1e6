/*
 * Wraps the reset-password proto result; on status ERROR, processError throws nothing and process
 * returns normally.
 */
package kz.dranorix.kgd.knp.ncalayer.server.model.json.responce;

public class ResetPasswordResult extends SmartAuthServiceResponse<smartauth.rpc.SmartauthTypes.ResetPasswordResult> {

    @Override
    protected void processError() {
    }

}
