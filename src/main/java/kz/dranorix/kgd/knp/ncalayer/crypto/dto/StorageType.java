/*
 * Keeps a fixed registry of key storage types, filled once by the static block with one non-token
 * type, PKCS12, and four token types. The registry can be read as a list in registration order or
 * looked up by name. The constructor is public, so instances can also exist outside the registry.
 */
package kz.dranorix.kgd.knp.ncalayer.crypto.dto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StorageType {
    /**
     * getAvailableStorages returns this list itself, so a change made by one caller is seen by
     * every caller.
     */
    private static final List<StorageType> AVAILABLE_STORAGES = new ArrayList<>();
    private static Map<String, StorageType> TYPES_BY_NAME = new HashMap<>();
    private String name;
    private boolean token;

    public StorageType(String name, boolean token) {
        this.name = name;
        this.token = token;
    }

    public String getName() {
        return this.name;
    }

    public boolean isToken() {
        return this.token;
    }

    public static StorageType get(final String name) {
        // Uses an exact, case-sensitive match and returns null for an unregistered name.
        return TYPES_BY_NAME.get(name);
    }

    static {
        // Each type goes into the list and into the map under the same name string, which keeps
        // the two views in step.
        StorageType storageType = new StorageType("PKCS12", false);
        AVAILABLE_STORAGES.add(storageType);
        TYPES_BY_NAME.put("PKCS12", storageType);
        storageType = new StorageType("KAZTOKEN", true);
        AVAILABLE_STORAGES.add(storageType);
        TYPES_BY_NAME.put("KAZTOKEN", storageType);
        storageType = new StorageType("KZIDCARD", true);
        AVAILABLE_STORAGES.add(storageType);
        TYPES_BY_NAME.put("KZIDCARD", storageType);
        storageType = new StorageType("ETOKEN_72K", true);
        AVAILABLE_STORAGES.add(storageType);
        TYPES_BY_NAME.put("ETOKEN_72K", storageType);
        storageType = new StorageType("JACARTA", true);
        AVAILABLE_STORAGES.add(storageType);
        TYPES_BY_NAME.put("JACARTA", storageType);
    }

    public static List<StorageType> getAvailableStorages() {
        return AVAILABLE_STORAGES;
    }
}
