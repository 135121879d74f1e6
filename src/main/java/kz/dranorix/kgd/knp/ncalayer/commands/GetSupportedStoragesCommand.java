/*
 * Answers the "getStorageType" command by listing every storage type that
 * StorageType.getAvailableStorages returns, each as its name plus whether it is a token device,
 * with OK status and without reading the request.
 */
package kz.dranorix.kgd.knp.ncalayer.commands;

import java.util.ArrayList;
import java.util.List;

import kz.dranorix.kgd.knp.ncalayer.crypto.dto.StorageType;
import kz.dranorix.kgd.knp.ncalayer.json.ResultStatus;
import kz.dranorix.kgd.knp.ncalayer.json.responces.ABaseResponce;

import org.json.JSONObject;

public class GetSupportedStoragesCommand extends ABaseCommand {

    public static final String COMMAND = "getStorageType";

    public static class GetSupportesStoragesResponse extends ABaseResponce {
        private List<Storage> storages;

        /**
         * One storage entry. It has a no-argument constructor and setters alongside the full
         * constructor, and isToken and setToken form a boolean bean property named "token".
         */
        public static class Storage {
            private String name;
            private boolean isToken;

            public Storage() {
            }

            public Storage(String name, boolean isToken) {
                this.name = name;
                this.isToken = isToken;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public boolean isToken() {
                return isToken;
            }

            public void setToken(boolean token) {
                isToken = token;
            }
        }

        public GetSupportesStoragesResponse(String requestId) {
            super(requestId);
        }

        public List<Storage> getStorages() {
            return storages;
        }

        public void setStorages(List<Storage> storages) {
            this.storages = storages;
        }
    }

    @Override
    protected ABaseResponce processCmd(JSONObject object, String requestId, String originUrl) {
        GetSupportesStoragesResponse response = new GetSupportesStoragesResponse(requestId);
        List<GetSupportesStoragesResponse.Storage> respStorages =
                new ArrayList<GetSupportesStoragesResponse.Storage>();
        // Entries keep the iteration order of getAvailableStorages; if it returns nothing, the
        // response is still OK with an empty list.
        for (StorageType storageType : StorageType.getAvailableStorages()) {
            respStorages.add(new GetSupportesStoragesResponse.Storage(storageType.getName(), storageType.isToken()));
        }
        response.setStorages(respStorages);
        response.setResultStatus(ResultStatus.OK);
        return response;
    }
}
