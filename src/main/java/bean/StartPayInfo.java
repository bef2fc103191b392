/*
 * Wraps a data block holding one session id string, which can be both read and written through its
 * getter and setter.
 */
package bean;

public class StartPayInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String sessionId;

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }
    }
}
