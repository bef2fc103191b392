/*
 * A server reply that takes its header and succeed flag from JsonHeader and adds a typed body with
 * a fee, a cycle length in days, a charge time and the begin and end of a validity span.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class VasStatusDetailRsBean extends JsonHeader {
    /**
     * Null when the reply carries no body; each body value stays a string, so callers parse
     * numbers and dates themselves.
     */
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean implements Serializable {
        private String vasFee;
        private String cycleDays;
        private String chargeTime;
        private String vasValidateBegin;
        private String vasValidateEnd;

        public String getVasFee() {
            return vasFee;
        }

        public String getCycleDays() {
            return cycleDays;
        }

        public String getChargeTime() {
            return chargeTime;
        }

        public String getVasValidateBegin() {
            return vasValidateBegin;
        }

        public String getVasValidateEnd() {
            return vasValidateEnd;
        }
    }
}
