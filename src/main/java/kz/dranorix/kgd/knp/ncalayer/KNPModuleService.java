/*
 * Dispatches JSON requests from the host layer to command handlers. The constructor fills a map
 * from request name to one handler instance. process parses the request text and reads its command
 * name, and takes the caller's origin from a separate version document. It then returns the
 * handler's JSON reply string. Handlers are created once and reused for every request, so any
 * state a handler keeps is shared across calls.
 */
package kz.dranorix.kgd.knp.ncalayer;

import java.util.HashMap;
import java.util.Map;

import kz.gov.pki.osgi.layer.api.ModuleService;
import kz.dranorix.kgd.knp.ncalayer.commands.ABaseCommand;
import kz.dranorix.kgd.knp.ncalayer.commands.CancelAgreementCommand;
import kz.dranorix.kgd.knp.ncalayer.commands.ChangeAgreementCommand;
import kz.dranorix.kgd.knp.ncalayer.commands.CheckAccountStatusCommand;
import kz.dranorix.kgd.knp.ncalayer.commands.GetAccountsCommand;
import kz.dranorix.kgd.knp.ncalayer.commands.GetAgreementTextCommand;
import kz.dranorix.kgd.knp.ncalayer.commands.GetAvailableTokenTerminalsCommand;
import kz.dranorix.kgd.knp.ncalayer.commands.GetCertificatesInStorageCommand;
import kz.dranorix.kgd.knp.ncalayer.commands.GetHardwarePairCommand;
import kz.dranorix.kgd.knp.ncalayer.commands.GetInfoCommand;
import kz.dranorix.kgd.knp.ncalayer.commands.GetSupportedStoragesCommand;
import kz.dranorix.kgd.knp.ncalayer.commands.RegisterDeviceCommand;
import kz.dranorix.kgd.knp.ncalayer.commands.RegisterUserCommand;
import kz.dranorix.kgd.knp.ncalayer.commands.RegisterUserConfirmationCommand;
import kz.dranorix.kgd.knp.ncalayer.commands.ResetPasswordCommand;
import kz.dranorix.kgd.knp.ncalayer.commands.ResetPasswordConfirmationCommand;
import kz.dranorix.kgd.knp.ncalayer.commands.SetPasswordCommand;
import kz.dranorix.kgd.knp.ncalayer.commands.SetPasswordConfirmationCommand;
import kz.dranorix.kgd.knp.ncalayer.commands.SignAgreementCommand;
import kz.dranorix.kgd.knp.ncalayer.commands.SignXmlDocumentCommand;
import kz.dranorix.kgd.knp.ncalayer.commands.UpdateConfirmationsSettingCommand;
import kz.dranorix.kgd.knp.ncalayer.commands.UpdateConfirmationsSettingConfirmationCommand;

import org.json.JSONObject;

public  class KNPModuleService implements ModuleService {

    /**
     * Keyed by the exact, case-sensitive value of the request's command field; the map is written
     * only in the constructor and only read afterwards.
     */
    private final Map<String, ABaseCommand> commands = new HashMap<>();

    /**
     * Each key is the wire name the caller sends, which can differ from the handler class name:
     * hardwarePair goes to GetHardwarePairCommand and signUp to RegisterUserCommand. Reusing a key
     * would silently replace the earlier handler.
     */
    public KNPModuleService() {
        commands.put("getAuthAccounts", new GetAccountsCommand());
        commands.put("info", new GetInfoCommand());
        commands.put("getStorageType", new GetSupportedStoragesCommand());
        commands.put("getCertificates", new GetCertificatesInStorageCommand());
        commands.put("signDocument", new SignXmlDocumentCommand());
        commands.put("getStorageDevicesByType", new GetAvailableTokenTerminalsCommand());
        commands.put("hardwarePair", new GetHardwarePairCommand());
        commands.put("attachDeviceToAccount", new RegisterDeviceCommand());
        commands.put("accountStatus", new CheckAccountStatusCommand());
        commands.put("getAgreementText", new GetAgreementTextCommand());
        commands.put("signAgreement", new SignAgreementCommand());
        commands.put("signUp", new RegisterUserCommand());
        commands.put("confirmSignUp", new RegisterUserConfirmationCommand());
        commands.put("resetPassword", new ResetPasswordCommand());
        commands.put("confirmResetPassword", new ResetPasswordConfirmationCommand());
        commands.put("changeConfirmationType", new UpdateConfirmationsSettingCommand());
        commands.put("confirmChangeConfirmationType", new UpdateConfirmationsSettingConfirmationCommand());
        commands.put("changePassword", new SetPasswordCommand());
        commands.put("confirmChangePassword", new SetPasswordConfirmationCommand());
        commands.put("cancelAgreement", new CancelAgreementCommand());
        commands.put("changeAgreement", new ChangeAgreementCommand());
    }

    /**
     * command must be a JSON object with a string command field, and version a JSON object with a
     * string origin field. org.json's getString throws JSONException when a key is missing, and
     * such parse errors propagate out of this method because only processCommand catches failures.
     */
    public String process(String command, String version){
        JSONObject commandJson = new JSONObject(command);
        String commandType = commandJson.getString("command");

        JSONObject versionJson = new JSONObject(version);
        String origin = versionJson.getString("origin");

        // The command name must be one of the constructor's keys for get to find a handler; for a
        // request whose command is info, GetInfoCommand builds the reply and ABaseCommand
        // serialises it.
        return commands.get(commandType).processCommand(commandJson, origin);

    }

}
