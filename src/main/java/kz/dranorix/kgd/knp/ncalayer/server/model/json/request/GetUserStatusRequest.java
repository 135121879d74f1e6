/*
 * Builds a getUserStatus command that carries only the user's identifier, converted by
 * buildUinInfo; a null UinInfo throws NullPointerException there.
 */
package kz.dranorix.kgd.knp.ncalayer.server.model.json.request;

import kz.dranorix.kgd.knp.ncalayer.server.model.json.common.UinInfo;

import smartauth.rpc.SmartauthTypes;

public class GetUserStatusRequest extends SmartAuthServiceRequest<SmartauthTypes.GetUserStatusAction> {

    public GetUserStatusRequest(final UinInfo uinInfo) {
        super(
                Command.getUserStatus,
                SmartauthTypes.GetUserStatusAction.newBuilder()
                        .setUinInfo(buildUinInfo(uinInfo))
                        .build()
        );
    }
}
