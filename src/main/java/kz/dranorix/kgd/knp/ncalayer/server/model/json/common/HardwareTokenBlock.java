/*
 * Mutable holder for the five string fields of a hardware token block (id, hash, parent id, parent
 * hash and hardware id). It converts to and from the SmartauthTypes.HardwareTokenBlock protobuf
 * message. Request classes call toProto while building an auth info, and fromProto turns a
 * received message back into this form.
 */
package kz.dranorix.kgd.knp.ncalayer.server.model.json.common;

import smartauth.rpc.SmartauthTypes;

public class HardwareTokenBlock {

    private String id;
    private String hash;
    private String parentId;
    private String parentHash;
    private String hardwareId;

    public HardwareTokenBlock() {
    }

    public HardwareTokenBlock(String id, String hash, String parentId, String parentHash, String hardwareId) {
        this.id = id;
        this.hash = hash;
        this.parentId = parentId;
        this.parentHash = parentHash;
        this.hardwareId = hardwareId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentHash() {
        return parentHash;
    }

    public void setParentHash(String parentHash) {
        this.parentHash = parentHash;
    }

    public String getHardwareId() {
        return hardwareId;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    /**
     * Copies all five fields into a new message. Every field must be non-null, because protobuf
     * string setters throw NullPointerException on null. A block made with the no-argument
     * constructor therefore cannot be converted until every field has been set.
     */
    public SmartauthTypes.HardwareTokenBlock toProto() {
        return SmartauthTypes.HardwareTokenBlock.newBuilder()
                .setId(this.id)
                .setHash(this.hash)
                .setParentId(this.parentId)
                .setParentHash(this.parentHash)
                .setHardwareId(this.hardwareId)
                .build();
    }

    /**
     * Protobuf string getters return an empty string for unset fields, so the result holds empty
     * strings rather than nulls.
     */
    public static HardwareTokenBlock fromProto(final SmartauthTypes.HardwareTokenBlock proto) {
        final HardwareTokenBlock result = new HardwareTokenBlock();
        result.setId(proto.getId());
        result.setHash(proto.getHash());
        result.setParentId(proto.getParentId());
        result.setParentHash(proto.getParentHash());
        result.setHardwareId(proto.getHardwareId());
        return result;
    }
}
