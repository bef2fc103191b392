/*
 * Part of the merchant back-end stand-in: public data, login and the other account endpoints
 * (SMS and picture codes, registration, passwords, pay password, phone, contact, agreements, signatures).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

class AccountApi {
    static final String TYPE_REGISTER = "100010";
    static final String TYPE_RESET_PWD = "100021";
    static final String TYPE_CHANGE_PHONE = "100030";
    static final String TYPE_PAY_PWD = "100050";
    private static final String PHONE = "^1\\d{10}$";
    private static final int FAILS_BEFORE_PIC_CODE = 5;

    private final MerchantServer server;
    private final Store store;

    AccountApi(MerchantServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.route("pub/merPubData.do", this::pubData);
        server.route("app/download.apk", req -> ("albeza_shop " + store.version + " 安装包").getBytes(StandardCharsets.UTF_8));
        server.route("mer/user/merLoginMbsCheckCode", this::login);
        server.route("customServiceOnline/openEntrance", this::customerService);
        server.route("card/createPicCode", this::picCode);
        server.route("card/newCreateMobileCode", this::smsCode);
        server.route("mer/user/verifyMobileCode.do", this::verifyCode);
        server.route("mer/user/merRegist.do", this::regist);
        server.route("mer/user/updatePwd.do", this::resetPwd);
        server.route("userUpdateController/userValidationPwd", this::checkPwd);
        server.route("userUpdateController/userUpdatePwd", this::updatePwd);
        server.route("userUpdateController/validationCode", this::checkPayPwdCode);
        server.route("userUpdateController/userValidationPayPwd", this::checkPayPwd);
        server.route("userUpdateController/commitPayPwd", this::commitPayPwd);
        server.route("userUpdateController/userUpdateMobilephone", this::updatePhone);
        server.route("merchant/contactInformation", this::contact);
        server.route("agreement/getStatusUrl", this::agreementStatus);
        server.route("agreement/image", this::agreementImage);
        server.route("agreement/signImage", this::signImage);
        server.route("mer/uploadSmallSign", this::smallSign);
    }

    /** downFlag for the clientVersion sent: "2" below the lowest version (forced), "1" below the newest, else "0". */
    private Object pubData(MerchantServer.Req req) {
        String key = server.crypto.publicKey();
        JsonObject hostMap = new JsonObject();
        hostMap.addProperty("http://ads.example/", server.baseUrl());
        JsonObject o = MerchantServer.ok("", null);
        String client = req.p("clientVersion");
        o.addProperty("downFlag", below(client, store.lowestVersion) ? 2 : below(client, store.version) ? 1 : 0);
        o.addProperty("downloadUrl", server.baseUrl() + "app/download.apk");
        o.addProperty("verDesc", store.verDesc);
        o.addProperty("loginPubkey", key);
        o.addProperty("lowestVersion", store.lowestVersion);
        o.addProperty("version", store.version);
        o.addProperty("hostMap", Crypto.aesEcb(hostMap.toString(), key.substring(0, 16)));
        o.addProperty("hostCert", Crypto.aesEcb(new JsonArray().toString(), key.substring(0, 16)));
        o.addProperty("protocolVer", store.protocolVer);
        return o;
    }

    /** Whether dotted version a is below b (missing or non-numeric parts count as 0). */
    static boolean below(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d < 0;
            }
        }
        return false;
    }

    private static int part(String[] parts, int i) {
        return i < parts.length && parts[i].matches("\\d+") ? Integer.parseInt(parts[i]) : 0;
    }

    /** mobile: RSA of the "%"-joined char codes (flag=1, LoginActivity) or plain (LoginFragment). */
    private Object login(MerchantServer.Req req) {
        String phone = server.phone(req, "mobile");
        String password = server.crypto.decrypt(req.p("password"));
        Store.Merchant m = store.byPhone(phone);
        if (m != null && m.failedLogins >= FAILS_BEFORE_PIC_CODE && !store.checkPicCode(req.p("key"), req.p("picCode"))) {
            return loginFail("图形验证码错误", true);
        }
        if (m == null || password == null || !password.equals(m.password)) {
            if (m != null) {
                m.failedLogins++;
            }
            return loginFail("手机号或密码错误", m != null && m.failedLogins >= FAILS_BEFORE_PIC_CODE);
        }
        m.failedLogins = 0;
        for (String type : req.p("agreementType").split(",")) {
            if (!type.trim().isEmpty() && !m.agreements.containsKey(type.trim())) {
                Store.Agreement a = new Store.Agreement();
                a.date = Store.now();
                m.agreements.put(type.trim(), a);
            }
        }
        return MerchantServer.ok(store.newToken(m), store.loginBody(m));
    }

    private static JsonObject loginFail(String msg, boolean needPicCode) {
        JsonObject o = MerchantServer.fail(msg);
        o.getAsJsonObject("body").addProperty("needPicCode", needPicCode);
        return o;
    }

    private Object customerService(MerchantServer.Req req) {
        boolean known = req.merchant != null && req.merchant.merchantNo().equals(req.p("merchantNo"));
        return known ? MerchantServer.ok(store.customerService, null) : MerchantServer.fail("暂未开通在线客服");
    }

    /** GET card/createPicCode?key=uuid: a PNG of a new 4-digit code kept for that key. */
    private Object picCode(MerchantServer.Req req) throws IOException {
        if (req.p("key").isEmpty()) {
            return MerchantServer.fail("缺少key");
        }
        return digitsPng(store.newPicCode(req.p("key")));
    }

    /**
     * mobile_no, type; service_type "0" (not logged in) also needs pic_code for key.
     * Register and change phone need a new phone, reset and pay password a registered one.
     */
    private Object smsCode(MerchantServer.Req req) {
        String phone = req.p("mobile_no");
        String type = req.p("type");
        if (!phone.matches(PHONE)) {
            return MerchantServer.fail("手机号格式不正确");
        }
        if (type.isEmpty()) {
            return MerchantServer.fail("缺少验证码类型");
        }
        if ("0".equals(req.p("service_type")) && !store.checkPicCode(req.p("key"), req.p("pic_code"))) {
            return MerchantServer.fail("图形验证码错误");
        }
        boolean registered = store.byPhone(phone) != null;
        if ((TYPE_REGISTER.equals(type) || TYPE_CHANGE_PHONE.equals(type)) && registered) {
            return MerchantServer.fail("该手机号已注册");
        }
        if ((TYPE_RESET_PWD.equals(type) || TYPE_PAY_PWD.equals(type)) && !registered) {
            return MerchantServer.fail("该手机号未注册");
        }
        store.newSmsCode(phone, type);
        return MerchantServer.ok("验证码已发送", null);
    }

    /** mobile (RSA with flag=1), code, type: uses up the SMS code; body = ticket for the next step. */
    private Object verifyCode(MerchantServer.Req req) {
        String phone = server.phone(req, "mobile");
        String type = req.p("type");
        if (!store.useSmsCode(phone, type, req.p("code"))) {
            return MerchantServer.fail("验证码错误或已失效");
        }
        return MerchantServer.ok("", new JsonPrimitive(store.newTicket(phone, type)));
    }

    /** mobile (RSA with flag=1), code = ticket of verifyMobileCode, password (RSA). */
    private Object regist(MerchantServer.Req req) {
        String phone = server.phone(req, "mobile");
        String password = server.crypto.decrypt(req.p("password"));
        if (password == null || password.isEmpty()) {
            return MerchantServer.fail("密码格式不正确");
        }
        if (store.byPhone(phone) != null) {
            return MerchantServer.fail("该手机号已注册");
        }
        if (!store.useTicket(phone, TYPE_REGISTER, req.p("code"))) {
            return MerchantServer.fail("验证码已失效，请重新获取");
        }
        Store.Merchant m = store.addMerchant(phone, password);
        for (String type : req.p("agreementType").split(",")) {
            if (!type.trim().isEmpty()) {
                Store.Agreement a = new Store.Agreement();
                a.date = Store.now();
                m.agreements.put(type.trim(), a);
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("mobilephone", m.phone);
        body.addProperty("user_id", m.profile.get("user_id").getAsString());
        return MerchantServer.ok("注册成功", body);
    }

    /** Forgotten password: mobile (plain), code = ticket of verifyMobileCode type 100021, password (RSA). */
    private Object resetPwd(MerchantServer.Req req) {
        String phone = server.phone(req, "mobile");
        String password = server.crypto.decrypt(req.p("password"));
        Store.Merchant m = store.byPhone(phone);
        if (m == null) {
            return MerchantServer.fail("该手机号未注册");
        }
        if (password == null || password.isEmpty()) {
            return MerchantServer.fail("密码格式不正确");
        }
        if (!store.useTicket(phone, TYPE_RESET_PWD, req.p("code"))) {
            return MerchantServer.fail("验证码已失效，请重新获取");
        }
        m.password = password;
        store.endSessions(m);
        m.failedLogins = 0;
        return MerchantServer.ok("修改成功", null);
    }

    /** The logged-in merchant whose phone is the "mobile" param, or null. */
    private Store.Merchant self(MerchantServer.Req req) {
        Store.Merchant m = req.merchant;
        return m != null && m.phone.equals(req.p("mobile")) ? m : null;
    }

    private Object checkPwd(MerchantServer.Req req) {
        Store.Merchant m = self(req);
        if (m == null) {
            return MerchantServer.needLogin();
        }
        if (!m.password.equals(server.crypto.decrypt(req.p("password")))) {
            m.grants.remove("pwd");
            return MerchantServer.fail("登录密码错误");
        }
        m.grants.add("pwd");
        return MerchantServer.ok("验证成功", null);
    }

    /** New login password (RSA); only after userValidationPwd. */
    private Object updatePwd(MerchantServer.Req req) {
        Store.Merchant m = self(req);
        if (m == null) {
            return MerchantServer.needLogin();
        }
        String password = server.crypto.decrypt(req.p("password"));
        if (password == null || password.isEmpty()) {
            return MerchantServer.fail("密码格式不正确");
        }
        if (!m.grants.remove("pwd")) {
            return MerchantServer.fail("请先验证原登录密码");
        }
        m.password = password;
        return MerchantServer.ok("修改密码成功", null);
    }

    /** code = SMS code type 100050 of the merchant's phone; allows commitPayPwd. */
    private Object checkPayPwdCode(MerchantServer.Req req) {
        Store.Merchant m = self(req);
        if (m == null) {
            return MerchantServer.needLogin();
        }
        if (!store.useSmsCode(m.phone, TYPE_PAY_PWD, req.p("code"))) {
            return MerchantServer.fail("验证码错误或已失效");
        }
        m.grants.add("payPwd");
        return MerchantServer.ok("验证成功", null);
    }

    private Object checkPayPwd(MerchantServer.Req req) {
        Store.Merchant m = self(req);
        if (m == null) {
            return MerchantServer.needLogin();
        }
        if (m.payPassword == null || !m.payPassword.equals(server.crypto.decrypt(req.p("password")))) {
            m.grants.remove("payPwd");
            return MerchantServer.fail("支付密码错误");
        }
        m.grants.add("payPwd");
        return MerchantServer.ok("验证成功", null);
    }

    /** New pay password (RSA, 6 digits); only after validationCode or userValidationPayPwd. */
    private Object commitPayPwd(MerchantServer.Req req) {
        Store.Merchant m = self(req);
        if (m == null) {
            return MerchantServer.needLogin();
        }
        String password = server.crypto.decrypt(req.p("password"));
        if (password == null || !password.matches("\\d{6}")) {
            return MerchantServer.fail("支付密码须为6位数字");
        }
        if (!m.grants.remove("payPwd")) {
            return MerchantServer.fail("请先完成身份验证");
        }
        m.payPassword = password;
        return MerchantServer.ok("设置成功", null);
    }

    /** code (SMS type 100030 of the new phone), mobile (old), newMobile (RSA with flag=1), pwd (RSA login password). */
    private Object updatePhone(MerchantServer.Req req) {
        Store.Merchant m = self(req);
        if (m == null) {
            return MerchantServer.needLogin();
        }
        if (!m.password.equals(server.crypto.decrypt(req.p("pwd")))) {
            return MerchantServer.fail("登录密码错误");
        }
        String newPhone = server.phone(req, "newMobile");
        if (!newPhone.matches(PHONE)) {
            return MerchantServer.fail("手机号格式不正确");
        }
        if (store.byPhone(newPhone) != null) {
            return MerchantServer.fail("该手机号已注册");
        }
        if (!store.useSmsCode(newPhone, TYPE_CHANGE_PHONE, req.p("code"))) {
            return MerchantServer.fail("验证码错误或已失效");
        }
        m.phone = newPhone;
        store.endSessions(m);
        return MerchantServer.ok("修改手机号成功", null);
    }

    private Object contact(MerchantServer.Req req) {
        JsonObject body = new JsonObject();
        body.addProperty("Information", store.contactPhone);
        return MerchantServer.ok("", body);
    }

    /** merchantNo, type ("1" user, "2" privacy, "3" pay agreement): isSignAgreement, date, url of the signature. */
    private Object agreementStatus(MerchantServer.Req req) {
        Store.Merchant m = req.merchant;
        if (m == null || !m.merchantNo().equals(req.p("merchantNo"))) {
            return MerchantServer.needLogin();
        }
        Store.Agreement a = m.agreements.get(req.p("type"));
        JsonObject body = new JsonObject();
        body.addProperty("isSignAgreement", a == null ? "0" : "1");
        body.addProperty("date", a == null ? "" : a.date);
        body.addProperty("url", a == null || a.signature == null ? ""
                : server.baseUrl() + "agreement/signImage?merchantNo=" + m.merchantNo() + "&type=" + req.p("type"));
        return MerchantServer.ok("", body);
    }

    /** The pay-agreement signature (multipart "file", merchantNo): kept, and the agreement marked signed. */
    private Object agreementImage(MerchantServer.Req req) {
        Store.Merchant m = req.merchant;
        if (m == null || !m.merchantNo().equals(req.p("merchantNo"))) {
            return MerchantServer.needLogin();
        }
        byte[] png = req.files.get("file");
        if (png == null || png.length == 0) {
            return MerchantServer.fail("请上传签名图片");
        }
        Store.Agreement a = new Store.Agreement();
        a.date = Store.now();
        a.signature = png;
        m.agreements.put("3", a);
        return MerchantServer.ok("签名上传成功", null);
    }

    /** GET agreement/signImage?merchantNo=&type=: the kept signature PNG. */
    private Object signImage(MerchantServer.Req req) {
        Store.Merchant m = store.byMerchantNo(req.p("merchantNo"));
        Store.Agreement a = m == null ? null : m.agreements.get(req.p("type"));
        return a == null || a.signature == null ? MerchantServer.fail("未签署") : a.signature;
    }

    /** A collection order's small signature (multipart "file", merchantNo, orderNo), kept by orderNo. */
    private Object smallSign(MerchantServer.Req req) {
        Store.Merchant m = req.merchant;
        if (m == null || !m.merchantNo().equals(req.p("merchantNo"))) {
            return MerchantServer.needLogin();
        }
        byte[] png = req.files.get("file");
        if (req.p("orderNo").isEmpty()) {
            return MerchantServer.fail("缺少订单号");
        }
        if (png == null || png.length == 0) {
            return MerchantServer.fail("请上传签名图片");
        }
        store.putSmallSign(req.p("orderNo"), png);
        return MerchantServer.ok("上传成功", null);
    }

    private static final String[] DIGITS = {
            "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    /** The code drawn in a 3x5 pixel font, 6x scaled, dark on light grey. */
    private static byte[] digitsPng(String code) throws IOException {
        int scale = 6;
        int width = (code.length() * 4 + 1) * scale;
        int height = 7 * scale;
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                img.setRGB(x, y, 0xEEEEEE);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            String glyph = DIGITS[code.charAt(i) - '0'];
            for (int p = 0; p < 15; p++) {
                if (glyph.charAt(p) == '1') {
                    int x0 = (1 + i * 4 + p % 3) * scale;
                    int y0 = (1 + p / 3) * scale;
                    for (int dx = 0; dx < scale; dx++) {
                        for (int dy = 0; dy < scale; dy++) {
                            img.setRGB(x0 + dx, y0 + dy, 0x1F3A93);
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
