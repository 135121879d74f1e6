/*
 * Builds a resetPassword command carrying the user's identifier and the confirmation language.
 * Both must be non-null, because buildUinInfo and the protobuf setter dereference them.
 */
package kz.dranorix.kgd.knp.ncalayer.server.model.json.request;

import kz.dranorix.kgd.knp.ncalayer.server.model.json.common.UinInfo;

import smartauth.rpc.SmartauthTypes;

public class ResetPasswordRequest extends SmartAuthServiceRequest<SmartauthTypes.ResetPasswordAction> {

    public ResetPasswordRequest(final UinInfo uinInfo, final String confirmationLanguage) {
        super(
                Command.resetPassword,
                SmartauthTypes.ResetPasswordAction.newBuilder()
                        .setUinInfo(buildUinInfo(uinInfo))
                        .setConfirmationLanguage(confirmationLanguage)
                        .build()
        );
    }
}
