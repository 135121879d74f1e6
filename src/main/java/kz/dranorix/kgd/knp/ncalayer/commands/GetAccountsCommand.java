/*
 * Answers the "getAuthAccounts" command with an OK response whose account list is always empty,
 * without reading the request; GetAccountsResponse only holds that list.
 */
package kz.dranorix.kgd.knp.ncalayer.commands;

import java.util.Collections;
import java.util.List;

import kz.dranorix.kgd.knp.ncalayer.json.Account;
import kz.dranorix.kgd.knp.ncalayer.json.ResultStatus;
import kz.dranorix.kgd.knp.ncalayer.json.ResultTypeEnum;
import kz.dranorix.kgd.knp.ncalayer.json.responces.ABaseResponce;

import org.json.JSONObject;

public class GetAccountsCommand extends ABaseCommand {

    public static final String COMMAND = "getAuthAccounts";

    public static class GetAccountsResponse extends ABaseResponce {
        private List<Account> accounts;

        public GetAccountsResponse(String requestId) {
            super(requestId);
        }

        public List<Account> getAccounts() {
            return accounts;
        }

        public void setAccounts(List<Account> accounts) {
            this.accounts = accounts;
        }
    }

    @Override
    protected ABaseResponce processCmd(JSONObject object, String requestId, String originUrl) {
        GetAccountsResponse response = new GetAccountsResponse(requestId);
        response.setResultStatus(new ResultStatus(ResultTypeEnum.OK));
        // Collections.emptyList is immutable, so code that later tries to add to this response's
        // list gets UnsupportedOperationException.
        response.setAccounts(Collections.emptyList());
        return response;
    }
}
