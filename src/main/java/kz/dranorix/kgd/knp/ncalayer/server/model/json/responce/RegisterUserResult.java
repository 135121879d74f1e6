/*
 * Wraps the register-user proto result; on status ERROR, processError throws nothing and process
 * returns normally.
 */
package kz.dranorix.kgd.knp.ncalayer.server.model.json.responce;

public class RegisterUserResult extends SmartAuthServiceResponse<smartauth.rpc.SmartauthTypes.RegisterUserResult> {

    @Override
    protected void processError() {
    }

}
