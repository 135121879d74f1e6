/*
 * Holds a result code and optional text for a response. The code is kept as a ResultTypeEnum but
 * read and written as its constant name. Shared constants cover each code with no text.
 */
package kz.dranorix.kgd.knp.ncalayer.json;

public class ResultStatus {
    /**
     * Leaves resultCode null, so getResultCode throws NullPointerException until setResultCode is
     * called.
     */
    public ResultStatus(){

    }

    public ResultStatus(ResultTypeEnum resultCode) {
        this.resultCode = resultCode;
    }

    public ResultStatus(ResultTypeEnum resultCode, String resultText) {
        this.resultCode = resultCode;
        this.resultText = resultText;
    }

    /**
     * These shared instances can still be changed through their setters, and such a change is seen
     * everywhere they are used.
     */
    public static final ResultStatus OK = new ResultStatus(ResultTypeEnum.OK);
    public static final ResultStatus ERROR = new ResultStatus(ResultTypeEnum.ERROR);
    public static final ResultStatus INVALID_INPUT_DATA = new ResultStatus(ResultTypeEnum.INVALID_INPUT_DATA);
    public static final ResultStatus SYSTEM_ERROR = new ResultStatus(ResultTypeEnum.SYSTEM_ERROR);
    public static final ResultStatus APP_IS_UPDATING = new ResultStatus(ResultTypeEnum.APP_IS_UPDATING);

    private ResultTypeEnum resultCode;
    private String resultText;

    public String getResultCode() {
        return resultCode.name();
    }

    public void setResultCode(final String resultCode) {
        // Accepts only exact constant names such as "OK"; any other string makes valueOf throw
        // IllegalArgumentException.
        this.resultCode = ResultTypeEnum.valueOf(resultCode);
    }

    public String getResultText() {
        return resultText;
    }

    public void setResultText(String resultText) {
        this.resultText = resultText;
    }
}
