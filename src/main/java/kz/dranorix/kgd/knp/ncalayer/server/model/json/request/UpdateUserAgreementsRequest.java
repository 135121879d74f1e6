/*
 * Builds an updateUserAgreements command carrying the user's identifier and the two signed
 * agreement XMLs.
 */
package kz.dranorix.kgd.knp.ncalayer.server.model.json.request;

import kz.dranorix.kgd.knp.ncalayer.server.model.json.common.UinInfo;
import kz.dranorix.kgd.knp.ncalayer.utils.StringUtils;

import smartauth.rpc.SmartauthTypes;

public class UpdateUserAgreementsRequest extends SmartAuthServiceRequest<SmartauthTypes.UpdateUserAgreementsAction> {

    /**
     * Each XML is passed through only when StringUtils.isEmpty does not report it as empty;
     * otherwise an empty string is set in its place, so the setter never receives the original
     * value.
     */
    public UpdateUserAgreementsRequest(final UinInfo uinInfo, final String signedAuthAgreementXml, final String signedSignAgreementXml) {
        super(
                Command.updateUserAgreements,
                SmartauthTypes.UpdateUserAgreementsAction.newBuilder()
                        .setUinInfo(buildUinInfo(uinInfo))
                        .setSignedAuthAgreementXml(!StringUtils.isEmpty(signedAuthAgreementXml) ? signedAuthAgreementXml : "")
                        .setSignedSignAgreementXml(!StringUtils.isEmpty(signedSignAgreementXml) ? signedSignAgreementXml : "")
                        .build()
        );
    }

}
