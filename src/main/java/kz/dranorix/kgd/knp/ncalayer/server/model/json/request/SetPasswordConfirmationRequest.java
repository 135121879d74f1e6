/*
 * Builds a setPasswordConfirmation command from an operation id and a code, packed by
 * buildConfirmationData in that same order. A null argument throws NullPointerException in the
 * protobuf setters.
 */
package kz.dranorix.kgd.knp.ncalayer.server.model.json.request;

import smartauth.rpc.SmartauthTypes;

public class SetPasswordConfirmationRequest extends SmartAuthServiceRequest<SmartauthTypes.SetPasswordConfirmationAction> {

    public SetPasswordConfirmationRequest(final String operationId, final String code) {
        super(
                Command.setPasswordConfirmation,
                SmartauthTypes.SetPasswordConfirmationAction.newBuilder()
                        .setConfirmationData(buildConfirmationData(operationId, code))
                        .build()
        );
    }
}
