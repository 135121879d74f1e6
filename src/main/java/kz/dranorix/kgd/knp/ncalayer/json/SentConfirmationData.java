/*
 * Records an operation id and the confirmation method used, storing the method as its enum
 * constant name.
 */
package kz.dranorix.kgd.knp.ncalayer.json;

public class SentConfirmationData {
    private String operationId;
    private String usedMethod;

    public SentConfirmationData(){

    }

    public SentConfirmationData(String operationId, ConfirmationMethodEnum usedMethod) {
        this.operationId = operationId;
        // Calling name() here means a null method throws NullPointerException, while the String
        // setter stores any value unchecked.
        this.usedMethod = usedMethod.name();
    }

    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }

    public String getOperationId() {
        return operationId;
    }

    public String getUsedMethod() {
        return usedMethod;
    }

    public void setUsedMethod(String usedMethod) {
        this.usedMethod = usedMethod;
    }
}
