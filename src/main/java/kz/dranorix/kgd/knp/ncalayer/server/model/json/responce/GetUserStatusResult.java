/*
 * Wraps the user-status proto result; on status ERROR, processError throws nothing and process
 * returns normally.
 */
package kz.dranorix.kgd.knp.ncalayer.server.model.json.responce;

public class GetUserStatusResult extends SmartAuthServiceResponse<smartauth.rpc.SmartauthTypes.GetUserStatusResult> {

    @Override
    protected void processError() {
    }

}
