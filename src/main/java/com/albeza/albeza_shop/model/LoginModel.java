/*
 * Login reply. Gson fills the inherited header and the body object below from one JSON reply,
 * matching each private field to the JSON key with exactly the same name. The body holds five
 * boolean flags and many string values about the signed-in user and merchant. Nothing here writes,
 * so an instance shows the reply as it was parsed.
 */
package com.albeza.albeza_shop.model;

public class LoginModel extends JsonHeader {
    /**
     * Stays null when the reply has no body key or has a JSON null there, so check
     * getHeader().isSucceed() and test this for null before reading anything.
     */
    private BodyEntity body;

    public BodyEntity getBody() {
        return body;
    }

    /**
     * Field names are the wire keys, and they mix snake_case such as user_id with camelCase such
     * as merchantName. If a field is renamed, Gson silently stops filling it.
     */
    public static class BodyEntity {
        /**
         * The five boolean flags default to false when their key is absent or null. A JSON string
         * in one of them is read with Boolean.parseBoolean, so "true" gives true and any other
         * text gives false.
         */
        private boolean needPicCode;
        private boolean pay_pwd;
        private boolean showSurveyMenu;
        private boolean showSurveyRedDot;
        private boolean showVipScoreGuide;
        /**
         * Kept as text, so a numeric JSON id arrives as its digits unchanged: 1024 becomes "1024".
         */
        private String user_id;
        private String user_name;
        private String merchantName;
        private String mobilephone;
        private String merStatus;
        private String entity_id;
        private String manage;
        private String bp_type;
        /**
         * These flags are strings, not booleans, so an absent key leaves null. Compare with the
         * constant first, as in CONSTANT.equals(value), so a null does not throw.
         */
        private String showSuperPush;
        private String showSuperRebate;
        private String recommendedSource;
        private String superPushBpId;
        private String agentNo;
        private String parentNode;
        private String superPushMsg;
        private String showMyCard;
        private String cmAgentNo;
        private String agentControl;
        private String newFlag;
        private String perAgent;
        private String hpId;
        private String userCode;
        private String ally;
        private String riskControl;
        private String answerControl;
        private String authCode;
        private String businessNo;
        private String vipScoreKey;
        private String showVipScore;
        private String showService;
        private String spillOverStatus;

        public boolean isNeedPicCode() {
            return needPicCode;
        }

        /**
         * Named after the field pay_pwd, it returns the boolean as parsed and checks nothing
         * itself.
         */
        public boolean isPay_pwd() {
            return pay_pwd;
        }

        public boolean isShowSurveyMenu() {
            return showSurveyMenu;
        }

        public boolean isShowSurveyRedDot() {
            return showSurveyRedDot;
        }

        public boolean isShowVipScoreGuide() {
            return showVipScoreGuide;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public String getMobilephone() {
            return mobilephone;
        }

        public String getMerStatus() {
            return merStatus;
        }

        public String getEntity_id() {
            return entity_id;
        }

        public String getManage() {
            return manage;
        }

        public String getBp_type() {
            return bp_type;
        }

        public String getShowSuperPush() {
            return showSuperPush;
        }

        public String getShowSuperRebate() {
            return showSuperRebate;
        }

        public String getRecommendedSource() {
            return recommendedSource;
        }

        public String getSuperPushBpId() {
            return superPushBpId;
        }

        public String getAgentNo() {
            return agentNo;
        }

        public String getParentNode() {
            return parentNode;
        }

        public String getSuperPushMsg() {
            return superPushMsg;
        }

        public String getShowMyCard() {
            return showMyCard;
        }

        public String getCmAgentNo() {
            return cmAgentNo;
        }

        public String getAgentControl() {
            return agentControl;
        }

        public String getNewFlag() {
            return newFlag;
        }

        public String getPerAgent() {
            return perAgent;
        }

        public String getHpId() {
            return hpId;
        }

        public String getUserCode() {
            return userCode;
        }

        public String getAlly() {
            return ally;
        }

        public String getRiskControl() {
            return riskControl;
        }

        public String getAnswerControl() {
            return answerControl;
        }

        public String getAuthCode() {
            return authCode;
        }

        public String getBusinessNo() {
            return businessNo;
        }

        public String getVipScoreKey() {
            return vipScoreKey;
        }

        public String getShowVipScore() {
            return showVipScore;
        }

        public String getShowService() {
            return showService;
        }

        public String getSpillOverStatus() {
            return spillOverStatus;
        }
    }
}
