package kz.dranorix.kgd.knp.ncalayer.server.model.json.common;

/**
 * A user's identifier and its kind; the kind's names match the proto UinInfo.Type.
 */
public class UinInfo {

    /**
     * Renaming a constant breaks the by-name match with the proto type.
     */
    public enum Type {
        IIN_BIN,
        RNN
    }

    private final String uin;
    private final Type type;

    public UinInfo(String uin, Type type) {
        this.uin = uin;
        this.type = type;
    }

    public String getUin() {
        return uin;
    }

    public Type getType() {
        return type;
    }
}
