/*
 * Builds a registerUser command holding the user's identifier, the signed agreement XMLs, the
 * confirmation settings, the language and the hardware-key options.
 */
package kz.dranorix.kgd.knp.ncalayer.server.model.json.request;

import kz.dranorix.kgd.knp.ncalayer.server.model.json.common.UinInfo;

import smartauth.rpc.SmartauthTypes;

public class RegisterUserRequest extends SmartAuthServiceRequest<SmartauthTypes.RegisterUserAction> {

    /**
     * Only signedSignAgreementXml may be null, because it is replaced by an empty string. A null
     * uinInfo, another null string or a null confirmationMethod throws NullPointerException. The
     * address and method go into a ConfirmationsSetting builder, which setConfirmationsSetting
     * builds, and isOneTimeHardwareTokenBlock is passed through unchanged.
     */
    public RegisterUserRequest(final UinInfo uinInfo, final String signedAuthAgreementXml,
                               final String signedSignAgreementXml, final String address, final SmartauthTypes.ConfirmationMethod confirmationMethod,
                               final String confirmationLanguage, final boolean isOneTimeHardwareTokenBlock, final String hardwareKey) {
        super(
                Command.registerUser,
                SmartauthTypes.RegisterUserAction.newBuilder()
                        .setUinInfo(buildUinInfo(uinInfo))
                        .setSignedAuthAgreementXml(signedAuthAgreementXml)
                        .setSignedSignAgreementXml(signedSignAgreementXml != null ? signedSignAgreementXml : "")
                        .setConfirmationsSetting(
                                SmartauthTypes.ConfirmationsSetting.newBuilder()
                                        .setAddress(address)
                                        .setMethod(confirmationMethod)
                        )
                        .setConfirmationLanguage(confirmationLanguage)
                        .setIsOneTimeHardwareTokenBlock(isOneTimeHardwareTokenBlock)
                        .setHardwareKey(hardwareKey)
                        .build()
        );
    }
}
