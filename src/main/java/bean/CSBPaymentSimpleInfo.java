package bean;

/**
 * First C-scan-B stage of the POS: the code the payer scans.
 */
public class CSBPaymentSimpleInfo {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String authCode;

        public String getAuthCode() {
            return authCode;
        }
    }
}
