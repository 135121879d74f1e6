/*
 * Builds a resetPasswordConfirmation command. Unlike the other confirmation requests, the
 * constructor takes the code first and the operation id second, then swaps them back when calling
 * buildConfirmationData.
 */
package kz.dranorix.kgd.knp.ncalayer.server.model.json.request;

import smartauth.rpc.SmartauthTypes;

public class ResetPasswordConfirmationRequest extends SmartAuthServiceRequest<SmartauthTypes.ResetPasswordConfirmationAction> {

    public ResetPasswordConfirmationRequest(final String code, final String operationId) {
        super(
                Command.resetPasswordConfirmation,
                SmartauthTypes.ResetPasswordConfirmationAction.newBuilder()
                        .setConfirmationData(buildConfirmationData(operationId, code))
                        .build()
        );
    }
}
