/*
 * Search filter options reply. The body gives four lists of name/value pairs: reply status, deal
 * status, pay method and transaction status.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

public class SelectSearchParamsRsBean extends JsonHeader {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        /**
         * Each list stays null when its key is missing, so callers building choices from it check
         * for null before iterating.
         */
        private List<SelectSearchBean> replyStatus;
        private List<SelectSearchBean> dealStatus;
        private List<SelectSearchBean> payMethod;
        private List<SelectSearchBean> transStatus;

        public List<SelectSearchBean> getReplyStatus() {
            return replyStatus;
        }

        public List<SelectSearchBean> getDealStatus() {
            return dealStatus;
        }

        public List<SelectSearchBean> getPayMethod() {
            return payMethod;
        }

        public List<SelectSearchBean> getTransStatus() {
            return transStatus;
        }

        public static class SelectSearchBean implements Serializable {
            /**
             * Both keys arrive as strings. The pair is Serializable on its own, unlike the
             * BodyBean that encloses it.
             */
            private String sys_name;
            private String sys_value;

            public String getSys_name() {
                return sys_name;
            }

            public String getSys_value() {
                return sys_value;
            }
        }
    }
}
