/*
 * Holds the server endpoint addresses the app calls as public static strings, plus getParams,
 * which builds the common request fields sent with a call. Most endpoint fields append a path to
 * API_HOST_URL once, when the class is first loaded, so they keep whatever the host held at that
 * moment. A few first pass the host through OkHttpClientManager.changeUrl, some are absolute
 * addresses with their own host, and a few are bare relative paths the caller must prefix. Values
 * ending in "?" or "=", or carrying %s placeholders, leave the query for the caller to finish.
 * getParams does not use the URL fields; on every call it reads app config, resources and stored
 * preferences.
 */
package com.albeza.albeza_shop.utils;

import android.text.TextUtils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static, and all URL fields are evaluated once, top to bottom, during class
 * initialization. That order matters wherever one field's initializer reads another field.
 */
public class ApiUtil {
    /**
     * Base address that every derived field below is concatenated onto. It is not final, but
     * reassigning it after ApiUtil has loaded changes none of the strings already built. For
     * example, setting a new host later still leaves login_url as the old host followed by
     * mer/user/merLoginMbsCheckCode. Only code that reads API_HOST_URL directly sees the new
     * value.
     */
    public static String API_HOST_URL = "https://core.paygate.example/";
    /**
     * This address and the others that carry their own scheme and host are used as written and
     * never follow API_HOST_URL.
     */
    public static final String anPOS_agreement_url = "https://www.shopinfo.example/v2oem/anPOS/anPOS-HY_agreement.html";

    public static final String new_anPOS_agreement_url = "https://www.shopinfo.example/v2oem/anPOS/New-anPOS-HY_agreement.html";

    /**
     * The final constants cannot be reassigned, but the many non-final String fields below can be
     * changed at runtime from any class. Such a change is seen only by code that reads the field
     * afterwards.
     */
    public static final String HAPPY_RETURNS_AGREEMENT = "https://www.shopinfo.example/HY_agreement.html";
    public static final String LICENSE_INFO_URL = "https://cloud-license.linkface.cn/json/LICENSE_ID_PLACEHOLDER.json";
    /**
     * A relative path with no host; get_pub_data on the next line joins it to API_HOST_URL. Java
     * rejects reading a later static field by simple name inside a static initializer, so this
     * declaration has to stay above get_pub_data.
     */
    public static String pub_data_else = "pub/merPubData.do";
    public static String get_pub_data = API_HOST_URL + pub_data_else;
    /**
     * Trailing notes like this one list the request field names; the URL string itself carries no
     * parameters, so the caller sends them separately.
     */
    public static String get_mer_status_url = API_HOST_URL + "merchant/getMerStatus";//MerId
    public static String get_freezeEvent_status_url = API_HOST_URL + "freezeEvent/getStatus";//MerId
    public static String get_gestureAuthentication_url = API_HOST_URL + "freezeEvent/gestureAuthentication";
    public static String addExamineInfo_url = API_HOST_URL + "freezeEvent/addExamineInfo";
    /**
     * Ends in "?", so the caller appends the query directly, with no separator of its own, right
     * after the path.
     */
    public static String get_captcha_url = API_HOST_URL + "mer/user/mobileCode.do?";//mobile
    public static String exam_captcha_url = API_HOST_URL + "mer/user/verifyMobileCode.do";// mobile_code、mobile
    public static String register_url = API_HOST_URL + "mer/user/merRegist.do";//mobile、mobile_code、mer_password、agen_no
    public static String login_url = API_HOST_URL + "mer/user/merLoginMbsCheckCode";//login_code、login_pwd、ope_ip
    public static String update_pwd_url = API_HOST_URL + "mer/user/updatePwd.do?";//mobile、mobile_code、new_password、confirm_password
    /**
     * The base here is whatever changeUrl returns for API_HOST_URL, so this field can differ from
     * the plain-host fields. Calling OkHttpClientManager.getInstance() here runs it during
     * ApiUtil's class initialization. Any exception it throws fails the class load with
     * ExceptionInInitializerError, and then no field of ApiUtil can be read. The trailing "key="
     * expects the key value appended raw.
     */
    public static String card_createpiccode_url = OkHttpClientManager.getInstance().changeUrl(API_HOST_URL) + "card/createPicCode?key=";//交易请求时的获取验证码图片
    /**
     * Also ends in "?"; the caller supplies the whole query string.
     */
    public static String card_newcreatemobilecode_url = API_HOST_URL + "card/newCreateMobileCode?";//获取手机验证码
    public static String shop_show_url = API_HOST_URL + "shopping/shopShow";//展示所有商品
    public static String shop_search_url = API_HOST_URL + "shopping/searchShop";//关键字查询商品
    public static String goods_show_url = API_HOST_URL + "shopping/shopGoods";//根据shopId查询所有商品
    public static String getencourageorder_no_url = API_HOST_URL + "mer/getEncourageOrderNo";//orderNo、address、shopId、commodityIds、commodityNumbers、commodityTotalPrices
    public static String bill_no_url = API_HOST_URL + "mer/billNo";//orderNo、deviceNo、deviceChannel、deviceVersion
    public static String encourage_url = API_HOST_URL + "mer/encourage";
    public static String queryencourageorder_url = API_HOST_URL + "mer/queryEncourageOrder";//orderNo
    public static String shop_order_url = API_HOST_URL + "mer/shopOrderShow";//merNo
    public static String mer_product_url = API_HOST_URL + "shopping/merProduct";//根据merNo查询服务
    public static String shop_index_url = API_HOST_URL + "store/queryIndexInfo";//查询疯抢趣购首页信息（banner图，推荐商品，类型商品）
    public static String shop_list_url = API_HOST_URL + "shopping/goodsList";//商品列表
    public static String my_order_url = API_HOST_URL + "shopping/myOrder";//我的订单
    public static String get_gather_code_url = API_HOST_URL + "gather/getGatherCode";//获取商户收款码
    public static String work_url = API_HOST_URL + "mer/workKey";//pinKey,merNo,macKey
    public static String swipe_auth_url = API_HOST_URL + "card/auth";//deviceNo","deviceChannel","trade_data","pin_block","sn","trans_money",
    //trans_fee","sys_os","store_id","shop_name"
    public static String ver_mobile_code_url = API_HOST_URL + "card/verifyMobileCode";//   mobile", mobileCode, dataArray,deviceNo,deviceChannel
    public static String ver_user_url = API_HOST_URL + "card/verifyUser";//    name", certNo, card_num, vCode, key,deviceNo,deviceChannel
    public static String swipe_card_url = API_HOST_URL + "mer/merGather";//deviceNo",prov","city","merNo","amount","cert_no","card_num","name"
    public static String sign_up_load_url = API_HOST_URL + "mer/signUpload";//dataArray","sign_no","imei
    public static String selectCollectionRecord_url = API_HOST_URL + "collectionRecord/selectCollectionRecord";//交易记录
    public static String selectCollectionRecordByParam_url = API_HOST_URL + "collectionRecord/selectCollectionRecordByParam";//交易记录
    public static String selectCollectionRecordDetail_url = API_HOST_URL + "collectionRecord/selectCollectionRecordDetail";//交易记录详情
    public static String selectQuerySettle_url = API_HOST_URL + "merchant/querySettle";//"MerNo"
    public static String selectQuerySettledDetail_url = API_HOST_URL + "merchant/settleDetail";//MerNo","AdvId
    public static String serverDetail_url = API_HOST_URL + "merchant/fialMerCombo";//"MerId"
    public static String queryServerDetail_url = API_HOST_URL + "merchant/onceMoreCombo";//"MerId"
    public static String upateServerMerInfo_url = API_HOST_URL + "merchant/updateMerInfo";//MerId,MerNo,mer_fee
    public static String upateServerMerInfoTwo_url = API_HOST_URL + "merchant/onceMoreIntoPieces";//MerId,MerNo,mer_fee
    public static String cancel_serverApply_url = API_HOST_URL + "merchant/awayApplication";//"MerNo"
    public static String server_getproduct_url = API_HOST_URL + "merchant/getProduct";//"MerNo"
    public static String server_upgradeProduct_url = API_HOST_URL + "merchant/upgradeProduct";//"MerNo","batchScanPayiMerProdId"
    /**
     * Holds exactly the same string as get_mer_pro_url further down, so both names reach the same
     * endpoint.
     */
    public static String server_getMerProduct_url = API_HOST_URL + "merchant/getMerProduct";// merno
    public static String my_validation_pwd_url = API_HOST_URL + "userUpdateController/userValidationPwd";//账户名，sysId
    public static String my_update_pwd_url = API_HOST_URL + "userUpdateController/userUpdatePwd";
    public static String my_update_phone_url = API_HOST_URL + "userUpdateController/userUpdateMobilephone";//"merMobilephone
    public static String help_center_url = API_HOST_URL + "explanation";
    public static String bind_device_qurey_url = API_HOST_URL + "merchant/boundTerminal";//"merchantNo"
    public static String feedback_type_qurey_url = API_HOST_URL + "userUpdateController/queryFeedbackProblemType";
    public static String feedback_url = API_HOST_URL + "userUpdateController/addUserFeedback";
    public static String binding_offical_account = "https://www.shopinfo.example/v2oem/qrCode/anpos/publicAddress.html";
    public static String mer_message_url = API_HOST_URL + "merchant/getMerchantNotice";//商户消息
    public static String mer_loginpopup_url = API_HOST_URL + "merchant/loginPopUp";
    public static String account_balance_url = API_HOST_URL + "collectionRecord/selectAccountBalance";//----accountNumber---currentBalance---withdrawable---outstandingPayment---totalAccount
    /**
     * No host, and a leading slash. Prefixing it with a base that already ends in "/" gives a
     * double slash, so the base must end without one. The trailing "?" leaves room for the query.
     */
    public static String wechat_qrcode_content_url = "/gather/gatherProcess?";
    public static String onekey_moremoney = "https://www.shopinfo.example/amount/view-html/amount.html";
    public static String linkface_url = "http://cloudapi.linkface.cn/ocr/parse_bankcard_ocr_result";

    public static String checkPassage_url = API_HOST_URL + "checkPassage";//（快钱）判断用户是否需要认证
    public static String preFastPayByFront_url = API_HOST_URL + "preFastPayByFront";//(快钱)两次认证信息 发送短信
    public static String checkActivitySwitch_url = API_HOST_URL + "merchant/checkActivitySwitch";//(营销活动开关)
    public static String hack_url = API_HOST_URL + "merchant/hack";
    public static String getLinkToken_url = API_HOST_URL + "api/getLinkToken";   //链脸识别获取其token接口
    public static String getServiceRate = API_HOST_URL + "getServiceRate";   //获取押金最新价格
    public static String gatherUserable_url = API_HOST_URL + "gather/gatherUserable";  //获取通道费率
    public static String merAccInfo_url = API_HOST_URL + "merchant/merAccInfo";    //获取用户当前账户数据
    public static String getShareInfo_url = API_HOST_URL + "superPushClient/getShareInfo";   //获取超级返现分享信息
    public static String getAutoMbpChannel_url = API_HOST_URL + "autoCheck/getAutoMbpChannel";  //获取多卡费率交易通道接口
    /**
     * These three addresses already contain their full query string and are not built from
     * API_HOST_URL, so switching the host does not move them.
     */
    public static String adQuery_sign_test_url = "http://192.168.1.9:8107/adChannel/advAuth/adQuery?code=136&secret=AD_SECRET_PLACEHOLDER";
    public static String adQuery_sign_zhun_url = "http://test-adgate.example/advAuth/adQuery?code=129&secret=AD_SECRET_PLACEHOLDER";
    public static String adQuery_sign_online_url = "http://adgate.example/advAuth/adQuery?code=129&secret=AD_SECRET_PLACEHOLDER";

    //商户交易信息刷新
    public static String selectTerminal_url = API_HOST_URL + "collectionRecord/selectTerminal";
    //商户地址
    public static String getMerAddr = API_HOST_URL + "mer/getMerAddr";
    public static String getMerRouteArea = API_HOST_URL + "mer/getMerRouteArea";
    /**
     * Same path as get_ZxMerArea_url further down; the two strings are identical.
     */
    public static String getZxMerArea = API_HOST_URL + "mer/getZxMerArea";// 填写地址信息
    public static String updateMerAddrList = API_HOST_URL + "mer/updateMerAddr";// 填写地址信息


    public static String getMerAddrAndType = API_HOST_URL + "mer/getMerAddrAndType";// 切换POS 查询是否有地址信息
    public static String getMerType = API_HOST_URL + "mer/getMerType";// 获取支付通道
    public static String updateMerType = API_HOST_URL + "mer/updateMerType";// 设置支付通道
    public static String industryMcc = API_HOST_URL + "industryMcc/getList";// 获取mcc
    //获取链脸识别的token与licence  传给app获取信息用
    public static String licenseCheck = API_HOST_URL + "merchant/licenseCheck";
    // 上传 kq的营业经营图片
    public static String uploadImage = API_HOST_URL + "upload/imageOcr";
    //会员入口
    public static String memberEntrance = API_HOST_URL + "popUp/memberEntrance";
    // 获取商户产品
    public static String get_mer_pro_url = API_HOST_URL + "merchant/getMerProduct";
    //获取信息是否需要填写
    public static String get_require_item = API_HOST_URL + "merchant/getRequire";
    public static String get_mcc = API_HOST_URL + "merchant/mcc";  //获取mcc
    public static String check_id_no = API_HOST_URL + "merchant/regAgeScope";    //执照范围内容
    public static String check_id_no_regist_isexclusion = API_HOST_URL + "merchant/checkRegistIsExclusion";    //身份证是否已存在
    public static String check_bank_card = API_HOST_URL + "merchant/checkSettleAccountNo";    //校验银行卡
    public static String check_base_info = API_HOST_URL + "merchant/BaseInfoCheck";    //基本信息校验
    public static String get_branch = API_HOST_URL + "merchant/getBankAndCnap";    //获取分行
    public static String save_into_info = API_HOST_URL + "merchant/merInfoAdd";    //进件
    public static String merchant_updateMerchant_info = API_HOST_URL + "merchant/updateMerchant";// 更新进件
    public static String service_info_url = API_HOST_URL + "store/getServices";//商家服务信息
    public static String month_money_url = API_HOST_URL + "merchant/getTransAmount";//商家月度交易额
    public static String get_terminal_type = API_HOST_URL + "terminalApply/queryTerminalType";//获取可申请的终端型号列表
    public static String apply_terminal_api = API_HOST_URL + "terminalApply/addTerminalApply";    //申请终端的信息提交
    public static String terminal_apply_record = API_HOST_URL + "terminalApply/terminalApplyRecord";//终端申请记录
    public static String validation_code_url = API_HOST_URL + "userUpdateController/validationCode";
    public static String validation_pay_pwd_url = API_HOST_URL + "userUpdateController/userValidationPayPwd";
    public static String commit_pay_pwd_url = API_HOST_URL + "userUpdateController/commitPayPwd";

    /**
     * The settle, credit card and quick pay groups that follow all use the plain host. None of
     * them passes through changeUrl, so only the few fields that do are affected by its result.
     */
    public static String tx_record_url = API_HOST_URL + "settle/selectSettleInfo";/*   deviceNo---merNo --page ---size--devicestatus--sysMsgTimeStamp--sysMsgSignature*/
    public static String tx_details_url = API_HOST_URL + "settle/selectSettleInfoDetail";// devicestatus--sysMsgTimeStamp--sysMsgSignature
    public static String tx_settle_money_url = API_HOST_URL + "settle/selectSettleMoney";// devicestatus--merNo--deviceNo--tradeFrom--tradeTo
    public static String tx_commit_val_url = API_HOST_URL + "settle/valdataSettle"; //devicestatus--merNo--deviceNo--settleMoney--extractNumber
    public static String tx_commit_url = API_HOST_URL + "settle/commitSettleMoney"; //devicestatus--merNo--deviceNo--settleMoney--userFeeMoney
    public static String update_gather_code_url = API_HOST_URL + "gather/updateGatherCode";//"extMerCode"--beType--deviceNo--deviceChannel--autotrophic--wxMerCode--aliMerCode

    public static String get_bank_card_url = API_HOST_URL + "creditCard/getAllCreditCard";
    /**
     * The settlementDay>0 rule in the note is not checked anywhere in this class; no field here
     * validates or encodes parameters.
     */
    public static String add_credit_card_url = API_HOST_URL + "creditCard/addCreditCard";//cardNumber--- card_num --bank_code--- bank_name--- bank_card_name---telephone---settlementDay>0
    public static String del_credit_card_url = API_HOST_URL + "creditCard/deleteCreditCard"; //timeStamp--cardNum--pCardNum--cardName
    public static String get_warn_credit_card = API_HOST_URL + "creditCard/getWarnCreditCard";
    public static String remove_credit_url = API_HOST_URL + "creditCard/removeCreditWarn";//account_number--card_name---bank_code---telephone---credit_card_id
    public static String get_bank_name_url = API_HOST_URL + "creditCard/getBankName";
    public static String update_credit_url = API_HOST_URL + "creditCard/updateCreditCard";//credit_card_id--money--bill_time--post_time
    public static String get_credit_card_url = API_HOST_URL + "creditCard/getMerCreditCard";//map
    public static String quick_pay_url = API_HOST_URL + "preFastPay";//deviceNo--- deviceChannel----txnAmt--mobileNo---txnType
    public static String val_quick_pay_url = API_HOST_URL + "valFastPay";//orderNo----txnAmt--smsVal--轨道数据--clearPan
    public static String query_quick_pay_url = API_HOST_URL + "queryFastPay";//orderNo
    public static String collection_record_url = API_HOST_URL + "collectionRecord/selectCollectionRecordV22";/*devicestatus--sysMsgTimeStamp--sysMsgSignature*/
    public static String collection_record_detail_url = API_HOST_URL + "collectionRecord/selectCollectionRecordDetailV22"; //devicestatus--sysMsgTimeStamp--sysMsgSignature/RecordId
    public static String show_settlement_account = API_HOST_URL + "card/showSettlementAccount";//---deviceNo--- deviceChannel---merNo
    public static String update_settlement_account = API_HOST_URL + "card/updateSettlementAccount";//---accountName--- accountNumber---settleValidTime--reserved
//------------门店管理-------------------------------

    public static String clerk_record_url = API_HOST_URL + "collectionRecord/selectCollectionRecordStore";//MerchantNo--- businessSource=67
    public static String get_clerk_all_info = API_HOST_URL + "store/getStorAllInfo";//----MerNo--allStoresList
    public static String add_clerk = API_HOST_URL + "store/insertInfo";// storeName --bankAccountName----bankAccountNo--storeContactName--storeMobilephone---bankName --provinceName-cityName---
    public static String update_clerk_Info = API_HOST_URL + "store/updateInfo";//bindStoreId--storeName-bankAccountName-bankAccountNo-cityName---storeName---storeMobileph
    public static String delete_clerk = API_HOST_URL + "store/delInfo";

    public static String get_merchant_type_url = API_HOST_URL + "mer/getAcqMerchatTypeList.do";//curentPage/limit-----pageIndex---pageNo/混合结算:HHJS/分账:FZ/快速通道:KSTD
    public static String get_merchant_type2_url = API_HOST_URL + "mer/getKQAcqMerchatTypeList";//pos开通申请中仅显示：快速提现/快速收款/万有联盟。

    /**
     * The note shows provinceId as a query parameter, but the string has no "?", so the caller
     * must add the separator itself.
     */
    public static String get_ZxMerArea_url = API_HOST_URL + "mer/getZxMerArea";//?provinceId=aaaa
    public static String saveselfchooseacqmertype_url = API_HOST_URL + "merchant/saveSelfChooseAcqMerType";//---aacqMerId/all---merchantNo/addr---all---merchantNo-merchantName---contactMobile-free-merchantProperty---tradeCode---businessType---registAddr---codeType-businessLite
    public static String saveSelfChooseAcqMer_url = API_HOST_URL + "merchant/saveSelfChooseAcqMer";//--merchantNo----home_fee，home_D1Fee------merNo--acqMerId
    public static String clearChooseAcq_url = API_HOST_URL + "merchant/clearChooseAcq";
    public static String getposauthlist_url = API_HOST_URL + "merchant/getPosAuthList";//获取POS伪装列表  传map 含merNo
    public static String realAuthPos_url = API_HOST_URL + "card/realAuthPos";//立即认证 传map 含pos_load_code address            posId
    public static String get_help_url = API_HOST_URL + "merchant/contactInformation";//帮助中心 账户名，sysId
    public static String app_log_url = API_HOST_URL + "applog/log/file";//上传日志文件 txt
    public static String show_happy_send = API_HOST_URL + "activity/happySendActivity";//快乐送活动
    public static String happy_send_withdrawals_info = API_HOST_URL + "activity/happySendWithdrawals";//提现
    public static String happy_send_withdrawals = API_HOST_URL + "settle/hlsCash";//提现
    public static String happy_send_agreement = "https://www.shopinfo.example/happysend/agreement.html";
    public static String bind_device_url = API_HOST_URL + "merchant/terminalBinding";
    public static String super_push_notice = "https://www.shopinfo.example/sqbczb/view-html/notice.html";
    public static String super_jh_code = API_HOST_URL + "merchant/superJhCode";
    public static String check_super_sn = API_HOST_URL + "merchant/checkSuperCodeSn";
    public static String super_push_profit = API_HOST_URL + "superPushClient/superPushProfit";//云账户明细
    public static String super_push_profit_details = API_HOST_URL + "superPushClient/superPushProfitDetail";//云收益详情
    public static String get_merchant_list = API_HOST_URL + "superPushClient/merList";//merList接口
    public static String super_withdrawals = API_HOST_URL + "superPushClient/happySendWithdrawals";//提现
    public static String super_push_cash = API_HOST_URL + "superPushClient/superPushCash";//提现
    public static String super_withdrawals_record = API_HOST_URL + "superPushClient/getCashList";//提现明细

    /**
     * Fixed query parameters come first and the string ends in "recommendedUserId=", so only the
     * user id is appended. Like the other absolute pages, it ignores API_HOST_URL.
     */
    public static String super_push_wechat_share = "https://www.shopinfo.example/sqbczb/view-html/share.html?teamId=200010&recommendedSource=1&recommendedUserId=";
    /**
     * The host-based counterpart also ends in "recommendedUserId=" and takes the id appended raw.
     * Any character that needs URL encoding has to be encoded by the caller before concatenation.
     */
    public static String super_push_qrcode = API_HOST_URL + "superPushClient/superPushShare?recommendedUserId=";
    public static String super_push_wechat_share_icon = "https://static.sharecdn.example/icon_weixinhaoyou.png";
    public static String super_push_wcy_details = "https://www.shopinfo.example/sqbczb/view-html/wcy-detail.html";//码上刷

    public static String sign_in_url = API_HOST_URL + "coupon/sign";//返现签到有礼
    public static String get_rebate_url = API_HOST_URL + "coupon/giving_list";//返现记录
    public static String get_usedetails_url = API_HOST_URL + "superFanClient/findCouponUsedDetail";//list里面datefornum，timerange
    public static String get_bonusCount_url = API_HOST_URL + "coupon/bonusCount";//云优惠总额 type 1-云优惠2-超级返现
    public static String get_super_rebate = API_HOST_URL + "activity/superReturn";//超级返现主页
    public static String get_super_rebate_2 = API_HOST_URL + "activity/signinReturn";
    public static String get_trade_discount = API_HOST_URL + "superFanClient/transOrderCouponInfo";//交易优惠券信息

    //特色服务
    public static String get_rechargecount = API_HOST_URL + "rechargeReturn/rechargeCount";  //查询累计充值和已经领取的次数
    public static String get_rechargeCouponList = API_HOST_URL + "rechargeReturn/rechargeCouponList";


    //客服中心
    public static String show_customer_url = API_HOST_URL + "customServiceOnline/openEntrance";


    //云付通
    public static String cloudPayProfit = API_HOST_URL + "cloudPay/cloudPayProfitNew";//云收益
    public static String cloudCash = API_HOST_URL + "cloudPay/cloudCash";//无卡提现
    public static String happySendWithdrawals = API_HOST_URL + "cloudPay/happySendWithdrawals";//无卡查看提现使用规则
    public static String cloudPayProfitDetail = API_HOST_URL + "cloudPay/cloudPayProfitDetailNew";//提现详情
    //rechargeReturn优惠券
    public static String get_getCoupons = API_HOST_URL + "rechargeReturn/getCoupons";
    public static String get_checkCouponNum = API_HOST_URL + "coupon/checkCouponNum";//优惠券使用数量校验
    public static String get_getUsedCoupons = API_HOST_URL + "rechargeReturn/getUsedCoupons";//已使用优惠券


    //人人超级账户
    public static String czf_order_url = API_HOST_URL + "mer/czfOrderShow"; //（人人超级账户）查询订单记录
    public static String czf_payment_url = API_HOST_URL + "mer/czfPayment";//（人人超级账户）申请提现

    //商户名校验
    public static String merchant_name_filter_url = API_HOST_URL + "merchant/checkMerName";

    /**
     * Ends in "merchantNo=" for the merchant number to be appended, and does not depend on
     * API_HOST_URL.
     */
    public static String loan_url = "http://loan.lendpartner.example/loan/wx/index!index.action?merchantNo=";

    //激励金交易页面
    public static String encouragingGold_url = "https://www.shopinfo.example/v2oem/EncouragingGold/eg-agreement-sqb.html";
    //地址限制
    public static String getAddressLimit_url = API_HOST_URL + "merchant/getAddressLimit";
    public static String getAddressLimit2_url = API_HOST_URL + "mer/getAddressLimit";
    /**
     * Ends in "orderNo=" for the order number appended directly. This one uses the plain host,
     * while the next two lines go through changeUrl.
     */
    public static String get_zjxTransOrderDetail = API_HOST_URL + "zjx/zjxTransOrderDetail?orderNo="; //发送id 指定金额可获得金额
    /**
     * Ends in "exType=", so the type value is appended as is; its base comes from changeUrl, like
     * card_createpiccode_url.
     */
    public static String get_zjxExplanation = OkHttpClientManager.getInstance().changeUrl(API_HOST_URL) + "zjx/zjxExplanation?exType=";  //查询活动信息说明文档
    /**
     * A String.format template whose four %s slots are filled in order: tradeSource, merNo,
     * orderNo, activityEntityId; osType is fixed. For example, format with "a", "M1", "O1", "E1"
     * ends in tradeSource=a&merNo=M1&orderNo=O1&activityEntityId=E1&osType=Android. Passing fewer
     * than four arguments throws MissingFormatArgumentException.
     */
    public static String get_encourage_url = OkHttpClientManager.getInstance().changeUrl(API_HOST_URL) + "mer/encourage?tradeSource=%s&merNo=%s&orderNo=%s&activityEntityId=%s&osType=Android"; //激励金交易接口


    /**
     * Explicit positional specifiers %1$s, %2$s and %3$s take the format arguments as merchant
     * number, mobile phone and team id. Fewer than three arguments throws
     * MissingFormatArgumentException.
     */
    public static String renrendaili_mengzhu = OkHttpClientManager.getInstance().changeUrl(API_HOST_URL) + "merchant/toMyAlly?merchantNo=%1$s&mobilePhone=%2$s&teamId=%3$s";


    //风控答案
    public static String newestanswer_url = API_HOST_URL + "riskhandle/newestanswer";
    /**
     * These five endpoints share one path prefix, but each line repeats it; no common prefix
     * constant exists, so a server-side move means editing every line.
     */
    public static String answerdetails_url = API_HOST_URL + "riskhandle/answerdetails";
    public static String historyanswer_url = API_HOST_URL + "riskhandle/historyanswer";
    public static String answer_url = API_HOST_URL + "riskhandle/answer";
    public static String finishdeal_url = API_HOST_URL + "riskhandle/finishdeal";

    //账单
    public static String dallot_selectSearchParams = API_HOST_URL + "surveyOrder/selectSearchParams";
    /**
     * Ends in "?", so the caller appends the query string.
     */
    public static String dallot_querySurveyOrder = API_HOST_URL + "surveyOrder/querySurveyOrder?";
    public static String dallot_selectSurveyOrderDetail = API_HOST_URL + "surveyOrder/selectSurveyOrderDetail";//surveyRecordId, updateStatus, merchantNo, orderId
    public static String dallot_selectReplyRecord = API_HOST_URL + "surveyOrder/selectReplyRecord";//pageNo, pageSize
    public static String dallot_submitSurveyRelay = API_HOST_URL + "surveyOrder/submitSurveyRelay";//AdId,AdUserId,contactName,contactValue, contactValue, fileUrl, description, surveyRecordId, merchantAccount, merchantNo
    public static String dallot_showSurveyStatus = API_HOST_URL + "surveyOrder/showSurveyStatus";//merchantNo, merchantAccount


    //邮享计划
    public static String yx_queryYouXiangStatus = API_HOST_URL + "mer/queryYouXiangStatus";
    public static String yx_cancelYouXiangStatus = API_HOST_URL + "mer/cancelYouXiangStatus";
    public static String yx_queryYouXiangSwitch = API_HOST_URL + "mer/queryYouXiangSwitch";
    /**
     * Absolute pages like the agreement and notice addresses above; they are loaded exactly as
     * given, whatever API_HOST_URL holds.
     */
    public static String h5_yxExplanation_spos = "https://www.shopinfo.example/v2oem/youxiangjihua-shengpos.html";
    public static String h5_yxExplanation_ypos = "https://www.shopinfo.example/v2oem/youxiangjihua-yinpos.html";

    //优享会弹框地址
    public static String vip_th_leaguerinfo = "th/leaguerinfo?";


    //kq 99bill 渠道
    public static String Query99BillMerchant_url = API_HOST_URL + "kq/query99billMerchant";
    public static String billRealName_url = API_HOST_URL + "bill/realName";
    public static String mer_rescode_url = API_HOST_URL + "mer/resCode";
    public static String bill_init_url = API_HOST_URL + "bill/init";
    public static String risk102And103_url = API_HOST_URL + "bill/risk102And103";

    // 银联优选
    public static String gather_salePosPayment = API_HOST_URL + "gather/salePosPayment";
    //Gpay查询订单
    public static String gpay_queryOrder = API_HOST_URL + "gpay/queryOrder";
    public static String gather_serviceRate = API_HOST_URL + "gather/serviceRate";

    //分付通相关接口
    public static String FPay_hlfPayMethod_url = API_HOST_URL + "mer/hlfPayMethod";  //获取分付通支付方式列表接口
    public static String FPay_getHLFOrderNo_url = API_HOST_URL + "mer/getHLFOrderNo";   //获取订单号接口
    /**
     * Unlike its neighbours this is a bare path with no host, so the caller must join it to a base
     * URL. A base without a trailing "/" would run the host and path together.
     */
    public static String FPay_HLF_url = "mer/HLF";   //分付通交易接口
    public static String FPay_queryHLFOrderF_url = API_HOST_URL + "mer/queryHLFOrder";   //H5分付通交易记录界面查询接口

    //人人天天返信用相关
    public static String user_userCenter = API_HOST_URL + "user/userCenter"; //获取用户中心信息
    /**
     * Ends in "?", leaving the whole query to the caller.
     */
    public static String vip_card_binding_tips_url = API_HOST_URL + "creditCard/vipCardBindingTips?";

    //转即享相关接口
    public static String zjx_everyTimes_url = API_HOST_URL + "zjx/everyTimes";
    public static String zjx_merJzx_url = API_HOST_URL + "zjx/merZjx";
    public static String zjx_status_url = API_HOST_URL + "zjx/status";
    public static String zjx_alert_url = API_HOST_URL + "zjx/alert";


    //VAS购物相关接口
    public static String vas_vasDetail_url = API_HOST_URL + "vas/vasDetail?";

    //国政通调用相关接口
    public static String getStatusUrl = API_HOST_URL + "agreement/getStatusUrl";
    public static String agreementImage = API_HOST_URL + "agreement/image";

    public static String mer_upload_Small_Sign = API_HOST_URL + "mer/uploadSmallSign";   //上传签购单

    //溢价活动
    public static String spillOver = API_HOST_URL + "spillOver/index";
    public static String spillOverRecords = API_HOST_URL + "spillOver/spillOverRecords";
    public static String spillOverRecord = API_HOST_URL + "spillOver/spillOverRecord";
    public static String cashReturnedRecords = API_HOST_URL + "spillOver/cashReturnedRecords";


    //vip模块相关接口
    public static String AppFunctionModule = API_HOST_URL + "cjf/getAppFunctionModule";  //获取模块接口
    public static String getPopupVipAlertInfo = API_HOST_URL + "popUp/popupVipAlert";//获取vip弹框接口
    public static String getSuspendConfig = API_HOST_URL + "popUp/getSuspendConfig";// 获取商户是否显示悬浮框


    //获取商户公告栏
    public static String carouselNotice_url = API_HOST_URL + "merchant/carouselNotice";

    public static String showPlannedSpeed_url = API_HOST_URL + "popUp/showPlannedSpeed";
    public static String getRealUrl = API_HOST_URL + "popUp/getRealUrl";


    //获取穿山甲配置参数
    public static String getMiniParam = API_HOST_URL + "mini/getMiniParam";
    //获取伙伴云工具商城
    public static String getNavigationMenu = API_HOST_URL + "popUp/navigationMenu";


    /**
     * Returns a new mutable HashMap on each call, so callers can add or overwrite entries without
     * affecting other requests. Fifteen keys are always present and token and authCode are
     * optional, giving at most seventeen. MyApplication.getInstance() must return the running
     * application, because the team id is read from its resources.
     */
    public static Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("superPushTag", "1");
        map.put("mbsc_phoneOS", "0");
        // Version and app type come from ConfigPorperties, and appType and appNo receive the same
        // value.
        map.put("clientVersion", ConfigPorperties.getInstance().getVersionName());
        map.put("appType", ConfigPorperties.getInstance().getAppType());
        map.put("appNo", ConfigPorperties.getInstance().getAppType());
        // Resolved from the app's string resources on each call, so a different resource value
        // changes teamId without touching this code.
        String teamId = MyApplication.getInstance().getResources().getString(R.string.lib_team_id);
        map.put("teamId", teamId);
        // These keys are sent as empty strings rather than left out, so the server always sees
        // them. A caller that has real values puts them after this method returns, which replaces
        // the empty entries.
        map.put("channel", "");
        map.put("mbsSeqNo", "");
        map.put("divNo", "");
        map.put("tradeId", "");
        map.put("merchantNo", "");
        map.put("posName", "");
        map.put("mbsc_phoneOS", "0");
        map.put("clientVersion", ConfigPorperties.getInstance().getVersionName());
        // Device model and OS version are read fresh on every call rather than cached.
        map.put("phone_model", ABAppUtil.getPhoneMODEL(MyApplication.getInstance()));
        map.put("os_version", ABAppUtil.getSystemVersion());
        // TextUtils.isEmpty is true for both null and "", so with no stored token the map has no
        // token key at all rather than an empty one. The stored user data is read a second time
        // for the value itself.
        if (!TextUtils.isEmpty(UserData.getUserDataInSP().getToken())) {
            map.put("token", UserData.getUserDataInSP().getToken());
        }
        // Same rule for authCode, checked independently of token, so either can be present without
        // the other.
        if (!TextUtils.isEmpty(UserData.getUserDataInSP().getAuthCode())) {
            map.put("authCode", UserData.getUserDataInSP().getAuthCode());
        }
        // Only Latitude decides the branch, and Longitude is read without a check of its own. With
        // stored values 31.23 and 121.47 the entry becomes "31.23,121.47".
        if (!TextUtils.isEmpty(PreferenceUtils.getStringParam("Latitude"))) {
            map.put("location", PreferenceUtils.getStringParam("Latitude") + "," + PreferenceUtils.getStringParam("Longitude"));
        } else {
            // Without a stored latitude the location key is still sent, as an empty string, so
            // callers can rely on it always being present.
            map.put("location", "");
        }
        // The caller owns the returned map; nothing in this class keeps a reference to it.
        return map;
    }
}
