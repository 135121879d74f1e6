/*
 * Answers the "getStorageDevicesByType" command by asking KalkanTokenLoader for the terminals of
 * the storage type named in the request's "storage" field and returning their names as a list with
 * OK status. Nothing thrown by the loader is caught here.
 */
package kz.dranorix.kgd.knp.ncalayer.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kz.dranorix.kgd.knp.ncalayer.crypto.KalkanTokenLoader;
import kz.dranorix.kgd.knp.ncalayer.json.ResultStatus;
import kz.dranorix.kgd.knp.ncalayer.json.ResultTypeEnum;
import kz.dranorix.kgd.knp.ncalayer.json.responces.ABaseResponce;

import org.json.JSONObject;

public class GetAvailableTokenTerminalsCommand extends ABaseCommand {

    public static final String COMMAND = "getStorageDevicesByType";

    public static class GetAvailableTokenTerminalsResponse extends ABaseResponce {
        private List<String> tokenTerminals;

        public GetAvailableTokenTerminalsResponse(String requestId) {
            super(requestId);
        }

        public List<String> getTokenTerminals() {
            return tokenTerminals;
        }

        public void setTokenTerminals(List<String> tokenTerminals) {
            this.tokenTerminals = tokenTerminals;
        }
    }

    @Override
    protected ABaseResponce processCmd(JSONObject request, String requestId, String originUrl) {
        Set<String> terminals = KalkanTokenLoader.load(request.getString("storage"));
        GetAvailableTokenTerminalsResponse response = new GetAvailableTokenTerminalsResponse(requestId);
        // The set is copied into an ArrayList, so the order of names follows the iteration order
        // of whatever Set load returns.
        response.setTokenTerminals(new ArrayList<String>(terminals));
        response.setResultStatus(new ResultStatus(ResultTypeEnum.OK));
        return response;
    }
}
