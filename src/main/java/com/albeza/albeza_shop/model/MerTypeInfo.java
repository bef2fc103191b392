/*
 * Reply whose body is a JSON array of merchant types, each a name paired with its number.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class MerTypeInfo extends JsonHeader {
    /**
     * This is a list, not an object, so a body sent as a JSON object makes Gson throw.
     */
    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean {
        private String acqMerchantTypeName;
        private String acqMerchantTypeNo;

        public String getAcqMerchantTypeName() {
            return acqMerchantTypeName;
        }

        public String getAcqMerchantTypeNo() {
            return acqMerchantTypeNo;
        }
    }
}
