/*
 * Builds a getAgreementText command that asks for the texts of the listed agreement types in one
 * language.
 */
package kz.dranorix.kgd.knp.ncalayer.server.model.json.request;

import java.util.List;

import smartauth.rpc.SmartauthTypes;

public class GetAgreementTextRequest extends SmartAuthServiceRequest<SmartauthTypes.GetAgreementTextAction> {

    public GetAgreementTextRequest(final List<SmartauthTypes.UserAgreementType> userAgreementTypes, final String confirmationLanguage 
    		) {
        // Every list element is added in order. An empty list adds no types, and a null list or a
        // null element throws NullPointerException.
        super(
                Command.getAgreementText,
                SmartauthTypes.GetAgreementTextAction.newBuilder()
                        .setLanguage(confirmationLanguage)
                        .addAllAgreementTypes(userAgreementTypes)
                        .build()
        );
    }

}
