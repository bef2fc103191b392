/*
 * Gathers the app's shared constants in a single interface: integer request and result codes,
 * server message-type codes, string keys and flag values, regular expressions for form input, and
 * nested interfaces that group keys and values by feature. No code runs here; other classes read
 * the fields by name. Most flags are strings such as "0", "1" or "SUCCESS" rather than booleans or
 * ints, so they must be compared with equals, and the same literal often means different things in
 * different groups.
 */
package com.albeza.albeza_shop.utils;

/**
 * Every field of an interface is implicitly public, static and final, and each one here is a
 * compile-time constant; the six service codes below use 0 to 5 with no repeats, so they can serve
 * as switch labels or request codes without colliding.
 */
public interface Constans {
    /**
     * 服务类型
     * 收款
     */
    int COLLECTION_SERVE = 0;
    /**
     * 升级
     */
    int UPDATE_SERVE = 2;
    /**
     * 认证
     */
    int REQUEST_SERVE = 1;
    /**
     * 快捷支付密码重置
     */
    int QUICK_PAY_PWD_REQUEST = 4;
    /**
     * 刷卡器设置
     */
    int SWIPE_DEVICE_REQUEST = 3;
    /**
     * 快捷支付添加卡片成功
     */
    int QUICK_PAY_ADD_REQUEST = 5;
    /**
     * 跳转文件路径（sd卡查看）
     */
    String FILE_PATH = "filePath";
    /**
     * 活体检测的文件路径
     */
    String LIVENESS_FILE_PATH = "livenessfilePath";
    /**
     * 1001  激活
     */
    String MSG_ACTIVATE_TYPE = "1001";
    /**
     * 100010	注册
     */
    String MSG_REG_TYPE = "100010";
    /**
     * 100021	忘记标准版快捷密码
     */
    String MSG_FORGET_TYPE = "100021";
    /**
     flag          0:退出，1:登录
     */
    String MSG_LOGIN_FLAG = "1";
    /**
     * Logout counterpart of MSG_LOGIN_FLAG; both are strings, so a flag read as "1" or "0" must be
     * matched with equals rather than parsed and compared as a number.
     */
    String MSG_LOGINOUT_FLAG = "0";
    /**
     * 100030	修改手机号码
     */
    String MSG_UPDATEPHONE_TYPE = "100030";
    /**
     * 100040	申领设备
     */
    String MSG_APPLY_DEVICE_TYPE = "100040";
    /**
     * 100050	设置提现密码
     */
    String MSG_SETTINT_PAY_PWD_TYPE = "100050";
    /**
     * 100060	修改结算卡
     */
    String MSG_UPDATE_SETTLEMENT_CARD_TYPE = "100060";
    /**
     * 100070 	新增修改结算卡
     */
    String MSG_ADD_MODIFY_TYPE = "100070";
    /**
     * 100080 	修改标准版登录密码
     */
    String MSG_UPDATE_MODIFY_PWD_TYPE = "100080";

    //----------------------------------------------------
    // 校验秘钥
    String MSG_VALIDATE = "MSG_VALIDATE_KEY_PLACEHOLDER";
    String HmacKey_RegValue = "HMAC_KEY_PLACEHOLDER";
    // 校验秘钥
    String SUPER_PUSH_CASH_VALIDATE = "HMAC_KEY_PLACEHOLDER";


    /**
     * A string, not an int; the same "4" also appears as PAY_SOURCE_SUPER_SWIPER, so which meaning
     * applies depends on the field it is read from.
     */
    String TRANS_CHOSEMERCHANT_FEE_TYPE = "4"; // 秒到卡交易类型
    String VIPYX_CHECKSIGN_KEY = "VIPYX_SIGN_KEY_PLACEHOLDER"; // VIP享真省(签名字段值)秘钥


    String CARD_NO = "card_no";
    String DEL_CARD = "del_card";
    String CARD_CONTENT = "card_content";
    String MERCHANT_STUB = "merchant_stub";
    String SERVER_SUCCESS = "success";
    String SERVER_APPLY = "apply";
    String SERVER_UPDATE = "update";
    String OPERATE = "operate";
    String STATUS_CREATE = "CREATE";
    String STATUS_CHECK_IN = "CHECK_IN";
    String LIFE_FRAGMENT = "life_fragment";
    String SHOP_FRAGMENT = "shop_fragment";
    String MY_FRAGMENT = "my_fragment";
    String VIP_FRAGMENT = "vip_fragment";
    String SHOPPING_FRAGMENT = "shopping_fragment";
    String HAS_HINT = "hasHint";
    String PHOTO = "photo";
    String WIDTH = "width";
    String HEIGHT = "height";
    /**
     * Character class of CJK ideographs U+4E00 to U+9FA5, underscore, ASCII letters, middle dot
     * U+00B7 and bullet U+2022, repeated 1 to 30 times with no anchors; with String.matches the
     * whole input must fit, so "张三·丰" passes, while "张三 丰" (with a space), any digit, or a
     * 31-character name fails.
     */
    String NAME_REGEX = "[\u4e00-\u9fa5_a-zA-Z\\\u00b7\\\u2022]{1,30}"; // 真实姓名
    /**
     * Under String.matches the input must be all ASCII letters or all digits: "abc" and "123"
     * pass, while "abc123" and "" fail.
     */
    String NUM_LET_REGEX = "^([A-Za-z]+)|([0-9]+)$"; // 纯字母或纯数字
    /**
     * Three alternatives: exactly 15 digits, exactly 18 digits, or 17 digits followed by X or x; a
     * 16-digit string fails, as does an X anywhere but the last place.
     */
    String ID_REGEX = "(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x)$)"; // 身份证号 15/18位
    /**
     * Digits only, 16 to 19 of them: a 15- or 20-digit number fails, and spaces or dashes between
     * digit groups must be stripped before matching.
     */
    String CARD_REGEX = "^\\d{16,19}$"; // 银行卡号 16-19位数字
    String MER_NAME_REGEX = "^[a-zA-Z0-9\\u4E00-\\u9FA5]+$";//商户名称正则
    String MERCHANT_NAME = "merchant_name";
    String IS_FAILED = "isFailed";
    String CLERK_FLAG = "clerk";
    String CLERK_NAME = "name";
    String PAPER_FILE = "PaperFile";// 单据
    String FeedBack_Photo = "feedBackPhoto";
    String IS_CHECK = "isCheck";
    /* 是否支持快捷支付 */
    String IS_CREDIT = "is_credit";
    String ITEM_ID = "itemId";

    /**
     * 加密数据拼接标识
     */
    String KQ_ZG_ENCRY_SPLICING_FLAG = "%";

    String PHONE_CONTENT_DEAL_VALUE = "phone_content_deal_value";
    String ITEM_NAME = "itemName";
    String MERTYPE = "MerType";
    String BLUE_NAME = "blue_name";
    String BP_NAME = "bp_name";
    String DEVICE_NAME = "device_name";
    String IMG_FILE = "imgFile";
    String SERVER_CHECKING = "checking";
    String SERVER_FAIL = "fail";
    String TICKET_INFO = "ticket_info";
    String PHOTO_REMARK = "remark";
    String TRADE_CARD_NO = "trade_card_no";
    // 支付来源
    String PAY_SOURCE = "pay_source";
    /**
     * Payment-source codes run from "1" to "6" with no repeats; they are strings, so a value read
     * back must equal one of these literals exactly.
     */
    String PAY_SOURCE_SWIPER = "1";    // 刷卡交易
    String PAY_SOURCE_QUICK = "2";
    String PAY_SOURCE_WE_ALI = "3";
    String PAY_SOURCE_SUPER_SWIPER = "4";
    String PAY_SOURCE_CUPCSB = "5";
    String PAY_SOURCE_ALIPAY = "6";
    String PAY_SUPER_SWIPER = "superGather";

    String USER_ID = "uerId";
    String PHONE = "phone";
    String PWD = "pwd";
    String CODE = "code";
    String RESET_PWD = "reset_pwd";
    String INTO_INFO = "intoInfo";
    String ARILIST = "ariList";
    String SYSNAME = "sys_Name";
    String SYSVALUE = "sys_Value";


    //VIP享真省
    String VIPFEE = "vipFee";
    String VIPFEESHOW = "vipFeeShow";

    /* 快捷支付 */
    String QUICK_PAY = "quick_pay";
    String QUICK_STATUS = "quick_status";
    String QUICK_AMOUNT = "quick_amount";
    String QUICK_EXPLAIN = "quick_explain";

    String KSN = "ksn";
    String PRAYER = "prayerList";
    String PHOTO_LIST = "PhotoList";
    // 头部跳转
    String INTENT_FLAG = "intent_flag";
    String REGISTER = "register";
    String RECEIVE = "receive";
    String RECEIVE_FLAG = "receive_flag";
    String FROZEN_MONEY = "frozen_money";
    String TERMINAL_NO = "terminal_no";
    String MERCHANT_NO = "merchant_no";
    String BANK_NO = "bankNo";
    String ACQ_MERCHANT_NO = "acqMerchantNo";
    String ACQ_MERCHANT_TYPE = "acqMerchantType";
    String CASH_SERVICE_ID = "cashServiceId";
    String TRADE_TYPE = "trade_type";
    String TRADE_MONEY = "trade_money";
    String TRADE_TIME = "trade_time";
    String CONNECT_INTO = "connect_into";
    // 刷卡器查询
    String CONNECT_SWIPE = "connect_swipe";
    String CONNECT_HAPPY_RETURNS = "connect_happy_returns";
    String CONNECT_HAPPY_SEND = "connect_happy_send";
    // 超级收款
    String CONNECT_SUPER_GATHER = "connect_super_gather";
    // 二维码收款
    String CONNECT_DEVICE_QRCODE = "connect_device_qrcode";
    /* VIP办卡 进刷卡器设置 */
    String CONNECT_GO_SWIPE = "connect_go_swipe";

    String FLAG_KQ_QRCODE_PAY = "flag_kq_qrcode_pay";
    String FLAG_RECHARGE_RETURNS = "flag_recharge_returns";
    String FLAG_ENCOURAGE_GOLD_RETURNS = "flag_encourage_gold_returns";

    /**
     * Seven consecutive result codes, 100 to 106, each named after its own value; any new code has
     * to avoid these numbers to stay distinguishable.
     */
    int RESULTCODE_100 = 100;
    int RESULTCODE_101 = 101;
    int RESULTCODE_102 = 102;
    int RESULTCODE_103 = 103;
    int RESULTCODE_104 = 104;
    int RESULTCODE_105 = 105;
    int RESULTCODE_106 = 106;
    /**
     * Android-style ARGB colour: the alpha byte 0xB2 is 178 of 255, about 70% opaque, over black
     * (RGB all zero); as a hex literal above 0x7FFFFFFF it is stored as a negative int.
     */
    int GRAY_LUCENCY_COLOR = 0xB2000000;

    //保存更新服务器发送的时间的类型
    interface SAVE_TIME_TYPE {
        /**
         * Nested interfaces are implicitly static, so their fields are read as
         * Constans.SAVE_TIME_TYPE.UPDATE_APP_TIME and so on, with no instance needed.
         */
        String UPDATE_APP_TIME = "update_app_time";

    }

    interface SCHEMEDATA {
        String SCHEME_ACTIONACTIVITY = "SCHEME_ACTIONACTIVITY";
    }

    /* 进件 */
    interface INCOME {
        String INCOME_BINDTOOL_FLAG = "income_bindtool_flag";
        /**
         * Several key values shorten the middle word to "cimage" while the file-path key keeps
         * "chooseimage", so a literal cannot be rebuilt from its constant name.
         */
        String INCOME_CHOOSEIMAGE_BANKCARDNAME_KEY = "income_cimage_bankcardname_key";
        String INCOME_CHOOSEIMAGE_BANKCARDNO_KEY = "income_cimage_bankcardno_key";
        String INCOME_CHOOSEIMAGE_FILEPATH_KEY = "income_chooseimage_filepath_key";
        String INCOME_CHOOSEIMAGE_IDCARDNAME_KEY = "income_cimage_idcardname_key";
        String INCOME_CHOOSEIMAGE_IDCARDNO_KEY = "income_cimage_idcardno_key";
        String INCOME_CHOOSE_PHOTOINFO = "income_choose_photoinfo";
        String INCOME_MATERIAL_BEAN = "income_material_bean";
        String INCOME_OCRFAIL_ORIGIN_TIMES = "income_ocrfail_origin_times";
        String INCOME_OCRFAIL_TRUE_TIMES = "income_ocrfail_true_times";
        String INCOME_SIGN_ATURE_KEY = "income_sign_ature_key";
        String INCOME_TAG = "income_tag";
        String INCOME_TAG_BINDTOOL = "INCOME_TAG_BINDTOOL";
        String INCOME_TYPE = "income_type";

        // 进件类型
        int IncomeType_SmallBusiness = 1;
        int IncomeType_PersonalBusiness = 2;
        int IncomeType_EnterBusiness = 3;

        // 资料项 itemId
        int Income_ItemId_IdCard_Handler = 8;
        /**
         * Material item IDs are not one contiguous range: 8 through 14, then 23 and 30, so code
         * cannot step through them with a simple counter.
         */
        int Income_ItemId_IdCard_Front = 9;
        int Income_ItemId_IdCard_Back = 10;
        int Income_ItemId_BankCard = 11;
        int Income_ItemId_YYZZ = 12;
        int Income_ItemId_MTZ = 13;
        int Income_ItemId_DNZ = 14;
        int Income_ItemId_Khxkz = 23;
        int Income_ItemId_DPHYZ = 30;

        String PhotoSelectVaule_1 = "1";
        String PhotoSelectVaule_2 = "2";

        // 拍照类型
        int PhotoType_IdCard_Front = 0;
        /**
         * Photo types run from 0 to 5 without gaps and overlap nothing in the item-ID set;
         * IdCard_Front is 0 here but 9 as an item ID, so the two sets must not be used
         * interchangeably.
         */
        int PhotoType_IdCard_Back = 1;
        int PhotoType_IdCard_Handler = 2;
        int PhotoType_BankCard_Front = 3;
        int PhotoType_BusinessLicense_Front = 4;
        int PhotoType_OpeningPermit_Front_Front = 5;
    }

    /*自动申请快捷通道专用key*/
    interface CHANNEL {
        String XSKJ = "XSKJ";
        String JSKJ = "JSKJ";
        String HZKJ = "HZKJ";

        String YLSW = "YLSW";
    }

    //征集卡
    interface SurveyValue {

        String DEAL_STATUS_NAME = "Deal_status_name";

        String DEAL_REMARK = "Deal_remark";
    }

    /*极光*/
    interface JpushAvariable {
        /**
         * Push message types are case-sensitive strings: "CJT" is upper case while the others are
         * camel case, and equals will not match a different casing.
         */
        String BizType_RiskRecord = "riskRecord"; //风控记录
        String Type_SurveyOrder = "surveyOrder"; //征集卡
        String Type_VIPSCORE = "vipScore";  //VIP有钱花积分
        String Type_CJT = "CJT";   //超级POS
        String Type_control = "control"; //控制风控
    }

    /*首页的图片交互*/
    interface ADVERT {
        String advert_lanacher_flag = "advert_lanacher_flag";

        String bannerType_advert = "bannerType_advert";

        String advert_indexNumber = "advert_indexNumber";
        String advert_timeNumber = "advert_timeNumber";
        String advert_showTime = "advert_showTime";

        String advert_effNumber = "advert_effNumber";

        String advert_realNumber = "advert_realNumber";
        String advert_path = "advert_path";
        String advert_title = "advert_title";
        String advert_url_value = "advert_url_value";
        String type_value = "type_value";

        String secondTtype_value = "secondTtype_value";


        String link_value = "link_value";

        /**
         * The four media kinds are lower-case literals, so a type value in any other casing
         * matches none of them.
         */
        String type_value_gif = "gif";
        String type_value_pic = "pic";
        String type_value_font = "font";
        String type_value_video = "video";
    }

    //弹窗标识设置 1:首页 2：VIP 享真省
    interface XJLYY_DATA {
        String popUpAlertFlagByShopPage = "1"; //1:首页
        String popUpAlertFlagByVipPage = "2"; //2：VIP 享真省
    }

    /*和联付*/
    interface HLFPay {
        String hlfPayMethod_alipay = "alipay";
        String hlfPayMethod_weixin = "weixin";
        String hlfPayMethod_pos = "pos";

        /**
         * Upper-case status literals; ZJX_ABOUT reuses "SUCCESS" and "FAILED", so a status string
         * alone does not tell which feature produced it.
         */
        String PayStatus_Success = "SUCCESS";
        String PayStatus_Failed = "FAILED";
        String PayStatus_Error = "ERROR";


    }

    /*有享补贴跳转*/
    interface YOUXIANG {
        String uShareSwitchValue_KEY = "uShareSwitchValue_KEY";
        String uShareSwitchValue_OK = "1";
        String uShareSwitchValue_NO = "0";

        String ushareNameSwitchValue_KEY = "ushareNameSwitchValue_KEY";
    }

    interface ZJX_ABOUT {
        /*查询标志*/
        String zjxHasBuyKey = "ZJX_HAS_BUY__KEY";
        String zjxOrder_bxType_Key = "zjxOrder_bxType_Key"; //查询标志 订单类型
        String zjxOrder_nPrm_Key = "zjxOrder_nPrmKey"; // 保费
        String vasDetailKey_Key = "vasDetailKey";   //VAS详情接口标识key
        String zjxDeatilKeyFlag = "ZJX_DETAIL_KEY_FLAG";
        String zjxIsShow = "ZJX_IS_SHOUW";
        String zjxladderZjx = "ZJX_LADDER";
        String zjxAppCheck = "ZJX_APPCHECK";
        String zjxQueryFlagKey = "ZJX_QUERY_FLAG_KEY";   //是否开启保险查询标志key

        String zjxBuyInsuranceKey = "ZJX_BUY_INSURANCE_KEY";
        /**
         * Yes/no pairs in this group all use "1" and "0", so a raw "1" means nothing until the key
         * it came with is known.
         */
        String Vas_Status_Y = "1";
        String Vas_Status_N = "0";
        /*收单接口返回标志*/
        String Is_ZJX_Y = "1";
        String Is_ZJX_N = "0";
        /*查询标志*/
        String Is_ZJX_QUERY_TYPE_YES = "1";
        String Is_ZJX_QUERY_TYPE_NO = "0";
        String Is_ZJX_QUERY_TYPE_ALL = "2"; //不开启保险查询标志 默认都支持
        /*购买结果 成功/失败*/
        String Is_ZJX_HASEBUY_SUCCESS = "SUCCESS";
        String Is_ZJX_HASEBUY_FAILED = "FAILED";

        /*是否可以购买标志(操作接口返回)*/
        String Is_ZJX_TOBUY_Y = "1";
        String Is_ZJX_TOBUY_N = "0";

        /*查询状态标志*/
        String ZJX_BDTYPE_SUCCESS = "SUCCESS";
        /**
         * Four query states; INIT and OVERLIMIT are neither success nor failure, so a check on
         * SUCCESS and FAILED alone falls through for them.
         */
        String ZJX_BDTYPE_FAILED = "FAILED";
        String ZJX_BDTYPE_INIT = "INIT";
        String ZJX_BDTYPE_OVERLIMIT = "OVERLIMIT";

        String appCheck_YEW = "1";  //1  存在未迁移数据
        String appCheck_NO = "0";

        String isShow_YES = "1";
        String isShow_NO = "0";

        String zjxOrderDetailFlag = "ZJX_ORDER_DETAIL_FLAG";
        String zjxOrderNoFlag = "ZJX_ORDER_NO_FLAG";
    }

    /*补贴中心*/
    interface DALLOT {
        String SELECTSEARCHPARAMS = "select_search_params";
    }

    interface LIVENESS {
        /**
         * The difficulty words are lower case while the motion names below are upper case, so
         * values from the two sets never collide.
         */
        String COMPLEXITY = "complexity";
        String NORMAL = "normal";
        String HARD = "hard";
        String HELL = "hell";
        String EASY = "easy";

        // 动作名称
        String BLINK = "BLINK";
        String MOUTH = "MOUTH";
        String NOD = "NOD";
        String YAW = "YAW";


        // 相机权限不能获得提示
        String ERROR_CAMERA_REFUSE = "相机权限未获得";
        // SD卡权限不能获得提示
        String ERROR_SD_REFUSE = "SD卡权限被拒绝";
        /**
         * Like the two entries above, this is display text rather than a key, so editing it
         * changes the message shown, not any lookup.
         */
        String ERROR_STORAGE_REFUSE = "存储权限未获得";

        // 返回参数key
        String RETURN_VIDEO_SWITCH = "return_video_switch";
        String MUSIC_TIP_SWITCH = "music_tip_switch";
        String MULTIIMG = "multiImg";
        String SINGLEIMG = "singleImg";
        String KEY_DETECT_RESULT = "key_detect_result";

        /**
         * pb
         */
        String KEY_PROTO_BUFFER = "save_proto_buffer";
        /**
         * 视频活体返回结果界面
         */
        String KEY_DETECT_VIDEO_RESULT = "key_detect_video_result";
        /**
         * 活体的分数
         */
        String KEY_DETECT_HACK_SCORE = "key_detect_hack_score";

        String EXTRA_MOTION = "cn.linkface.liveness.motion";
        String OUTTYPE = "outType";
    }
}
