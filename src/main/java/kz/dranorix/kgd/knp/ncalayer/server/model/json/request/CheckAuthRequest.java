/*
 * Builds a checkAuth command whose auth info bundles the user's identifier, password, hardware
 * token block and hardware key.
 */
package kz.dranorix.kgd.knp.ncalayer.server.model.json.request;

import kz.dranorix.kgd.knp.ncalayer.server.model.json.common.HardwareTokenBlock;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.common.UinInfo;

import smartauth.rpc.SmartauthTypes;

public class CheckAuthRequest extends SmartAuthServiceRequest<SmartauthTypes.CheckAuthAction> {

    /**
     * The AuthInfo builder is passed unbuilt, and setAuthInfo builds it. A null token block fails
     * in toProto, and a null string fails in the protobuf setters.
     */
    public CheckAuthRequest(final UinInfo uinInfo, final String password, final HardwareTokenBlock hardwareTokenBlock, final String hardwareKey) {
        super(
                Command.checkAuth,
                SmartauthTypes.CheckAuthAction.newBuilder()
                        .setAuthInfo(
                                SmartauthTypes.AuthInfo.newBuilder()
                                        .setUinInfo(buildUinInfo(uinInfo))
                                        .setPassword(password)
                                        .setHardwareTokenBlock(hardwareTokenBlock.toProto())
                                        .setHardwareKey(hardwareKey)
                        ).build()
        );
    }
}
