/*
 * Base holder for an outgoing call, made of a service name, a command name and the typed protobuf
 * action payload. All three are fixed at construction, since there are no setters.
 */
package kz.dranorix.kgd.knp.ncalayer.server.model.json.request;

public abstract class Request<T> {

    public Request(String serviceName, String commandName, T protoAction) {
        this.serviceName = serviceName;
        this.commandName = commandName;
        this.protoAction = protoAction;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getCommandName() {
        return commandName;
    }

    public T getProtoAction() {
        return protoAction;
    }

    private String serviceName;
    private String commandName;
    private T protoAction;

}
