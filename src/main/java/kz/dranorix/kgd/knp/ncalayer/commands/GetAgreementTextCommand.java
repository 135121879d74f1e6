/*
 * Fetches agreement texts from the SmartAuth server for the agreement types listed in the request,
 * in the requested language. processCmd converts each "agreementTypes" name to its proto type,
 * calls getAgreementText for the origin URL, and hands the result and its status to the inherited
 * processResult. Only the success conversion is overridden here; it copies each proto
 * AgreementTextInfo's type, text and version into a GetAgreementTextResponse. Server and protocol
 * exceptions are logged and returned as an empty ERROR response.
 */
package kz.dranorix.kgd.knp.ncalayer.commands;

import java.util.ArrayList;
import java.util.List;

import kz.dranorix.kgd.knp.ncalayer.LoggerHolder;
import kz.dranorix.kgd.knp.ncalayer.json.ResultStatus;
import kz.dranorix.kgd.knp.ncalayer.json.ResultTypeEnum;
import kz.dranorix.kgd.knp.ncalayer.json.UserAgreementTypeEnum;
import kz.dranorix.kgd.knp.ncalayer.json.responces.ABaseResponce;
import kz.dranorix.kgd.knp.ncalayer.json.responces.EmptyResponce;
import kz.dranorix.kgd.knp.ncalayer.server.SmartAuthServerAPI;
import kz.dranorix.kgd.knp.ncalayer.server.exceptions.SmartAuthException;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.responce.GetAgreementTextResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.osgi.service.log.LogService;

import smartauth.rpc.SmartauthTypes;

public class GetAgreementTextCommand extends AbstractGrpcLocalServiceCommand{

    public static final String COMMAND = "getAgreementText";

    public static class GetAgreementTextResponse extends ABaseResponce {
        /**
         * The list is final and created once, and there is no setter, so it is filled through the
         * getter with addAll.
         */
        private final List<AgreementTextInfo> agreementTextInfos = new ArrayList<>();

        public GetAgreementTextResponse(String requestId) {
            super(requestId);
        }

        public static class AgreementTextInfo {
            private UserAgreementTypeEnum userAgreementTypeEnum;
            private String text;
            private String version;


            public void setUserAgreementTypeEnum(UserAgreementTypeEnum userAgreementTypeEnum) {
                this.userAgreementTypeEnum = userAgreementTypeEnum;
            }

            /**
             * Takes a constant name; valueOf throws IllegalArgumentException for an unknown name
             * and NullPointerException for null.
             */
            public void setUserAgreementTypeEnum(String userAgreementTypeEnum) {
                this.userAgreementTypeEnum = UserAgreementTypeEnum.valueOf(userAgreementTypeEnum);
            }

            /**
             * Throws NullPointerException if no agreement type was ever set.
             */
            public String getUserAgreementTypeEnum() {
                return userAgreementTypeEnum.name();
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getText() {
                return text;
            }

            public void setVersion(String version) {
                this.version = version;
            }

            public String getVersion() {
                return version;
            }
        }

        public List<AgreementTextInfo> getAgreementTextInfos() {
            return agreementTextInfos;
        }

    }

    @Override
    protected ABaseResponce processCmd(JSONObject request, String requestId, String originUrl) {
        List<SmartauthTypes.UserAgreementType> uats = new ArrayList<>();
        JSONArray agreementTypes = request.getJSONArray("agreementTypes");
        // Types keep the request's order. An unknown name throws IllegalArgumentException before
        // any server call and is not caught here, and an empty array sends an empty list.
        for(int i = 0; i < agreementTypes.length(); i++) {
            uats.add(userAgreementTypeToProto(UserAgreementTypeEnum.valueOf(agreementTypes.getString(i))));
        }
        try {
            // "lang" is required; getString throws JSONException if it is missing.
            GetAgreementTextResult result = new SmartAuthServerAPI(originUrl).getAgreementText(uats, request.getString("lang"));
            return processResult(result, requestId, result.getProtoResult().getStatus());
        } catch (SmartAuthServerException | ProtocolErrorException | SmartAuthException e) {
            LoggerHolder.getInstance().getLogService().log(LogService.LOG_ERROR, "Error while call smart auth server", e);
            return new EmptyResponce(requestId, ResultStatus.ERROR);
        }
    }

    @Override
    protected ABaseResponce processSuccessResult(Object serverResponse, String requestId) {
        ABaseResponce responce = convertProto2Pojo((GetAgreementTextResult) serverResponse, requestId);
        responce.setResultStatus(new ResultStatus(ResultTypeEnum.OK));
        return responce;
    }

    private ABaseResponce convertProto2Pojo(GetAgreementTextResult res, String requestId) {
        GetAgreementTextResponse response = new GetAgreementTextResponse(requestId);
        List<GetAgreementTextResponse.AgreementTextInfo> atis = new ArrayList<>();
        for (SmartauthTypes.GetAgreementTextResult.AgreementTextInfo protoAti : res.getProtoResult().getAgreementTextInfosList()) {
            GetAgreementTextResponse.AgreementTextInfo pojoAti = new GetAgreementTextResponse.AgreementTextInfo();
            pojoAti.setUserAgreementTypeEnum(userAgreementTypeFromProto(protoAti.getAgreementType()));
            pojoAti.setText(protoAti.getText());
            pojoAti.setVersion(protoAti.getVersion());
            atis.add(pojoAti);
        }
        // The response's list starts empty, so after addAll it holds exactly the server's entries
        // in the server's order.
        response.getAgreementTextInfos().addAll(atis);
        return response;
    }
}
