/*
 * Holds local string constants: a directory name and, for each advertising slot, three ad-query
 * URLs. Slots are grouped by the command code in the comment above each group. Each group has a
 * test, a zhun and an online variant, which differ in host, path and the code query parameter.
 * Nothing in this class chooses among the variants; that is left to whoever reads the fields. The
 * URL fields are not final, so any code can replace their values at run time.
 */
package utils;

/**
 * 配置本地需要的一些字段的常量
 */
public class ConstantsDiff  {




    /**
     * Starts and ends with a slash, so it can sit between a base path and a file name without
     * adding separators.
     */
    public static final String dirName_dir = "/dfpay/";

    //命令码 317
    public static String adQuery_confirm_test_url = "http://ads-dev.example/adChannel/advAuth/adQuery?code=133&secret=SECRET_PLACEHOLDER";
    /**
     * The zhun variant has its own code, 163 here, which differs from both the test code 133 and
     * the online code 317. In every group only the online code equals the command code named in
     * the group comment.
     */
    public static String adQuery_confirm_zhun_url = "http://ads-staging.example/advAuth/adQuery?code=163&secret=SECRET_PLACEHOLDER";
    /**
     * The online and zhun URLs have no adChannel path segment, which the test URLs carry, so
     * changing the host alone does not turn one variant into another.
     */
    public static String adQuery_confirm_online_url = "http://ads.example/advAuth/adQuery?code=317&secret=SECRET_PLACEHOLDER";

    //命令码 315
    public static String adQuery_fail_test_url = "http://ads-dev.example/adChannel/advAuth/adQuery?code=175&secret=SECRET_PLACEHOLDER";
    public static String adQuery_fail_zhun_url = "http://ads-staging.example/advAuth/adQuery?code=166&secret=SECRET_PLACEHOLDER";
    /**
     * For this failure slot the three codes are 175, 166 and 315. Only 315 matches the group
     * comment.
     */
    public static String adQuery_fail_online_url = "http://ads.example/advAuth/adQuery?code=315&secret=SECRET_PLACEHOLDER";

    //命令码 316
    public static String adQuery_swpier_fail_test_url = "http://ads-dev.example/adChannel/advAuth/adQuery?code=176&secret=SECRET_PLACEHOLDER";
    public static String adQuery_swpier_fail_zhun_url = "http://ads-staging.example/advAuth/adQuery?code=167&secret=SECRET_PLACEHOLDER";
    public static String adQuery_swpier_fail_online_url = "http://ads.example/advAuth/adQuery?code=316&secret=SECRET_PLACEHOLDER";

    //命令码 377       专属卡广告位
    public static String advert_mer_exclusive_test_url = "http://ads-dev.example/adChannel/advAuth/adQuery?code=191&secret=SECRET_PLACEHOLDER";
    public static String advert_mer_exclusive_zhun_url = "http://ads-staging.example/advAuth/adQuery?code=184&secret=SECRET_PLACEHOLDER";
    /**
     * The exclusive-card slot follows the same pattern: 191 for test, 184 for zhun and 377 online.
     */
    public static String advert_mer_exclusive_online_url = "http://ads.example/advAuth/adQuery?code=377&secret=SECRET_PLACEHOLDER";

    //命令码 367       个人中心
    public static String advert_loginOrRegist_test_url = "http://ads-dev.example/adChannel/advAuth/adQuery?code=180&secret=SECRET_PLACEHOLDER";
    public static String advert_loginOrRegist_zhun_url = "http://ads-staging.example/advAuth/adQuery?code=169&secret=SECRET_PLACEHOLDER";
    public static String advert_loginOrRegist_online_url = "http://ads.example/advAuth/adQuery?code=367&secret=SECRET_PLACEHOLDER";

    //命令码366      启动页广告位
    public static String advert_LancherSp_test_url = "http://ads-dev.example/adChannel/advAuth/adQuery?code=179&secret=SECRET_PLACEHOLDER";
    public static String advert_LancherSp_zhun_url = "http://ads-staging.example/advAuth/adQuery?code=168&secret=SECRET_PLACEHOLDER";
    /**
     * The launch-page slot goes online as 366, one below the personal-centre code 367 above it.
     */
    public static String advert_LancherSp_online_url = "http://ads.example/advAuth/adQuery?code=366&secret=SECRET_PLACEHOLDER";

    //命令码 368       主页banner广告位1
    public static String adQuery_homeBanner1_test_url = "http://ads-dev.example/adChannel/advAuth/adQuery?code=181&secret=SECRET_PLACEHOLDER";
    public static String adQuery_homeBanner1_zhun_url = "http://ads-staging.example/advAuth/adQuery?code=170&secret=SECRET_PLACEHOLDER";
    public static String adQuery_homeBanner1_online_url = "http://ads.example/advAuth/adQuery?code=368&secret=SECRET_PLACEHOLDER";

    //命令码 369   主页banner广告位2
    public static String adQuery_homeBanner3_test_url = "http://ads-dev.example/adChannel/advAuth/adQuery?code=185&secret=SECRET_PLACEHOLDER";
    /**
     * Its online code, 369, comes right after homeBanner1's 368, which fits the second banner slot
     * in the group comment.
     */
    public static String adQuery_homeBanner3_zhun_url = "http://ads-staging.example/advAuth/adQuery?code=172&secret=SECRET_PLACEHOLDER";
    public static String adQuery_homeBanner3_online_url = "http://ads.example/advAuth/adQuery?code=369&secret=SECRET_PLACEHOLDER";

    //命令码 370   被扫成功页广告位
    public static String advert_b2c_Success_test_url = "http://ads-dev.example/adChannel/advAuth/adQuery?code=187&secret=SECRET_PLACEHOLDER";
    public static String advert_b2c_Success_zhun_url = "http://ads-staging.example/advAuth/adQuery?code=180&secret=SECRET_PLACEHOLDER";
    public static String advert_b2c_Success_online_url = "http://ads.example/advAuth/adQuery?code=370&secret=SECRET_PLACEHOLDER";

    //命令码 371   被扫失败页广告位
    public static String advert_b2c_fail_test_url = "http://ads-dev.example/adChannel/advAuth/adQuery?code=188&secret=SECRET_PLACEHOLDER";
    public static String advert_b2c_fail_zhun_url = "http://ads-staging.example/advAuth/adQuery?code=181&secret=SECRET_PLACEHOLDER";
    public static String advert_b2c_fail_online_url = "http://ads.example/advAuth/adQuery?code=371&secret=SECRET_PLACEHOLDER";

    //命令码 319   扫码成功页（刷卡和主扫）
    public static String adQuery_test_url = "http://ads-dev.example/adChannel/advAuth/adQuery?code=135&secret=SECRET_PLACEHOLDER";
    public static String adQuery_zhun_url = "http://ads-staging.example/advAuth/adQuery?code=164&secret=SECRET_PLACEHOLDER";
    /**
     * These fields have no slot word in their names, so the bare adQuery prefix refers to command
     * code 319.
     */
    public static String adQuery_online_url = "http://ads.example/advAuth/adQuery?code=319&secret=SECRET_PLACEHOLDER";


    //命令码 281   签到广告
    public static String adQuery_sign_test_url = "http://ads-dev.example/adChannel/advAuth/adQuery?code=136&secret=SECRET_PLACEHOLDER";
    public static String adQuery_sign_zhun_url = "http://ads-staging.example/advAuth/adQuery?code=165&secret=SECRET_PLACEHOLDER";
    public static String adQuery_sign_online_url = "http://ads.example/advAuth/adQuery?code=281&secret=SECRET_PLACEHOLDER";

    //命令码 415   快速扫码成功页广告位
    public static String advert_quick_Success_test_url = "http://ads-dev.example/adChannel/advAuth/adQuery?code=217&secret=SECRET_PLACEHOLDER";
    /**
     * This zhun URL has the same host, path and code 217 as the test URL above it, so both
     * environments send an identical request for this slot.
     */
    public static String advert_quick_Success_zhun_url = "http://ads-dev.example/adChannel/advAuth/adQuery?code=217&secret=SECRET_PLACEHOLDER";
    /**
     * This online URL uses a different host from the other online URLs but keeps the advAuth path
     * and the command code 415.
     */
    public static String advert_quick_Success_online_url = "http://ads-alt.example/advAuth/adQuery?code=415&secret=SECRET_PLACEHOLDER";

}
