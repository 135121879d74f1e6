package kz.dranorix.kgd.knp.ncalayer.commands;

import kz.dranorix.kgd.knp.ncalayer.Configuration;
import kz.dranorix.kgd.knp.ncalayer.json.ResultStatus;
import kz.dranorix.kgd.knp.ncalayer.json.responces.ABaseResponce;

import org.json.JSONObject;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Handles "info": the module's version, as its bundle's manifest states it, and whether terminal
 * mode is on; no server is contacted.
 */
public class GetInfoCommand extends ABaseCommand {

    /**
     * The value a request's "command" field must carry to reach this handler; the tests send
     * "info".
     */
    public static final String COMMAND = "info";

    public static class GetInfoResponse extends ABaseResponce {
        private String version;
        private boolean terminalVersion;

        public GetInfoResponse(String requestId) {
            super(requestId);
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public boolean isTerminalVersion() {
            return terminalVersion;
        }

        public void setTerminalVersion(boolean terminalVersion) {
            this.terminalVersion = terminalVersion;
        }
    }

    @Override
    protected ABaseResponce processCmd(JSONObject request, String requestId, String originUrl) {
        GetInfoResponse response = new GetInfoResponse(requestId);
        // Outside a framework there is no bundle, and the version stays null.
        Bundle bundle = FrameworkUtil.getBundle(GetInfoCommand.class);
        // Bundle versions print as major.minor.micro, with any qualifier appended; the in-host
        // test expects "1.0.0".
        response.setVersion(bundle == null ? null : bundle.getVersion().toString());
        response.setTerminalVersion(Configuration.isTerminalVersion());
        // Without this the status stays null, and callers read resultStatus.resultCode as "OK".
        response.setResultStatus(ResultStatus.OK);
        return response;
    }
}
