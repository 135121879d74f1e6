package kz.dranorix.kgd.knp.ncalayer.server.model.json.responce;

/**
 * With an empty processError, an ERROR status is not turned into an exception.
 */
public class RegisterDeviceResult extends SmartAuthServiceResponse<smartauth.rpc.SmartauthTypes.RegisterDeviceResult> {

    /**
     * Callers must read the result status themselves to detect a failure.
     */
    @Override
    protected void processError() {
    }

}
