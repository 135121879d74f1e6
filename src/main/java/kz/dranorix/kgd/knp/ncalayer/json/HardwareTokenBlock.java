package kz.dranorix.kgd.knp.ncalayer.json;

/**
 * One block to sign, chained to its parent through parentId and parentHash.
 */
public class HardwareTokenBlock {
    private String id; // id блока которого нужно подписать
    private String hash; // md5 хеш открепленной подписи в результоте последней подписи данного блока
    // parentId и parentHash – для родительского блока от которого цепочкой идет текущий блок
    private String parentId;
    private String parentHash;
    private String hardwareId; // hardwareId в момент результоте последней подписи данного блока

    public void setId(String id) {
        this.id = id;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setParentHash(String parentHash) {
        this.parentHash = parentHash;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    public String getId() {
        return id;
    }

    public String getHash() {
        return hash;
    }

    public String getParentId() {
        return parentId;
    }

    public String getParentHash() {
        return parentHash;
    }

    public String getHardwareId() {
        return hardwareId;
    }
}
