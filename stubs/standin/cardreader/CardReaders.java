/*
 * Stand-in for the token devices and their card readers (hardware): a javax.smartcardio
 * TerminalFactory whose readers are the token files <reader name>.p12 in the folder that the system
 * property standin.tokens names, each reader holding a card.
 */
package standin.cardreader;

import java.io.File;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;

import javax.smartcardio.Card;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CardTerminals;
import javax.smartcardio.TerminalFactorySpi;

public class CardReaders extends TerminalFactorySpi {

    public static final String TYPE = "StandInTokens";

    /**
     * Makes these readers the default TerminalFactory type; it must run before the first use of
     * TerminalFactory, which reads the default type once.
     */
    public static void install() {
        if (Security.getProvider(TYPE) != null) {
            return;
        }
        Provider provider = new Provider(TYPE, "1.0", "card readers over token files") {
            {
                putService(new Service(this, "TerminalFactory", TYPE, CardReaders.class.getName(), null, null) {
                    @Override
                    public Object newInstance(Object parameter) {
                        return new CardReaders();
                    }
                });
            }
        };
        Security.addProvider(provider);
        System.setProperty("javax.smartcardio.TerminalFactory.DefaultType", TYPE);
    }

    private static File folder() {
        return new File(System.getProperty("standin.tokens", "tokens"));
    }

    /**
     * The token file of a reader.
     */
    public static File tokenFile(String readerName) {
        return new File(folder(), readerName + ".p12");
    }

    @Override
    protected CardTerminals engineTerminals() {
        return new CardTerminals() {
            @Override
            public List<CardTerminal> list(State state) {
                List<CardTerminal> readers = new ArrayList<>();
                File[] files = folder().listFiles((dir, name) -> name.endsWith(".p12"));
                for (File file : files == null ? new File[0] : files) {
                    readers.add(new Reader(file.getName().substring(0, file.getName().length() - ".p12".length())));
                }
                return readers;
            }

            @Override
            public boolean waitForChange(long timeout) {
                // Real javax.smartcardio terminals block here until a reader changes or the
                // timeout passes; this stub throws.
                throw new UnsupportedOperationException("the stand-in readers do not change");
            }
        };
    }

    private static class Reader extends CardTerminal {
        private final String name;

        Reader(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean isCardPresent() {
            return tokenFile(name).exists();
        }

        @Override
        public Card connect(String protocol) {
            throw new UnsupportedOperationException("the stand-in token is read through the provider's key store");
        }

        /**
         * Answers at once and ignores the timeout, whereas real terminals wait up to it.
         */
        @Override
        public boolean waitForCardPresent(long timeout) {
            return isCardPresent();
        }

        @Override
        public boolean waitForCardAbsent(long timeout) {
            return !isCardPresent();
        }
    }
}
