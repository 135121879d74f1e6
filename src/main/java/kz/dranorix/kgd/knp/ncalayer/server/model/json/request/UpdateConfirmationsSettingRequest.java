/*
 * Builds an updateConfirmationsSetting command that authenticates with the user's identifier and
 * password and sets a new confirmation method and address in a chosen language.
 */
package kz.dranorix.kgd.knp.ncalayer.server.model.json.request;

import kz.dranorix.kgd.knp.ncalayer.server.model.json.common.UinInfo;

import smartauth.rpc.SmartauthTypes;

    public class UpdateConfirmationsSettingRequest extends SmartAuthServiceRequest<SmartauthTypes.UpdateConfirmationsSettingAction> {

    	/**
    	 * Apart from the identifier and the password, the auth info holds fixed string literals
    	 * for the hardware key and for each of the five token block fields, the same values
    	 * SetPasswordRequest uses. The auth info is built here, while the ConfirmationsSetting is
    	 * passed as a builder for setConfirmationsSetting to build. A null argument throws
    	 * NullPointerException in the protobuf setters.
    	 */
    	public UpdateConfirmationsSettingRequest(final UinInfo uinInfo, final String password, final String address, final String confirmationLanguage, final SmartauthTypes.ConfirmationMethod method) {
    	
    	super(
                Command.updateConfirmationsSetting,
                SmartauthTypes.UpdateConfirmationsSettingAction.newBuilder()
                        .setAuthInfo(SmartauthTypes.AuthInfo.newBuilder().setUinInfo(buildUinInfo(uinInfo))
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
								.build())
                        .setConfirmationsSetting(SmartauthTypes.ConfirmationsSetting.newBuilder().setMethod(method)
								.setAddress(address))
                        .setConfirmationLanguage(confirmationLanguage)
                        .build()
        );
    }
}
