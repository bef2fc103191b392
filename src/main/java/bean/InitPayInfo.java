/*
 * Holds a reply made of code, msg and a nested data block of order id, merchant name, money and
 * session id, all kept as strings. Inside the data block, order id, merchant name and money can be
 * written, but sessionId has only a getter.
 */
package bean;

public class InitPayInfo {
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
        private String orderId;
        private String merchName;
        /**
         * The amount stays a String, so no parsing or rounding happens in this bean.
         */
        private String money;
        private String sessionId;

        public String getOrderId() {
            return orderId;
        }

        public String getMerchName() {
            return merchName;
        }

        public String getMoney() {
            return money;
        }

        public String getSessionId() {
            return sessionId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setMerchName(String merchName) {
            this.merchName = merchName;
        }

        public void setMoney(String money) {
            this.money = money;
        }
    }
}
