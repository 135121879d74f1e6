/*
 * Checks JsonUtils in both directions. A request object goes out as JSON with enums as numbers,
 * and a numeric JSON answer comes back into the protobuf result. An answer that cannot be read
 * becomes a SmartAuthException that carries the generic server-error key.
 */
package kz.dranorix.kgd.knp.ncalayer.server.model.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import kz.dranorix.kgd.knp.ncalayer.server.exceptions.ExceptionKeyHolder;
import kz.dranorix.kgd.knp.ncalayer.server.exceptions.SmartAuthException;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.common.UinInfo;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.request.CreateAgreementXmlToSignRequest;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.responce.CreateAgreementXmlToSignResult;

import org.junit.jupiter.api.Test;

import smartauth.rpc.SmartauthTypes;

class JsonUtilsTest {

    @Test
    void actionGoesOutAndResultComesBackWithEnumsAsNumbers() throws Exception {
        String json = JsonUtils.toJson(new CreateAgreementXmlToSignRequest(new UinInfo("123456789012", UinInfo.Type.RNN),
                SmartauthTypes.UserAgreementType.AGREEMENT_CANCEL_SIGN, "ru"));
        JsonObject action = JsonParser.parseString(json).getAsJsonObject();
        // Enums leave as numbers: AGREEMENT_CANCEL_SIGN as 101 and the RNN UIN type as 1. The UIN
        // itself stays a string.
        assertEquals(101, action.get("agreementType").getAsInt());
        assertEquals(1, action.getAsJsonObject("uinInfo").get("type").getAsInt());
        assertEquals("123456789012", action.getAsJsonObject("uinInfo").get("uin").getAsString());

        CreateAgreementXmlToSignResult result = new CreateAgreementXmlToSignResult();
        // fromJson returns the message built for the class that getProtoResultClass gives, so the
        // cast matches it. The numbers 1 and 5 map back to ERROR and
        // AGREEMENT_XML_GENERATION_TOO_SHORT_PERIOD.
        result.setProtoResult((SmartauthTypes.CreateAgreementXmlToSignResult) JsonUtils.fromJson(
                "{\"status\": 1, \"createAgreementXmlToSignError\": 5}", result.getProtoResultClass()));
        assertEquals(SmartauthTypes.ResultStatus.ERROR, result.getProtoResult().getStatus());
        assertEquals(SmartauthTypes.CreateAgreementXmlToSignError.AGREEMENT_XML_GENERATION_TOO_SHORT_PERIOD,
                result.getProtoResult().getCreateAgreementXmlToSignError());
    }

    @Test
    void answerThatIsNoResultIsAServerError() {
        // A status name that the enum lacks makes parsing fail, which fromJson reports as a
        // SmartAuthException.
        SmartAuthException e = assertThrows(SmartAuthException.class,
                () -> JsonUtils.fromJson("{\"status\": \"NO_SUCH_STATUS\"}", SmartauthTypes.GetUserStatusResult.class));
        assertEquals(ExceptionKeyHolder.MESSAGE_ID_SMART_AUTH_SERVER_ERROR, e.getServerError());
    }
}
