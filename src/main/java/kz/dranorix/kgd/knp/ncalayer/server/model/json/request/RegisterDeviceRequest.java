package kz.dranorix.kgd.knp.ncalayer.server.model.json.request;

import smartauth.rpc.SmartauthTypes;

public class RegisterDeviceRequest extends SmartAuthServiceRequest<SmartauthTypes.RegisterDeviceAction> {

    /**
     * The action comes built by the command, with the UIN, password, hardware key, language and
     * the one-time flag.
     */
    public RegisterDeviceRequest(final SmartauthTypes.RegisterDeviceAction registerDeviceAction) {
        // The action is passed as built; this class adds nothing but the command.
        super(Command.registerDevice, registerDeviceAction);
    }
}
