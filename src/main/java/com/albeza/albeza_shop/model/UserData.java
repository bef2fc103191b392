/*
 * Keeps one shared, mutable user profile in memory and stores it encrypted in app preferences.
 * getInstance lazily creates an empty profile. getUserDataInSP instead tries to restore the
 * profile from preferences: it reads the stored string, decrypts it, then deserializes it, and
 * falls back to an empty profile on any failure. saveUserInfo runs the reverse path under the same
 * preference key, and removeUserInfo drops both the memory and the stored copy. Setters change
 * only memory, so a change reaches preferences only when saveUserInfo is called afterwards.
 */
package com.albeza.albeza_shop.model;

import com.albeza.albeza_shop.enc.AESUtils;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.utils.SerializeUtils;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;

import java.io.Serializable;

/**
 * Most flags here are strings holding codes such as "0" or "1", so callers compare text rather
 * than numbers or booleans.
 */
public class UserData implements Serializable {

    /**
     * Preference key for the encrypted, serialized profile; getUserDataInSP, saveUserInfo and
     * removeUserInfo must all use this same key.
     */
    private static final String USER_INFO = "user_info";
    /**
     * Private, so outside code gets the profile only through getInstance or getUserDataInSP;
     * getUserDataInSP may assign a deserialized object instead of a constructed one.
     */
    private UserData() {

    }
    private String userId;
    private String phone ;
    private String userName ;
    private String  merchantName;
    private String  merchantNo ;
    private String  merStatus ;//商户认证状态 1认证 成功 0 认证中 2认证失败
    private String  newFlag ;//该字段值为0时，前端通过弹窗统计信息有更新查看更新信息,值为1不弹窗
    private String  showHappySend; //代理商是否开启了代理商开启了欢乐送活动,0 没有开通，1开通
    private String  showSuperPush; //代理商是否开启了代理商开启了超级推模式,0 没有开通，1开通
    private String  recommendedSource; //推荐链接来源 0 欢乐送 1超级推
    private String  showSuperRebate; //代理商是否开启了代理商开启了超级返现模式,0 没有开通，1开通
    private String  superPushMsg; //正在进行的活动参加代理商名称
    private String  showMyCard; //展示我的卡劵(代理商配置)0:不展示 1:展示
    private String  manage; //是否为门户标识 0为非, 1为是
    private String  bp_type; //返现活动bp申请状态 1 审核通过 2 审核拒绝 3待审核
    private boolean pay_pwd; //是否设置支付密码 true 已设置 false 未设置
    private String  cmAgentNo ;//T0机构号
    private String  agentControl ;//风控开关：0，有数字则显示
    private String  spillOverStatus;//溢出活动状态 0未开通，1已开通省区域代理商，2已开通市区域代理商(前端控制tab是否显示) 返回值大于0时，省市区的tab都显示，其他情况：0 不显示 1只显示省代 2只显示市代
    /**
     * Defaults to "0" rather than null, unlike the other string fields, so a fresh profile already
     * holds a value here.
     */
    private String  showLocation = "0";//是否显示超级收银员tab

    private String  answerControl;//问答开关：0，有数字则显示
    private String  riskControl ;//扫码支付风控开关：0，没有风控，只有扫码订单超过风控阈值，才弹出风控
    private String  ocrFailNumber ;//身份证识别失败次数

    private String  perAgent ;//上级代理商
    private String  hpId ;//HP_ID
    private String  ally ;//联盟商
    private String  agentNo;//所属代理商
    private String  parentNode;//直属父节点
    private String  isReexamineTip;//商户是否为驳回名单里面的商户
    private String  userCode;//用户
    private String  reexamineTipMsg;//驳回商户提示文字

    private String  token; //appToken
    /**
     * A profile created by getInstance, or by the fallback in getUserDataInSP, starts logged out.
     */
    private boolean isLogin = false; //用户是否登录


    private String  authCode;//结算授权码
    private String YSmerchantNo;//易生支付商户号
    private String  keyChannel;//轻松易2.0 是否可以激活  授权认证成功 显示
    private boolean showSurveyMenu; //判断是否开通调研
    private boolean showSurveyRedDot; //判断调研分红提示

    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully built
     * object. getUserDataInSP also assigns it directly, and removeUserInfo sets it back to null.
     */
    private static volatile UserData instance;

    public String getFreezeEventNo() {
        return freezeEventNo;
    }

    public void setFreezeEventNo(String freezeEventNo) {
        this.freezeEventNo = freezeEventNo;
    }

    private String  freezeEventNo;//风险事件编号

    public String getTextTip() {
        return textTip;
    }

    public void setTextTip(String textTip) {
        this.textTip = textTip;
    }

    private String  textTip;//风险事件提示

    public String getOcrFailNumber() {
        return ocrFailNumber;
    }

    public void setOcrFailNumber(String ocrFailNumber) {
        this.ocrFailNumber = ocrFailNumber;
    }

    public String getRiskControl() {
        return riskControl;
    }

    public void setRiskControl(String riskControl) {
        this.riskControl = riskControl;
    }

    public String getAnswerControl() {
        return answerControl;
    }

    public void setAnswerControl(String answerControl) {
        this.answerControl = answerControl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getYSmerchantNo() {
        return YSmerchantNo;
    }

    public void setYSmerchantNo(String YSmerchantNo) {
        this.YSmerchantNo = YSmerchantNo;
    }

    public String getKeyChannel() {
        return keyChannel;
    }

    public void setKeyChannel(String keyChannel) {
        this.keyChannel = keyChannel;
    }

    public String getPerAgent() {
        return perAgent;
    }

    public void setPerAgent(String perAgent) {
        this.perAgent = perAgent;
    }

    public String getHpId() {
        return hpId;
    }

    public void setHpId(String hpId) {
        this.hpId = hpId;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getAlly() {
        return ally;
    }

    public void setAlly(String ally) {
        this.ally = ally;
    }

    public String getAgentNo() {
        return agentNo;
    }

    public void setAgentNo(String agentNo) {
        this.agentNo = agentNo;
    }

    public String getParentNode() {
        return parentNode;
    }

    public void setParentNode(String parentNode) {
        this.parentNode = parentNode;
    }

    private String  businessNo;//超级收银员号

    public String getSuperPushBpId() {
        return superPushBpId;
    }

    public void setSuperPushBpId(String superPushBpId) {
        this.superPushBpId = superPushBpId;
    }

    private String  superPushBpId;



    /**
     * Returns the shared profile and creates an empty one on first use. The outer null check keeps
     * the common path free of locking. The second check inside the lock stops two threads that
     * both saw null from creating two objects. It never reads preferences. If it runs before
     * getUserDataInSP, instance is no longer null, so getUserDataInSP then returns this empty
     * profile without loading the stored one.
     */
    public static UserData getInstance() {
        if (instance == null) {
            synchronized (UserData.class) {
                if (instance == null) {
                    instance = new UserData();
                }
            }
        }
        return instance;
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getMerStatus() {
        return merStatus;
    }

    public void setMerStatus(String merStatus) {
        this.merStatus = merStatus;
    }

    public String getShowHappySend() {
        return showHappySend;
    }

    public void setShowHappySend(String showHappySend) {
        this.showHappySend = showHappySend;
    }

    public String getShowSuperPush() {
        return showSuperPush;
    }

    public void setShowSuperPush(String showSuperPush) {
        this.showSuperPush = showSuperPush;
    }

    public String getRecommendedSource() {
        return recommendedSource;
    }

    public void setRecommendedSource(String recommendedSource) {
        this.recommendedSource = recommendedSource;
    }

    public String getSuperPushMsg() {
        return superPushMsg;
    }

    public void setSuperPushMsg(String superPushMsg) {
        this.superPushMsg = superPushMsg;
    }

    public String getShowMyCard() {
        return showMyCard;
    }

    public void setShowMyCard(String showMyCard) {
        this.showMyCard = showMyCard;
    }

    public String getManage() {
        return manage;
    }

    public void setManage(String manage) {
        this.manage = manage;
    }

    public String getBp_type() {
        return bp_type;
    }

    public void setBp_type(String bp_type) {
        this.bp_type = bp_type;
    }

    public boolean isPay_pwd() {
        return pay_pwd;
    }

    public void setPay_pwd(boolean pay_pwd) {
        this.pay_pwd = pay_pwd;
    }

    public String getShowSuperRebate() {
        return showSuperRebate;
    }

    public void setShowSuperRebate(String showSuperRebate) {
        this.showSuperRebate = showSuperRebate;
    }

    public String getCmAgentNo() {
        return cmAgentNo;
    }

    public void setCmAgentNo(String cmAgentNo) {
        this.cmAgentNo = cmAgentNo;
    }

    public String getAgentControl() {
        return agentControl;
    }

    public void setAgentControl(String agentControl) {
        this.agentControl = agentControl;
    }

    public String getNewFlag() {
        return newFlag;
    }

    public void setNewFlag(String newFlag) {
        this.newFlag = newFlag;
    }

    /**
     * Loads from preferences only when no profile is in memory; otherwise it returns the existing
     * one untouched. The key passed to AESUtils is the Md5 encoding of a fixed string. It must be
     * derived exactly as in saveUserInfo, or stored data can no longer be decrypted.
     */
    public static UserData getUserDataInSP(){
        if (instance == null) {
            try {
                String userinfo = PreferenceUtils.getStringParam(USER_INFO);
                // Decrypting comes before deserializing because saveUserInfo encrypts the text
                // that serialization already produced.
                instance = (UserData) SerializeUtils.deSerialization(AESUtils.decrypt(Md5.encode("YOUR_AES_KEY"),userinfo));

            } catch (Exception e) {
                // Any exception while reading, decrypting or deserializing is only printed; the
                // finally block then supplies an empty profile.
                e.printStackTrace();
            }finally {
                // This check also covers deserialization that returns null without throwing, so
                // the caller gets an object rather than null.
                if(instance == null){
                    getInstance();
                }
            }
        }
        return instance;
    }


    /**
     * Serializes the static instance, not necessarily this, then encrypts the text and writes it
     * under USER_INFO, the reverse order of getUserDataInSP. If removeUserInfo has already cleared
     * instance, a call on a held reference only logs and writes nothing.
     */
    public void saveUserInfo() {
        if (instance != null) {
            String userinfo = SerializeUtils.serialize(instance);
            PreferenceUtils.saveParam(USER_INFO,AESUtils.encrypt(Md5.encode("YOUR_AES_KEY"),userinfo));
        } else {
            LogUtils.d("保存用户信息失败");
        }
    }

    /**
     * Clears the in-memory profile and the stored copy, so the next getUserDataInSP call goes back
     * to preferences. References held elsewhere still point to the old object, and saveUserInfo
     * called through them writes nothing.
     */
    public static void removeUserInfo(){
        instance = null;
        PreferenceUtils.removeKey(USER_INFO);
    }


    public boolean isShowSurveyMenu() {
        return showSurveyMenu;
    }

    public void setShowSurveyMenu(boolean showSurveyMenu) {
        this.showSurveyMenu = showSurveyMenu;
    }

    public boolean isShowSurveyRedDot() {
        return showSurveyRedDot;
    }

    public void setShowSurveyRedDot(boolean showSurveyRedDot) {
        this.showSurveyRedDot = showSurveyRedDot;
    }

    public String getBusinessNo() {
        return businessNo;
    }

    public void setBusinessNo(String businessNo) {
        this.businessNo = businessNo;
    }

    public String getVipScoreKey() {
        return vipScoreKey;
    }

    public void setVipScoreKey(String vipScoreKey) {
        this.vipScoreKey = vipScoreKey;
    }

    private String vipScoreKey; //会员专享积分key

    public String getShowVipScore() {
        return showVipScore;
    }

    public void setShowVipScore(String showVipScore) {
        this.showVipScore = showVipScore;
    }

    private String showVipScore; //是否有会员积分

    public String getShowService() {
        return showService;
    }

    public void setShowService(String showService) {
        this.showService = showService;
    }

    private String showService; //是否有充值金额

    public boolean isShowVipScoreGuide() {
        return showVipScoreGuide;
    }

    public void setShowVipScoreGuide(boolean showVipScoreGuide) {
        this.showVipScoreGuide = showVipScoreGuide;
    }

    private boolean showVipScoreGuide; //是否显示会员积分引导图

    public String getIsReexamineTip() {
        return isReexamineTip;
    }

    public void setIsReexamineTip(String isReexamineTip) {
        this.isReexamineTip = isReexamineTip;
    }

    public String getReexamineTipMsg() {
        return reexamineTipMsg;
    }

    public void setReexamineTipMsg(String reexamineTipMsg) {
        this.reexamineTipMsg = reexamineTipMsg;
    }

    public String getShowLocation() {
        return showLocation;
    }

    public void setShowLocation(String showLocation) {
        this.showLocation = showLocation;
    }

    public String getSpillOverStatus() {
        return spillOverStatus;
    }

    public void setSpillOverStatus(String spillOverStatus) {
        this.spillOverStatus = spillOverStatus;
    }

    public String getVipYxShow() {
        return vipYxShow;
    }

    public void setVipYxShow(String vipYxShow) {
        this.vipYxShow = vipYxShow;
    }

    public String getVipShow() {
        return vipShow;
    }

    public void setVipShow(String vipShow) {
        this.vipShow = vipShow;
    }

    public String getLuckShow() {
        return luckShow;
    }

    public void setLuckShow(String luckShow) {
        this.luckShow = luckShow;
    }

    /**
     * These three are strings, so the true and false values noted here are compared as text, not
     * as booleans.
     */
    private String vipYxShow; //消费有礼活动展示  true 展示  false不展示
    private String vipShow;//会员专享活动展示  true 展示  false不展示
    private String luckShow;//幸运7展示  true 展示  false不展示

    /**
     * Reports only the in-memory flag; a change through setLogin reaches preferences only after
     * saveUserInfo.
     */
    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    /**
     * These four flags default to false and, unlike the other booleans here, use get rather than
     * is accessors.
     */
    private boolean zjx_alert; //是否显示直接选到支付宝弹窗
    private boolean zjx_everyTimes; //收款是否每次都弹出选择
    private boolean zjx_merJzx; //商户使用比较宝
    private boolean zjx_status; //比较宝状态

    public boolean getZjx_alert() {
        return zjx_alert;
    }

    public void setZjx_alert(boolean zjx_alert) {
        this.zjx_alert = zjx_alert;
    }

    public boolean getZjx_everyTimes() {
        return zjx_everyTimes;
    }

    public void setZjx_everyTimes(boolean zjx_everyTimes) {
        this.zjx_everyTimes = zjx_everyTimes;
    }

    public boolean getZjx_merJzx() {
        return zjx_merJzx;
    }

    public void setZjx_merJzx(boolean zjx_merJzx) {
        this.zjx_merJzx = zjx_merJzx;
    }

    public boolean getZjx_status() {
        return zjx_status;
    }

    public void setZjx_status(boolean zjx_status) {
        this.zjx_status = zjx_status;
    }


}
