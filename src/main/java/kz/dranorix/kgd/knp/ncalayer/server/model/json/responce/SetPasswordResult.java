/*
 * Wraps the set-password proto result; its processError is empty, so an ERROR status leaves
 * process returning without throwing.
 */
package kz.dranorix.kgd.knp.ncalayer.server.model.json.responce;

import kz.dranorix.kgd.knp.ncalayer.server.exceptions.SmartAuthException;

public class SetPasswordResult extends SmartAuthServiceResponse<smartauth.rpc.SmartauthTypes.SetPasswordResult> {

    @Override
    protected void processError() throws SmartAuthException {
    }

}
