/*
 * A read-only code and msg pair with getters but no setters.
 */
package bean;

public class FailedInfo {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
