/*
 * Part of the merchant back-end stand-in: merchant onboarding. The items each merchant type must
 * supply, the form checks (settlement three-code check, licence), photo uploads kept by name, the
 * liveness token and anti-spoofing check, the application stored with the merchant's review status,
 * the resubmission after a refusal (also with another merchant type), and the business address and
 * scope. Seed section "onboarding".
 * No OCR or face engine runs here: a card photo gives no card number back, and the liveness check
 * passes any photo (PNG or JPEG) and refuses a file that is not one.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.WeakHashMap;

public class OnboardingApi {
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private static final String PHONE = "^1\\d{10}$";
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";
    private static final String USCC_CHARS = "0123456789ABCDEFGHJKLMNPQRTUWXY";
    private static final int[] USCC_WEIGHTS = {1, 3, 9, 27, 19, 26, 16, 17, 20, 29, 25, 13, 8, 24, 10, 30, 28};
    /** The application fields kept from merchant/merInfoAdd and merchant/updateMerchant. */
    private static final String[] FIELDS = {"merchantName", "address", "merchantType", "id_card_no", "account_no",
            "bankMobilePhone", "bank_name", "account_name", "zh_name", "zh_address", "business_type", "industryType",
            "bpId", "cnaps_no", "sn", "pasmNo", "agentNo", "parentNode", "autoMbpChannel", "ocr", "authAcqCode",
            "cardAccountNo", "licenseName", "licenseNo", "licenseArea"};
    private static final Map<MerchantServer, OnboardingApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    /** An uploaded picture and the merchant who sent it. */
    public static class Upload {
        public final Store.Merchant owner;
        public final byte[] data;

        Upload(Store.Merchant owner, byte[] data) {
            this.owner = owner;
            this.data = data;
        }
    }

    private final MerchantServer server;
    private final Store store;
    private final JsonObject photos;
    private final JsonObject fields;
    private final JsonObject types;
    private final JsonArray industries;
    private final JsonObject channel;
    private final JsonObject activities;
    /** Device serial -> the bp_ids it carries and the agent it belongs to, and the product catalog, from the services seed. */
    private final Map<String, List<String>> devices = new HashMap<>();
    private final Map<String, String> deviceAgents = new HashMap<>();
    private final Map<String, JsonObject> catalog = new HashMap<>();
    /** Uploaded pictures by the file name answered. */
    public final Map<String, Upload> uploads = new LinkedHashMap<>();
    /** Applications by merchant number: the FIELDS sent, "pictures", "status" ("1" in review, "3" refused, "4" passed), "reason". */
    public final Map<String, JsonObject> applications = new HashMap<>();
    /** By merchant number: province, city, district, detailAddress, acqMerchantTypeNo, addressChanges, scopeChanges, updateSwitch. */
    public final Map<String, JsonObject> business = new HashMap<>();
    private final Set<String> livenessTokens = new HashSet<>();
    /** Merchants whose last liveness photo passed the anti-spoofing check. */
    public final Set<Store.Merchant> livenessPassed = new HashSet<>();
    private int nextMerchant = 20001;
    private int nextFile = 1;

    OnboardingApi(MerchantServer server) {
        this.server = server;
        this.store = server.store;
        JsonObject seed = store.area("onboarding").deepCopy();
        photos = seed.getAsJsonObject("photos");
        fields = seed.getAsJsonObject("fields");
        types = seed.getAsJsonObject("types");
        industries = seed.getAsJsonArray("industries");
        channel = seed.getAsJsonObject("channel");
        activities = seed.getAsJsonObject("activities");
        JsonObject services = store.area("services");
        if (services != null) {
            for (JsonElement e : services.getAsJsonArray("devices")) {
                List<String> ids = new ArrayList<>();
                e.getAsJsonObject().getAsJsonArray("products").forEach(p -> ids.add(p.getAsString()));
                devices.put(Store.str(e.getAsJsonObject(), "sn"), ids);
                deviceAgents.put(Store.str(e.getAsJsonObject(), "sn"), Store.str(e.getAsJsonObject(), "agentNo"));
            }
            for (JsonElement e : services.getAsJsonArray("catalog")) {
                catalog.put(Store.str(e.getAsJsonObject(), "bp_id"), e.getAsJsonObject());
            }
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("merchants").entrySet()) {
            Store.Merchant m = store.byMerchantNo(e.getKey());
            if (m == null) {
                continue;
            }
            JsonObject s = e.getValue().getAsJsonObject();
            JsonObject app = new JsonObject();
            for (String key : new String[]{"merchantType", "bpId", "sn", "account_name", "id_card_no"}) {
                app.addProperty(key, Store.str(s, key));
            }
            app.addProperty("status", Store.str(m.profile, "merStatus"));
            applications.put(e.getKey(), app);
            JsonObject rec = new JsonObject();
            for (String key : new String[]{"province", "city", "district", "detailAddress", "acqMerchantTypeNo",
                    "addressChanges", "scopeChanges", "updateSwitch"}) {
                rec.add(key, s.get(key));
            }
            business.put(e.getKey(), rec);
            profileFrom(m, app);
        }
        APIS.put(server, this);
    }

    /** The onboarding part of that server (tests look at what it holds). */
    public static OnboardingApi of(MerchantServer server) {
        return APIS.get(server);
    }

    void register() {
        server.route("merchant/getRequire", this::requirements);
        server.route("merchant/BaseInfoCheck", this::baseInfoCheck);
        server.route("merchant/licenseCheck", this::licenseCheck);
        server.route("industryMcc/getList", r -> MerchantServer.ok("", industries.deepCopy()));
        server.route("autoCheck/getAutoMbpChannel", this::autoChannel);
        server.route("upload/imageOcr", this::upload);
        server.route("api/getLinkToken", this::linkToken);
        server.route("merchant/checkActivitySwitch", this::activitySwitch);
        server.route("merchant/hack", this::hack);
        server.route("merchant/merInfoAdd", this::add);
        server.route("merchant/updateMerchant", this::update);
        server.route("mer/getMerAddrAndType", r -> businessInfo(r, true));
        server.route("mer/getMerAddr", r -> businessInfo(r, false));
        server.route("mer/updateMerAddr", this::updateAddress);
        server.route("mer/getMerType", this::scopes);
        server.route("mer/updateMerType", this::updateScope);
    }

    /** A reviewer refuses the merchant's application; typeChange lets the merchant pick another merchant type. */
    public synchronized void refuse(String merchantNo, String reason, boolean typeChange) {
        Store.Merchant m = store.byMerchantNo(merchantNo);
        JsonObject app = applications.get(merchantNo);
        app.addProperty("status", "3");
        app.addProperty("reason", reason);
        m.profile.addProperty("merStatus", "3");
        m.profile.addProperty("modifyMerchantTypeStatus", typeChange ? "1" : "0");
    }

    /** ariList: the photos of the merchant type (requiredStr "0" = optional); prayerList: its form items. */
    private Object requirements(MerchantServer.Req req) {
        if (req.merchant == null) {
            return MerchantServer.needLogin();
        }
        String type = req.p("merchantType").isEmpty() ? "1" : req.p("merchantType");
        JsonObject t = types.getAsJsonObject(type);
        if (t == null) {
            return MerchantServer.fail("商户类型错误");
        }
        if (req.p("bpId").isEmpty()) {
            return MerchantServer.fail("请选择业务产品");
        }
        List<String> optional = strings(t.getAsJsonArray("optional"));
        JsonArray ariList = new JsonArray();
        for (String id : strings(t.getAsJsonArray("ariList"))) {
            JsonObject item = item(id, Store.str(photos.getAsJsonObject(id), "item_name"));
            item.addProperty("remark", Store.str(photos.getAsJsonObject(id), "remark"));
            item.addProperty("requiredStr", optional.contains(id) ? "0" : "1");
            ariList.add(item);
        }
        JsonArray prayerList = new JsonArray();
        for (String id : strings(t.getAsJsonArray("prayerList"))) {
            prayerList.add(item(id, Store.str(fields, id)));
        }
        if ("3".equals(req.p("agreementType")) && !req.merchant.agreements.containsKey("3")) {
            Store.Agreement agreed = new Store.Agreement();
            agreed.date = Store.today();
            req.merchant.agreements.put("3", agreed);
        }
        JsonObject body = new JsonObject();
        body.add("ariList", ariList);
        body.add("prayerList", prayerList);
        return MerchantServer.ok("", body);
    }

    private static JsonObject item(String id, String name) {
        JsonObject item = new JsonObject();
        item.addProperty("item_id", Integer.parseInt(id));
        item.addProperty("item_name", name);
        item.addProperty("photo", "");
        return item;
    }

    /** Settlement name, ID card, card number and the phone kept at the bank must belong together. */
    private Object baseInfoCheck(MerchantServer.Req req) {
        if (req.merchant == null) {
            return MerchantServer.needLogin();
        }
        String refused = settlementRefused(req);
        return refused == null ? MerchantServer.ok("校验通过", null) : MerchantServer.fail(refused);
    }

    private static String settlementRefused(MerchantServer.Req req) {
        if (!req.p("account_name").matches("[\\u4e00-\\u9fa5·]{2,20}")) {
            return "结算人姓名有误";
        }
        if (!idCardOk(req.p("id_card_no"))) {
            return "身份证号校验失败";
        }
        if (!luhnOk(req.p("account_no"))) {
            return "结算卡号校验失败";
        }
        if (!req.p("bankMobilePhone").matches(PHONE)) {
            return "银行预留手机号有误";
        }
        return null;
    }

    private Object licenseCheck(MerchantServer.Req req) {
        if (req.merchant == null) {
            return MerchantServer.needLogin();
        }
        if (!signOk(req)) {
            return MerchantServer.fail("签名校验失败");
        }
        String refused = licenseRefused(req);
        return refused == null ? MerchantServer.ok("校验通过", null) : MerchantServer.fail(refused);
    }

    private static String licenseRefused(MerchantServer.Req req) {
        if (req.p("licenseName").trim().isEmpty()) {
            return "请输入营业执照名称";
        }
        if (!licenseNoOk(req.p("licenseNo"))) {
            return "营业执照编号校验失败";
        }
        if (req.p("licenseArea").split("-").length < 3) {
            return "请填写执照所在地区及详细地址";
        }
        return null;
    }

    /** The channels for photos (ocr) and for the account (autoMbpChannel) with their spares. */
    private Object autoChannel(MerchantServer.Req req) {
        if (req.merchant == null) {
            return MerchantServer.needLogin();
        }
        return MerchantServer.ok("", channel.deepCopy());
    }

    /** Keeps the picture "file" under a new name: body.fileName, and body.accountNo (no OCR here: ""). */
    private Object upload(MerchantServer.Req req) {
        if (req.merchant == null) {
            return MerchantServer.needLogin();
        }
        byte[] data = req.files.get("file");
        String ext = picture(data);
        if (ext == null) {
            return MerchantServer.fail("请上传jpg或png格式的图片");
        }
        String name = "P" + Store.today().replace("-", "") + String.format("%05d", nextFile++) + ext;
        uploads.put(name, new Upload(req.merchant, data));
        JsonObject body = new JsonObject();
        body.addProperty("fileName", name);
        body.addProperty("accountNo", "");
        return MerchantServer.ok("上传成功", body);
    }

    private static String picture(byte[] data) {
        if (MerchantServer.isPng(data)) {
            return ".png";
        }
        if (data != null && data.length > 3 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8 && (data[2] & 0xFF) == 0xFF) {
            return ".jpg";
        }
        return null;
    }

    private Object linkToken(MerchantServer.Req req) {
        if (!"liveness".equals(req.p("detectionType"))) {
            return MerchantServer.fail("检测类型错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        livenessTokens.add(token);
        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        return MerchantServer.ok("", body);
    }

    /** body.switch "1" while the marketing activity activityNo is on (018: anti-spoofing check of the liveness photo). */
    private Object activitySwitch(MerchantServer.Req req) {
        if (req.merchant == null) {
            return MerchantServer.needLogin();
        }
        JsonObject body = new JsonObject();
        body.addProperty("switch", activities.has(req.p("activityNo")) ? Store.str(activities, req.p("activityNo")) : "0");
        return MerchantServer.ok("", body);
    }

    /** Anti-spoofing check of "livenessResult": body.hackFalg "1" for a photo, "0" otherwise. */
    private Object hack(MerchantServer.Req req) {
        if (req.merchant == null) {
            return MerchantServer.needLogin();
        }
        boolean passed = picture(req.files.get("livenessResult")) != null;
        if (passed) {
            livenessPassed.add(req.merchant);
        } else {
            livenessPassed.remove(req.merchant);
        }
        JsonObject body = new JsonObject();
        body.addProperty("hackFalg", passed ? "1" : "0");
        return MerchantServer.ok(passed ? "" : "活体检测未通过", body);
    }

    /** A new merchant's application: it gets a merchant number and goes into review (merStatus "1"). */
    private Object add(MerchantServer.Req req) {
        Store.Merchant m = req.merchant;
        if (m == null) {
            return MerchantServer.needLogin();
        }
        if (!m.merchantNo().isEmpty()) {
            return MerchantServer.fail("您已提交过进件资料");
        }
        String sn = req.p("sn");
        if (req.p("pasmNo").isEmpty() && !devices.getOrDefault(sn, new ArrayList<>()).contains(req.p("bpId"))) {
            return MerchantServer.fail("机具不支持该业务产品");
        }
        if (!sn.isEmpty() && !req.p("agentNo").equals(deviceAgents.get(sn))) {
            return MerchantServer.fail("机具不属于该代理商");
        }
        String refused = applicationRefused(req, m, "picAttachment");
        if (refused != null) {
            return MerchantServer.fail(refused);
        }
        String no = "M" + nextMerchant++;
        while (store.byMerchantNo(no) != null) {
            no = "M" + nextMerchant++;
        }
        JsonObject app = application(req, "picAttachment");
        applications.put(no, app);
        m.profile.addProperty("entity_id", no);
        m.profile.addProperty("authCode", "AUTH" + no.substring(1));
        m.profile.addProperty("agentNo", req.p("agentNo"));
        m.profile.addProperty("parentNode", req.p("parentNode"));
        profileFrom(m, app);
        business.put(no, businessFrom(app, new JsonObject()));
        JsonObject product = catalog.get(req.p("bpId"));
        JsonObject row = new JsonObject();
        for (String key : new String[]{"bp_id", "bp_name", "rely_hardware", "link", "remark"}) {
            row.addProperty(key, Store.str(product, key));
        }
        row.addProperty("status", "1");
        row.addProperty("up_flag", "");
        row.addProperty("jh_code", sn);
        m.products.add(row);
        JsonObject body = new JsonObject();
        body.addProperty("merchantNo", no);
        body.addProperty("authCode", "AUTH" + no.substring(1));
        return MerchantServer.ok("提交成功，请等待审核", body);
    }

    /** A refused application sent again (signed), with another merchant type when the reviewer allowed it. */
    private Object update(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null || m.merchantNo().isEmpty()) {
            return MerchantServer.needLogin();
        }
        if (!"3".equals(Store.str(m.profile, "merStatus"))) {
            return MerchantServer.fail("当前状态不能修改进件资料");
        }
        if (!signOk(req)) {
            return MerchantServer.fail("签名校验失败");
        }
        JsonObject old = applications.get(m.merchantNo());
        if (!req.p("merchantType").equals(Store.str(old, "merchantType"))
                && !"1".equals(Store.str(m.profile, "modifyMerchantTypeStatus"))) {
            return MerchantServer.fail("不能修改商户类型");
        }
        String refused = applicationRefused(req, m, "attachment");
        if (refused != null) {
            return MerchantServer.fail(refused);
        }
        JsonObject app = application(req, "attachment");
        // What the resubmit never sends (device, agent) stays as the merchant had it.
        for (String key : new String[]{"sn", "agentNo", "parentNode"}) {
            if (req.p(key).isEmpty()) {
                app.addProperty(key, Store.str(old, key).isEmpty() ? Store.str(m.profile, key) : Store.str(old, key));
            }
        }
        applications.put(m.merchantNo(), app);
        profileFrom(m, app);
        businessFrom(app, business.computeIfAbsent(m.merchantNo(), k -> new JsonObject()));
        return MerchantServer.ok("提交成功，请等待审核", null);
    }

    private String applicationRefused(MerchantServer.Req req, Store.Merchant m, String picturesKey) {
        JsonObject t = types.getAsJsonObject(req.p("merchantType"));
        if (t == null) {
            return "商户类型错误";
        }
        if (req.p("merchantName").trim().isEmpty()) {
            return "请输入商户名称";
        }
        if (req.p("address").split("-").length < 3) {
            return "请填写经营地区及详细地址";
        }
        if (scopeName(req.p("business_type")) == null) {
            return "请选择经营行业";
        }
        String refused = settlementRefused(req);
        if (refused == null && !"1".equals(req.p("merchantType"))) {
            refused = licenseRefused(req);
        }
        if (refused != null) {
            return refused;
        }
        int required = t.getAsJsonArray("ariList").size() - t.getAsJsonArray("optional").size();
        int sent = 0;
        for (String name : req.p(picturesKey).split(",")) {
            if (name.isEmpty()) {
                continue;
            }
            Upload upload = uploads.get(name);
            if (upload == null || upload.owner != m) {
                return "图片" + name + "不存在，请重新上传";
            }
            sent++;
        }
        return sent < required ? "请上传全部所需照片" : null;
    }

    private static JsonObject application(MerchantServer.Req req, String picturesKey) {
        JsonObject app = new JsonObject();
        for (String key : FIELDS) {
            app.addProperty(key, req.p(key));
        }
        JsonArray pictures = new JsonArray();
        for (String name : req.p(picturesKey).split(",")) {
            if (!name.isEmpty()) {
                pictures.add(name);
            }
        }
        app.add("pictures", pictures);
        app.addProperty("status", "1");
        app.addProperty("submitted", Store.now());
        return app;
    }

    /** The review state and the application summary that merchant/getMerStatus answers. */
    private static void profileFrom(Store.Merchant m, JsonObject app) {
        m.profile.addProperty("merStatus", Store.str(app, "status"));
        m.profile.addProperty("merchantType", Store.str(app, "merchantType"));
        m.profile.addProperty("bpId", Store.str(app, "bpId"));
        m.profile.addProperty("lawyer", Store.str(app, "account_name"));
        m.profile.addProperty("idCardNo", Store.str(app, "id_card_no"));
        m.profile.addProperty("modifyMerchantTypeStatus", "0");
        if (app.has("merchantName")) {
            m.profile.addProperty("merchantName", Store.str(app, "merchantName"));
        }
    }

    /** Address "province-city-district-detail" and the industry of the application as the business record. */
    private static JsonObject businessFrom(JsonObject app, JsonObject rec) {
        String[] parts = Store.str(app, "address").split("-", 4);
        rec.addProperty("province", parts[0]);
        rec.addProperty("city", parts[1]);
        rec.addProperty("district", parts.length == 4 ? parts[2] : "");
        rec.addProperty("detailAddress", parts[parts.length - 1]);
        rec.addProperty("acqMerchantTypeNo", Store.str(app, "business_type"));
        if (!rec.has("addressChanges")) {
            rec.addProperty("addressChanges", 2);
            rec.addProperty("scopeChanges", 1);
            rec.addProperty("updateSwitch", "1");
        }
        return rec;
    }

    /** The Group body of the business address (and scope, for the info screen) with what may still be changed. */
    private Object businessInfo(MerchantServer.Req req, boolean withScope) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        JsonObject rec = business.get(m.merchantNo());
        if (rec == null) {
            return MerchantServer.fail("暂无经营信息");
        }
        int addressChanges = rec.get("addressChanges").getAsInt();
        JsonObject body = new JsonObject();
        for (String key : new String[]{"province", "city", "district", "detailAddress"}) {
            body.addProperty(key, Store.str(rec, key));
        }
        body.addProperty("isUpdate", addressChanges > 0 ? "1" : "0");
        body.addProperty("tip", "经营地址修改次数已用完");
        body.addProperty("explainMsg", "经营地址还可修改" + addressChanges + "次，请与实际经营地址一致");
        if (withScope) {
            int scopeChanges = rec.get("scopeChanges").getAsInt();
            body.addProperty("acqMerchantTypeNo", Store.str(rec, "acqMerchantTypeNo"));
            body.addProperty("acqMerchantTypeName", scopeName(Store.str(rec, "acqMerchantTypeNo")));
            body.addProperty("isUpdateType", scopeChanges > 0 ? "1" : "0");
            body.addProperty("tipType", "经营范围修改次数已用完");
            body.addProperty("explainTypeMsg", "经营范围还可修改" + scopeChanges + "次");
            body.addProperty("updateSwitch", Store.str(rec, "updateSwitch"));
        }
        return MerchantServer.ok("", body);
    }

    /** address "province-city-district-detail" within the address limits; answers the current scope. */
    private Object updateAddress(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        JsonObject rec = business.get(m.merchantNo());
        if (rec == null) {
            return MerchantServer.fail("暂无经营信息");
        }
        if (rec.get("addressChanges").getAsInt() <= 0) {
            return MerchantServer.fail("经营地址修改次数已用完");
        }
        String[] parts = req.p("address").split("-", 4);
        if (parts.length < 4 || parts[3].trim().isEmpty()) {
            return MerchantServer.fail("请填写完整的经营地址");
        }
        if (!allowed(parts[0], parts[1])) {
            return MerchantServer.fail("该地区暂未开通");
        }
        rec.addProperty("province", parts[0]);
        rec.addProperty("city", parts[1]);
        rec.addProperty("district", parts[2]);
        rec.addProperty("detailAddress", parts[3].trim());
        rec.addProperty("addressChanges", rec.get("addressChanges").getAsInt() - 1);
        JsonObject body = new JsonObject();
        body.addProperty("acqMerchantTypeNo", Store.str(rec, "acqMerchantTypeNo"));
        body.addProperty("acqMerchantTypeName", scopeName(Store.str(rec, "acqMerchantTypeNo")));
        return MerchantServer.ok("修改成功", body);
    }

    private boolean allowed(String province, String city) {
        JsonObject limit = store.addressLimit;
        if (limit == null || "all".equals(Store.str(limit, "all"))) {
            return true;
        }
        boolean provinceOk = false;
        for (String p : Store.str(limit, "provinces").split(",")) {
            provinceOk |= !p.isEmpty() && province.contains(p);
        }
        List<String> cities = List.of(Store.str(limit, "city").split(","));
        return provinceOk && cities.contains(city);
    }

    /** Every business scope (the merchant categories of the industries). */
    private Object scopes(MerchantServer.Req req) {
        if (HomeApi.owner(req, "merchantNo") == null) {
            return MerchantServer.needLogin();
        }
        JsonArray body = new JsonArray();
        for (JsonElement indu : industries) {
            for (JsonElement mer : indu.getAsJsonObject().getAsJsonArray("merList")) {
                JsonObject scope = new JsonObject();
                scope.addProperty("acqMerchantTypeName", Store.str(mer.getAsJsonObject(), "merName"));
                scope.addProperty("acqMerchantTypeNo", Store.str(mer.getAsJsonObject(), "merMcc"));
                body.add(scope);
            }
        }
        return MerchantServer.ok("", body);
    }

    /** A new scope; isTimes "1" (a change of its own) uses up one of the scope changes, "0" (after an address change) does not. */
    private Object updateScope(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        JsonObject rec = business.get(m.merchantNo());
        if (rec == null) {
            return MerchantServer.fail("暂无经营信息");
        }
        if (scopeName(req.p("acqMerchantTypeNo")) == null) {
            return MerchantServer.fail("经营范围不存在");
        }
        if ("1".equals(req.p("isTimes"))) {
            if (rec.get("scopeChanges").getAsInt() <= 0) {
                return MerchantServer.fail("经营范围修改次数已用完");
            }
            rec.addProperty("scopeChanges", rec.get("scopeChanges").getAsInt() - 1);
        }
        rec.addProperty("acqMerchantTypeNo", req.p("acqMerchantTypeNo"));
        return MerchantServer.ok("修改成功", null);
    }

    private String scopeName(String mcc) {
        for (JsonElement indu : industries) {
            for (JsonElement mer : indu.getAsJsonObject().getAsJsonArray("merList")) {
                if (mcc.equals(Store.str(mer.getAsJsonObject(), "merMcc"))) {
                    return Store.str(mer.getAsJsonObject(), "merName");
                }
            }
        }
        return null;
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        array.forEach(e -> list.add(e.getAsString()));
        return list;
    }

    /** signData: MD5 (upper-case hex) of the non-empty params sorted by name as "k=v&...&key=" + the key. */
    private static boolean signOk(MerchantServer.Req req) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(req.params).entrySet()) {
            if (!"signData".equals(e.getKey()) && !e.getValue().isEmpty()) {
                text.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        text.append("key=").append(SIGN_KEY);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString().equals(req.p("signData"));
        } catch (Exception e) {
            return false;
        }
    }

    static boolean idCardOk(String id) {
        if (id.matches("\\d{15}")) {
            return true;
        }
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECK_CODES.charAt(sum % 11) == id.charAt(17);
    }

    static boolean luhnOk(String card) {
        if (!card.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < card.length(); i++) {
            int d = card.charAt(card.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** An 18-character unified social credit code with its check character, or an old 15-digit number. */
    static boolean licenseNoOk(String no) {
        if (no.matches("\\d{15}")) {
            return true;
        }
        if (no.length() != 18) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            int code = USCC_CHARS.indexOf(no.charAt(i));
            if (code < 0) {
                return false;
            }
            sum += code * USCC_WEIGHTS[i];
        }
        return USCC_CHARS.charAt((31 - sum % 31) % 31) == no.charAt(17);
    }
}
