/*
 * Process-wide holder for the security Provider taken from the host service; getInstance returns
 * null until initProvider runs.
 */
package kz.dranorix.kgd.knp.ncalayer;

import java.security.Provider;

public class KalkanProvHolder {
    private static KalkanProvHolder instance;

    private Provider provider;

    public static void initProvider(Provider provider) {
        // First initialisation wins; later calls, such as from a repeated service registration
        // event, are ignored.
        if (instance != null)
            return;

        instance = new KalkanProvHolder(provider);
    }

    private KalkanProvHolder(Provider provider) {
        this.provider = provider;
    }

    public static KalkanProvHolder getInstance() {
        return instance;
    }

    public Provider getProvider() {
        return provider;
    }
}
