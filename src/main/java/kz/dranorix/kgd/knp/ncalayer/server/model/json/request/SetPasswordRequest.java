/*
 * Builds a setPassword command from an auth info for the current password, plus the new password
 * and the confirmation language.
 */
package kz.dranorix.kgd.knp.ncalayer.server.model.json.request;

import kz.dranorix.kgd.knp.ncalayer.server.model.json.common.UinInfo;

import smartauth.rpc.SmartauthTypes;

public class SetPasswordRequest extends SmartAuthServiceRequest<SmartauthTypes.SetPasswordAction> {

    /**
     * Only the identifier, the current password, the new password and the language come from the
     * caller. The hardware key and all five token block fields are fixed string literals, so every
     * request sends the same values for them. The AuthInfo is passed as an unbuilt builder, which
     * setAuthInfo builds, and a null caller argument throws NullPointerException.
     */
    public SetPasswordRequest(final UinInfo uinInfo, final String password, final String newPassword, final String confirmationLanguage ) {
          super(
                Command.setPassword,
                SmartauthTypes.SetPasswordAction.newBuilder()
                        .setAuthInfo(
                        		SmartauthTypes.AuthInfo.newBuilder()
                                .setUinInfo(buildUinInfo(uinInfo))
                                .setPassword(password)
                                .setHardwareKey("hardwareKey")
                                .setHardwareTokenBlock(
                                		SmartauthTypes.HardwareTokenBlock.newBuilder()
                                        .setHardwareId("hwtoken.hardwareId")
                                        .setId("hwtoken.id")
                                        .setHash("hwtoken.hash")
                                        .setParentId("hwtoken.parentId")
                                        .setParentHash("hwtoken.parentHash")                                        
                                        .build()
                                ) 
                        )
                        
                        .setNewPassword(newPassword)
                        .setConfirmationLanguage(confirmationLanguage)
                        .build()
        );
    }
}
