/*
 * Lists the names of smart card reader terminals that currently hold a card, filtered by storage
 * type; the String overload resolves the type through StorageUtils and delegates.
 */
package kz.dranorix.kgd.knp.ncalayer.crypto;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.smartcardio.CardTerminal;
import javax.smartcardio.TerminalFactory;

import kz.gov.pki.kalkan.Storage;

public class KalkanTokenLoader {
    public static final String KAZTOKEN_PREFIX = "DigiFlow LLP. KAZTOKEN";

    public static Set<String> load(String tokenType) {
        Storage storage = StorageUtils.getStorageByType(tokenType);
        return load(storage);
    }

    public static Set<String> load(Storage storage) {
        try {
            Set<String> res = new HashSet<>();
            //Initialize smart token
            TerminalFactory factory = TerminalFactory.getDefault();
            //Get connected Token list
            List<CardTerminal> terminals = factory.terminals().list();
            for (CardTerminal terminal : terminals) {
                String terminalName = terminal.getName();
                if (terminal.isCardPresent()) {
                    // The first case accepts every reader holding a card, and the next three skip
                    // readers whose name starts with KAZTOKEN_PREFIX. Any other storage type adds
                    // nothing, and a null storage throws inside the try.
                    switch (storage) {
                        case KAZTOKEN: {
                            res.add(terminalName);
                            break;
                        }
                        case KZIDCARD:
                        case ETOKEN_72K:
                        case JACARTA: {
                            if (!terminalName.startsWith(KAZTOKEN_PREFIX)) {
                                res.add(terminalName);
                            }
                            break;
                        }
                    }
                }
            }
            // Readers with equal names collapse into one entry and order is not kept; an empty set
            // means no matching reader had a card.
            return res;
        } catch (Exception ex) {
            // Any failure, such as a CardException from listing terminals, is rethrown unchecked
            // with the original as its cause.
            throw new RuntimeException(ex);
        }
    }
}
