/*
 * Builds a createAgreementXmlToSign command for a user, an agreement type and a language. The
 * three constructors differ only in whether signFrom and signTo are sent.
 */
package kz.dranorix.kgd.knp.ncalayer.server.model.json.request;

import kz.dranorix.kgd.knp.ncalayer.server.model.json.common.UinInfo;

import smartauth.rpc.SmartauthTypes;

public class CreateAgreementXmlToSignRequest extends SmartAuthServiceRequest<SmartauthTypes.CreateAgreementXmlToSignAction> {

    /**
     * Sets both bounds. signFrom and signTo are boxed Longs handed to primitive protobuf setters,
     * so a null in either one throws NullPointerException when it is unboxed.
     */
    public CreateAgreementXmlToSignRequest(UinInfo uinInfo, SmartauthTypes.UserAgreementType userAgreementType, String language, Long signFrom, Long signTo) {
        super(
                Command.createAgreementXmlToSign,
                SmartauthTypes.CreateAgreementXmlToSignAction.newBuilder()
                        .setUinInfo(buildUinInfo(uinInfo))
                        .setAgreementType(userAgreementType)
                        .setLanguage(language)
                        .setSignFrom(signFrom)
                        .setSignTo(signTo)
                        .build()
        );
    }

    /**
     * Leaves signTo unset, so the message carries that field's default value.
     */
    public CreateAgreementXmlToSignRequest(UinInfo uinInfo, SmartauthTypes.UserAgreementType userAgreementType, String language, Long signFrom) {
        super(
                Command.createAgreementXmlToSign,
                SmartauthTypes.CreateAgreementXmlToSignAction.newBuilder()
                        .setUinInfo(buildUinInfo(uinInfo))
                        .setAgreementType(userAgreementType)
                        .setLanguage(language)
                        .setSignFrom(signFrom)
                        .build()
        );
    }

    /**
     * Leaves both signFrom and signTo unset, so both fields keep the message's default values.
     */
    public CreateAgreementXmlToSignRequest(UinInfo uinInfo, SmartauthTypes.UserAgreementType userAgreementType, String language) {
        super(
                Command.createAgreementXmlToSign,
                SmartauthTypes.CreateAgreementXmlToSignAction.newBuilder()
                        .setUinInfo(buildUinInfo(uinInfo))
                        .setAgreementType(userAgreementType)
                        .setLanguage(language)
                        .build()
        );
    }
}
