/*
 * Wraps the proto result that builds agreement XML to sign; an ERROR status throws nothing here,
 * so process returns normally.
 */
package kz.dranorix.kgd.knp.ncalayer.server.model.json.responce;

public class CreateAgreementXmlToSignResult extends SmartAuthServiceResponse<smartauth.rpc.SmartauthTypes.CreateAgreementXmlToSignResult> {

    @Override
    protected void processError() {
    }

}
