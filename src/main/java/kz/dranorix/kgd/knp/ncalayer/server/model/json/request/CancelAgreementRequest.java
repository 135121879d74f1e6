/*
 * Wraps a signed cancel-agreement XML and the user's identifier into a cancelAgreement command.
 * Both arguments must be non-null, since the protobuf setter and buildUinInfo dereference them.
 */
package kz.dranorix.kgd.knp.ncalayer.server.model.json.request;

import kz.dranorix.kgd.knp.ncalayer.server.model.json.common.UinInfo;

import smartauth.rpc.SmartauthTypes;

public class CancelAgreementRequest extends SmartAuthServiceRequest<SmartauthTypes.CancelAgreementAction> {

    public CancelAgreementRequest(UinInfo uinInfo, String signedXml) {
        super(
                Command.cancelAgreement,
                SmartauthTypes.CancelAgreementAction.newBuilder()
                        .setSignedCancelAgreementXml(signedXml)
                        .setUinInfo(buildUinInfo(uinInfo))
                        .build()
        );
    }
}
