/*
 * Builds a registerUserConfirmation command from an operation id and a confirmation code, packed
 * by buildConfirmationData in that same order. A null argument throws NullPointerException in the
 * protobuf setters.
 */
package kz.dranorix.kgd.knp.ncalayer.server.model.json.request;

import smartauth.rpc.SmartauthTypes;

public class RegisterUserConfirmationRequest extends SmartAuthServiceRequest<SmartauthTypes.RegisterUserConfirmationAction> {

    public RegisterUserConfirmationRequest(final String operationId, final String code) {
        super(
                Command.registerUserConfirmation,
                SmartauthTypes.RegisterUserConfirmationAction.newBuilder()
                        .setConfirmationData(buildConfirmationData(operationId, code))
                        .build()
        );
    }
}
