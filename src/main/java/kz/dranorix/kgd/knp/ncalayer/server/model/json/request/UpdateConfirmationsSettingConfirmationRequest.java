/*
 * Builds an updateConfirmationsSettingConfirmation command from an operation id and a code, packed
 * by buildConfirmationData in the order received. A null argument throws NullPointerException in
 * the protobuf setters.
 */
package kz.dranorix.kgd.knp.ncalayer.server.model.json.request;

import smartauth.rpc.SmartauthTypes;

public class UpdateConfirmationsSettingConfirmationRequest extends SmartAuthServiceRequest<SmartauthTypes.UpdateConfirmationsSettingConfirmationAction> {

    public UpdateConfirmationsSettingConfirmationRequest(final String operationId, final String code) {
        super(
                Command.updateConfirmationsSettingConfirmation,
                SmartauthTypes.UpdateConfirmationsSettingConfirmationAction.newBuilder()
                        .setConfirmationData(buildConfirmationData(operationId, code))
                        .build()
        );
    }
}
