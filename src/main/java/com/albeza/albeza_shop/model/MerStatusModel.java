/*
 * Merchant status reply. The body carries status and merchant-type values, agent and bp ids, and
 * identity details, all kept as strings exactly as the server sent them.
 */
package com.albeza.albeza_shop.model;

public class MerStatusModel extends JsonHeader {
    /**
     * Null when the reply lacks a body. Each string inside stays null when its own key is missing,
     * so callers null-check every value they compare.
     */
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String status;
        private String modifyMerchantTypeStatus;
        private String merchantType;
        private String agentNo;
        private String bpId;
        private String lawyer;
        private String idCardNo;
        private String vipYxShow;

        public String getStatus() {
            return status;
        }

        public String getModifyMerchantTypeStatus() {
            return modifyMerchantTypeStatus;
        }

        public String getMerchantType() {
            return merchantType;
        }

        public String getAgentNo() {
            return agentNo;
        }

        public String getBpId() {
            return bpId;
        }

        public String getLawyer() {
            return lawyer;
        }

        public String getIdCardNo() {
            return idCardNo;
        }

        public String getVipYxShow() {
            return vipYxShow;
        }
    }
}
