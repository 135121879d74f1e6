/*
 * Stand-in for the host's service API (the host is not served by any registry): what the host
 * offers its modules, here only its crypto provider.
 */
package kz.gov.pki.osgi.layer.api;

import java.security.Provider;

public interface NCALayerService {

    Provider getProvider();
}
