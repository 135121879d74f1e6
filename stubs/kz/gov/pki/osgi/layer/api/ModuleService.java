/*
 * Stand-in for the host's module API (the host is not served by any registry): the service a
 * module registers, which the host calls with each page's command.
 */
package kz.gov.pki.osgi.layer.api;

public interface ModuleService {

    String process(String command, String version);
}
