/*
 * A read-only holder whose nested data block carries deviceSN and pid strings, with getters but no
 * setters.
 */
package bean;

public class DevKsnInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String deviceSN;
        private String pid;

        public String getDeviceSN() {
            return deviceSN;
        }

        public String getPid() {
            return pid;
        }
    }
}
