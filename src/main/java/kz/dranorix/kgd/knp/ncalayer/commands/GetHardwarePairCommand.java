/*
 * Answers the "hardwarePair" command with an OK GetHardwarePairResponse whose hardware key and
 * token fields are fixed string literals, without reading the request; the error field is left
 * null. The nested Error class carries an AuthErrorEnum constant as its name string.
 */
package kz.dranorix.kgd.knp.ncalayer.commands;

import kz.dranorix.kgd.knp.ncalayer.json.HardwareTokenBlock;
import kz.dranorix.kgd.knp.ncalayer.json.ResultStatus;
import kz.dranorix.kgd.knp.ncalayer.json.ResultTypeEnum;
import kz.dranorix.kgd.knp.ncalayer.json.error.enums.AuthErrorEnum;
import kz.dranorix.kgd.knp.ncalayer.json.responces.ABaseResponce;

import org.json.JSONObject;

public class GetHardwarePairCommand extends ABaseCommand {

    public static final String COMMAND = "hardwarePair";

    public static class GetHardwarePairResponse extends ABaseResponce {

        private HardwareTokenBlock token;
        private String hardwareKey;
        private Error error;

        public GetHardwarePairResponse(String requestId) {
            super(requestId);
        }

        public HardwareTokenBlock getToken() {
            return token;
        }

        public void setToken(HardwareTokenBlock token) {
            this.token = token;
        }

        public String getHardwareKey() {
            return hardwareKey;
        }

        public void setHardwareKey(String hardwareKey) {
            this.hardwareKey = hardwareKey;
        }

        public Error getError() {
            return error;
        }

        public void setError(Error error) {
            this.error = error;
        }
    }

    /**
     * Stores the auth error as a plain string. The no-argument constructor and setter allow
     * building it from any string, while the enum constructor throws NullPointerException when
     * given null.
     */
    public static class Error {
        private String authError;

        public Error() {
        }

        public Error(AuthErrorEnum authError) {
            this.authError = authError.name();
        }

        public String getAuthError() {
            return authError;
        }

        public void setAuthError(String authError) {
            this.authError = authError;
        }
    }

    @Override
    protected ABaseResponce processCmd(JSONObject request, String requestId, String originUrl) {
        GetHardwarePairResponse response = new GetHardwarePairResponse(requestId);
        response.setHardwareKey("hardwareKey");
        // Each token field is set to a literal that names the field.
        HardwareTokenBlock token = new HardwareTokenBlock();
        token.setHardwareId("hwtoken.hardwareId");
        token.setId("hwtoken.id");
        token.setHash("hwtoken.hash");
        token.setParentId("hwtoken.parentId");
        token.setParentHash("hwtoken.parentHash");
        response.setToken(token);

        response.setResultStatus(new ResultStatus(ResultTypeEnum.OK));

        return response;
    }
}
