/*
 * Indexes key store entries by alias in a synchronized TreeMap, so a lookup by alias is direct and
 * iteration runs in ascending alias order. The private-key search walks that ordered view and
 * keeps only entries of type PRIVATE_KEY.
 */
package kz.dranorix.kgd.knp.ncalayer.crypto.dto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class KeyStoreDTO {
    /**
     * An entry whose alias is already present replaces the earlier one, so the map holds at most
     * one entry per alias.
     */
    private final Map<String, KeyStoreEntry> entries = Collections.synchronizedMap(new TreeMap<>());

    public KeyStoreDTO() {
    }

    public void addEntries(List<KeyStoreEntry> entryList) {
        for (KeyStoreEntry entry : entryList) {
            this.addEntry(entry);
        }

    }

    private void addEntry(KeyStoreEntry entry) {
        this.entries.put(entry.getAlias(), entry);
    }

    public KeyStoreEntry findEntryByAlias(String alias) {
        // Returns null when no entry has this alias.
        return this.entries.get(alias);
    }

    /**
     * Returns a new list in alias order, which is empty when no entry has type PRIVATE_KEY.
     */
    public List<KeyStoreEntry> findCertificatesWithPrivateKey() {
        List<KeyStoreEntry> result = new ArrayList<>();

        for (KeyStoreEntry entry : this.entries.values()) {
            if (KeyStoreType.PRIVATE_KEY.equals(entry.getType())) {
                result.add(entry);
            }
        }

        return result;
    }
}
