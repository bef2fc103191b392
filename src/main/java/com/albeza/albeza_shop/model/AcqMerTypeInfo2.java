/*
 * Carries a list of groups; each group has a name, value, code, city, a selection flag and its own
 * list of entries. Each entry has a number, name, price, daily quota and its own selection flag.
 * Both selection flags have setters, so the chosen group and the chosen entry can be marked on
 * these objects after they are built.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class AcqMerTypeInfo2 extends JsonHeader {
    /**
     * Null until assigned; nothing here creates an empty list in its place.
     */
    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean {
        private String sys_name;
        private String sys_value;
        private String code;
        private String group_city;
        /**
         * False by default and changed only through setIs_choose_type. Nothing here clears the
         * flag on other groups when one group is set.
         */
        private boolean is_choose_type;
        private List<DataBean> data;

        public String getSys_name() {
            return sys_name;
        }

        public void setSys_name(String sys_name) {
            this.sys_name = sys_name;
        }

        public String getSys_value() {
            return sys_value;
        }

        public void setSys_value(String sys_value) {
            this.sys_value = sys_value;
        }

        public String getCode() {
            return code;
        }

        public String getGroup_city() {
            return group_city;
        }

        public boolean isIs_choose_type() {
            return is_choose_type;
        }

        public void setIs_choose_type(boolean is_choose_type) {
            this.is_choose_type = is_choose_type;
        }

        public List<DataBean> getData() {
            return data;
        }

        /**
         * Stores the caller's list reference itself, so later changes to that list show up in this
         * group.
         */
        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {
            private String acqMerchantNo;
            private String acqMerchantName;
            private double price;
            private double dayQuota;
            /**
             * Per-entry selection, independent of the group's is_choose_type flag; false by
             * default.
             */
            private boolean is_choose_acq;

            public String getAcqMerchantNo() {
                return acqMerchantNo;
            }

            public void setAcqMerchantNo(String acqMerchantNo) {
                this.acqMerchantNo = acqMerchantNo;
            }

            public String getAcqMerchantName() {
                return acqMerchantName;
            }

            public void setAcqMerchantName(String acqMerchantName) {
                this.acqMerchantName = acqMerchantName;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public void setDayQuota(double dayQuota) {
                this.dayQuota = dayQuota;
            }

            public boolean isIs_choose_acq() {
                return is_choose_acq;
            }

            public void setIs_choose_acq(boolean is_choose_acq) {
                this.is_choose_acq = is_choose_acq;
            }
        }
    }
}
