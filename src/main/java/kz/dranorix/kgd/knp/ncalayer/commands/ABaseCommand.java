/*
 * Base of every command handler. processCommand reads requestId, runs the subclass's processCmd
 * and serialises the result to JSON, turning any Throwable into a response with ERROR status.
 */
package kz.dranorix.kgd.knp.ncalayer.commands;

import kz.dranorix.kgd.knp.ncalayer.LoggerHolder;
import kz.dranorix.kgd.knp.ncalayer.json.ResultStatus;
import kz.dranorix.kgd.knp.ncalayer.json.ResultTypeEnum;
import kz.dranorix.kgd.knp.ncalayer.json.responces.ABaseResponce;

import org.json.JSONObject;
import org.osgi.service.log.LogService;

public abstract class ABaseCommand {
    public String processCommand(JSONObject command, String origin){
        // Starts as null so that a failure before or while reading requestId still builds a reply,
        // carrying null as its id.
        String requestId = null;
        ABaseResponce responce;
        try {
            requestId = command.getString("requestId");
            responce = processCmd(command, requestId, origin);

        }catch (Throwable e) {
            // Until the host's log service is set there is nowhere to log; the error is still answered.
            if (LoggerHolder.getInstance() != null)
                LoggerHolder.getInstance().getLogService().log(LogService.LOG_ERROR, "Unexpected error while process command", e);
            responce = new ABaseResponce(requestId){};
            responce.setResultStatus(new ResultStatus(ResultTypeEnum.ERROR));

        }
        // JSONObject.wrap turns the response bean into a JSONObject through its public getters.
        return JSONObject.wrap(responce).toString();
    }

    protected abstract ABaseResponce processCmd(JSONObject command, String requestId, String origin);
}
