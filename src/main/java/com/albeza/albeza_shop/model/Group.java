/*
 * Models a response as two nested objects, a header and a body. The header carries succeed and
 * errMsg as Strings, so success is tested by comparing text rather than a boolean. The body holds
 * sixteen String fields covering an address, a merchant type, explain and tip messages, and
 * several update flags. Every field, outer and inner, has a getter only and stays null unless
 * filled from outside.
 */
package com.albeza.albeza_shop.model;

public class Group {
    private HeaderBean header;
    private BodyBean body;

    public HeaderBean getHeader() {
        return header;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class HeaderBean {
        /**
         * May be null, so compare it by calling equals on a constant with getSucceed() as the
         * argument. Calling getSucceed().equals would throw NullPointerException.
         */
        private String succeed;
        private String errMsg;

        public String getSucceed() {
            return succeed;
        }

        public String getErrMsg() {
            return errMsg;
        }
    }

    public static class BodyBean {
        private String date;
        private String url;
        /**
         * isSignAgreement, isUpdate, isUpdateType and updateSwitch are Strings. Each check must
         * match exact text and treat null as its own case.
         */
        private String isSignAgreement;
        private String province;
        private String city;
        private String district;
        private String detailAddress;
        private String acqMerchantTypeName;
        private String acqMerchantTypeNo;
        private String explainMsg;
        private String explainTypeMsg;
        private String tip;
        private String isUpdate;
        private String tipType;
        private String isUpdateType;
        private String updateSwitch;

        public String getDate() {
            return date;
        }

        public String getUrl() {
            return url;
        }

        public String getIsSignAgreement() {
            return isSignAgreement;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public String getDetailAddress() {
            return detailAddress;
        }

        public String getAcqMerchantTypeName() {
            return acqMerchantTypeName;
        }

        public String getAcqMerchantTypeNo() {
            return acqMerchantTypeNo;
        }

        public String getExplainMsg() {
            return explainMsg;
        }

        public String getExplainTypeMsg() {
            return explainTypeMsg;
        }

        public String getTip() {
            return tip;
        }

        public String getIsUpdate() {
            return isUpdate;
        }

        public String getTipType() {
            return tipType;
        }

        public String getIsUpdateType() {
            return isUpdateType;
        }

        public String getUpdateSwitch() {
            return updateSwitch;
        }
    }
}
