/*
 * Part of the merchant back-end stand-in: collection services and credit cards. The product catalog
 * and the devices that carry each product, the merchant's applications with their items (photos,
 * account and business items; "2" = sent back for correction), credit cards with the bank looked up
 * by card prefix, the card-holder check of the card manager, and devices bound to merchants. The
 * merchant's own service rows (their statuses) are Store.Merchant.products. Seed section "services".
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ServicesApi {
    static final String TYPE_CARD_AUTH = "100031";
    private static final String PHONE = "^1\\d{10}$";
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";
    /** Submit param -> item (mri_id) it corrects. */
    private static final Map<String, String> PARAM_ITEMS = new LinkedHashMap<>();

    static {
        PARAM_ITEMS.put("account_name", "2");
        PARAM_ITEMS.put("account_no", "3");
        PARAM_ITEMS.put("zh_name", "4");
        PARAM_ITEMS.put("cnaps_no", "5");
        PARAM_ITEMS.put("id_card_no", "6");
        PARAM_ITEMS.put("zh_address", "15");
        PARAM_ITEMS.put("bankMobilePhone", "42");
        PARAM_ITEMS.put("address", "7");
        PARAM_ITEMS.put("licenseName", "38");
        PARAM_ITEMS.put("licenseNo", "34");
        PARAM_ITEMS.put("licenseArea", "36");
        PARAM_ITEMS.put("industry", "37");
    }

    private final MerchantServer server;
    private final Store store;
    private final int pageSize;
    /** Products by bp_id: bp_name, rely_hardware, link, remark, rateList, quotaList. */
    private final Map<String, JsonObject> catalog = new LinkedHashMap<>();
    /** Devices by serial or code: products (the bp_ids it can carry), agentNo, parentNode, merchantNo once bound. */
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    /** Photo items every application holds (mri_id, item_name, photo, remark). */
    private final JsonArray photos;
    /** Per merchant number: merchantType, idCardNo, address, industry, industryCode, license fields. */
    private final JsonObject basics;
    /** Card prefixes: prefix, bankName, bankCode, cardType. */
    private final List<JsonObject> bins = new ArrayList<>();
    /** Applications by merchantNo/bpId (ServerPhotoInfo body fields plus sn, pasmNo, channels). */
    private final Map<String, JsonObject> applications = new HashMap<>();
    /** Card-holder checks passed: merchantNo, cardNo, realName, idCard, mobile, time. */
    private final List<JsonObject> posAuths = new ArrayList<>();

    ServicesApi(MerchantServer server) {
        this.server = server;
        this.store = server.store;
        JsonObject seed = store.area("services").deepCopy();
        pageSize = seed.get("pageSize").getAsInt();
        for (JsonElement e : seed.getAsJsonArray("catalog")) {
            catalog.put(Store.str(e.getAsJsonObject(), "bp_id"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("devices")) {
            devices.put(Store.str(e.getAsJsonObject(), "sn"), e.getAsJsonObject());
        }
        photos = seed.getAsJsonArray("photos");
        basics = seed.getAsJsonObject("basics");
        seed.getAsJsonArray("bins").forEach(e -> bins.add(e.getAsJsonObject()));
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("applications").entrySet()) {
            Store.Merchant m = store.byMerchantNo(e.getKey());
            if (m == null) {
                continue;
            }
            for (JsonElement a : e.getValue().getAsJsonArray()) {
                seedApplication(m, a.getAsJsonObject());
            }
        }
    }

    /** A seeded application: its service row (added if missing), item values it holds ("values") and the items it sends back ("corrections"). */
    private void seedApplication(Store.Merchant m, JsonObject seed) {
        String bpId = Store.str(seed, "bp_id");
        JsonObject row = product(m, bpId);
        if (row == null) {
            row = newRow(catalog.get(bpId), Store.str(seed, "sn"));
            m.products.add(row);
        }
        for (String key : new String[]{"status", "remark", "up_flag", "jh_code"}) {
            if (seed.has(key)) {
                row.addProperty(key, Store.str(seed, key));
            }
        }
        JsonObject app = newApplication(m, bpId, Store.str(seed, "sn"));
        app.addProperty("fialCause", Store.str(seed, "fialCause"));
        if (seed.has("values")) {
            for (Map.Entry<String, JsonElement> v : seed.getAsJsonObject("values").entrySet()) {
                JsonObject item = item(app.getAsJsonArray("itemPrayer"), v.getKey());
                if (item != null) {
                    item.addProperty("content", v.getValue().getAsString());
                }
            }
        }
        JsonObject back = seed.getAsJsonObject("corrections");
        for (String list : new String[]{"itemPhoto", "itemPrayer", "management"}) {
            if (back == null || !back.has(list)) {
                continue;
            }
            for (JsonElement id : back.getAsJsonArray(list)) {
                JsonObject item = item(app.getAsJsonArray(list), id.getAsString());
                if (item != null) {
                    item.addProperty("status", "2");
                }
            }
        }
        applications.put(m.merchantNo() + "/" + bpId, app);
    }

    void register() {
        server.route("merchant/getMerProduct", this::deviceProducts);
        server.route("merchant/onceMoreCombo", this::applyForm);
        server.route("merchant/onceMoreIntoPieces", this::apply);
        server.route("merchant/fialMerCombo", this::application);
        server.route("merchant/updateMerInfo", this::resubmit);
        server.route("merchant/upgradeProduct", this::upgrade);
        server.route("creditCard/getAllCreditCard", this::cards);
        server.route("creditCard/getBankName", this::bankName);
        server.route("creditCard/addCreditCard", this::addCard);
        server.route("creditCard/updateCreditCard", this::updateCard);
        server.route("creditCard/deleteCreditCard", this::deleteCard);
        server.route("card/verifyMobileCode", this::cardSmsCode);
        server.route("card/realAuthPos", this::realAuthPos);
        server.route("merchant/boundTerminal", this::boundTerminals);
        server.route("merchant/terminalBinding", this::bindTerminal);
    }

    /** The devices bound to the merchant (their merchantNo). */
    private Object boundTerminals(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        JsonArray body = new JsonArray();
        for (JsonObject d : devices.values()) {
            if (m.merchantNo().equals(Store.str(d, "merchantNo"))) {
                body.add(d.deepCopy());
            }
        }
        return MerchantServer.ok("", body);
    }

    /** sn: a known device not yet bound is bound to the merchant. */
    private Object bindTerminal(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        JsonObject d = devices.get(req.p("sn").trim());
        if (d == null) {
            return MerchantServer.fail("机具不存在，请核对序列号");
        }
        if (!Store.str(d, "merchantNo").isEmpty()) {
            return MerchantServer.fail("该机具已被绑定");
        }
        d.addProperty("merchantNo", m.merchantNo());
        return MerchantServer.ok("绑定成功", null);
    }

    /**
     * The products the device (sn) can carry, of one merchant type (bpType, "0" = all), paged by p:
     * body.res {content, firstPage, lastPage} and the device's agentNo and parentNode.
     */
    private Object deviceProducts(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        String sn = req.p("sn").trim();
        if (sn.isEmpty()) {
            return MerchantServer.fail("请输入机具信息");
        }
        List<JsonObject> found = new ArrayList<>();
        String type = req.p("bpType");
        for (String bpId : carried(sn)) {
            JsonObject row = newRow(catalog.get(bpId), sn);
            if (type.isEmpty() || "0".equals(type) || type.equals(Store.str(row, "bp_type"))) {
                found.add(row);
            }
        }
        int page = Math.max(1, number(req.p("p"), 1));
        JsonArray content = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(found.size(), page * pageSize); i++) {
            content.add(found.get(i));
        }
        JsonObject res = new JsonObject();
        res.add("content", content);
        res.addProperty("firstPage", page == 1);
        res.addProperty("lastPage", page * pageSize >= found.size());
        JsonObject body = new JsonObject();
        body.add("res", res);
        body.addProperty("agentNo", Store.str(devices.get(sn), "agentNo"));
        body.addProperty("parentNode", Store.str(devices.get(sn), "parentNode"));
        return MerchantServer.ok("", body);
    }

    private List<String> carried(String sn) {
        List<String> ids = new ArrayList<>();
        if (devices.containsKey(sn)) {
            devices.get(sn).getAsJsonArray("products").forEach(p -> ids.add(p.getAsString()));
        }
        return ids;
    }

    /** The form of a new application (isUpgraded "0") or of a change (isUpgraded "1"): status "0", or "1" when already applied. */
    private Object applyForm(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        String refused = checkApply(m, req);
        if (refused != null) {
            return MerchantServer.fail(refused);
        }
        String bpId = req.p("bpId");
        JsonObject row = product(m, bpId);
        JsonObject body;
        if (!"1".equals(req.p("isUpgraded")) && row != null && !"3".equals(Store.str(row, "status"))) {
            body = new JsonObject();
            body.addProperty("status", "1");
            return MerchantServer.ok("已申请该业务", body);
        }
        body = formBody(newApplication(m, bpId, device(req)), catalog.get(bpId));
        body.addProperty("status", "0");
        return MerchantServer.ok("", body);
    }

    /** Stores a new application (or a change of an open service) and puts its row under review. */
    private Object apply(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        String refused = checkApply(m, req);
        if (refused != null) {
            return MerchantServer.fail(refused);
        }
        String bpId = req.p("bpId");
        boolean change = "1".equals(req.p("isUpgraded"));
        JsonObject row = product(m, bpId);
        if (!change && row != null && !"3".equals(Store.str(row, "status"))) {
            return MerchantServer.fail("已申请该业务，请勿重复提交");
        }
        JsonObject app = newApplication(m, bpId, device(req));
        String wrong = applyEdits(app, req);
        if (wrong != null) {
            return MerchantServer.fail(wrong);
        }
        keepChannels(app, req);
        applications.put(m.merchantNo() + "/" + bpId, app);
        if (row == null) {
            row = newRow(catalog.get(bpId), device(req));
            m.products.add(row);
        }
        row.addProperty("status", change ? "2" : "1");
        row.addProperty("jh_code", req.p("pasmNo"));
        row.addProperty("remark", "资料已提交，审核中");
        return MerchantServer.ok("申请已提交", null);
    }

    /** The stored application of a service: its items, merchant type, fail cause and remark. */
    private Object application(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        String bpId = req.p("bpId");
        JsonObject row = product(m, bpId);
        if (row == null || !catalog.containsKey(bpId)) {
            return MerchantServer.fail("未找到该业务的申请");
        }
        JsonObject app = applications.computeIfAbsent(m.merchantNo() + "/" + bpId,
                k -> newApplication(m, bpId, Store.str(row, "jh_code")));
        JsonObject body = formBody(app, catalog.get(bpId));
        body.addProperty("fialCause", Store.str(app, "fialCause"));
        body.addProperty("remark", Store.str(row, "remark"));
        body.addProperty("status", Store.str(row, "status"));
        return MerchantServer.ok("", body);
    }

    /** A failed application sent again: every item sent back must come corrected; then it is under review. */
    private Object resubmit(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        JsonObject row = product(m, req.p("bpId"));
        JsonObject app = applications.get(m.merchantNo() + "/" + req.p("bpId"));
        if (row == null || app == null) {
            return MerchantServer.fail("未找到该业务的申请");
        }
        if (!"3".equals(Store.str(row, "status"))) {
            return MerchantServer.fail("当前状态不可修改资料");
        }
        JsonObject edited = app.deepCopy();
        String wrong = applyEdits(edited, req);
        if (wrong != null) {
            return MerchantServer.fail(wrong);
        }
        keepChannels(edited, req);
        edited.addProperty("fialCause", "");
        applications.put(m.merchantNo() + "/" + req.p("bpId"), edited);
        row.addProperty("status", "1");
        row.addProperty("remark", "资料已修改，审核中");
        return MerchantServer.ok("提交成功", null);
    }

    /** Upgrades an open service that offers it (up_flag), found by its code or by a device that carries it. */
    private Object upgrade(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        String code = req.p("batchScanPayiMerProdId");
        String sn = req.p("sn");
        for (JsonObject row : m.products) {
            if (!"4".equals(Store.str(row, "status")) || Store.str(row, "up_flag").isEmpty()) {
                continue;
            }
            boolean byCode = !code.isEmpty() && code.equals(Store.str(row, "jh_code"));
            boolean byDevice = !sn.isEmpty() && carried(sn).contains(Store.str(row, "bp_id"));
            if (byCode || byDevice) {
                row.addProperty("up_flag", "");
                row.addProperty("status", "2");
                row.addProperty("remark", "升级审核中");
                return MerchantServer.ok("升级申请已提交", null);
            }
        }
        return MerchantServer.fail("没有可升级的业务");
    }

    private Object cards(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        JsonArray body = new JsonArray();
        m.creditCards.forEach(body::add);
        return MerchantServer.ok("", body);
    }

    /** accountNo in plain digits: body {bankName, cardType, bankCode} of the longest known prefix. */
    private Object bankName(MerchantServer.Req req) {
        JsonObject bin = bin(req.p("accountNo").trim());
        if (bin == null) {
            return MerchantServer.fail("暂不支持该银行卡");
        }
        JsonObject body = new JsonObject();
        body.addProperty("bankName", Store.str(bin, "bankName"));
        body.addProperty("cardType", Store.str(bin, "cardType"));
        body.addProperty("bankCode", Store.str(bin, "bankCode"));
        return MerchantServer.ok("", body);
    }

    /** accountNo and mobile as the app encrypts them (flag=1); credit cards need effectiveDate (MMYY) and the reminder fields. */
    private Object addCard(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        String cardNo = server.phone(req, "accountNo");
        String mobile = server.phone(req, "mobile");
        if (!cardNo.matches("\\d{14,19}")) {
            return MerchantServer.fail("银行卡号格式不正确");
        }
        if (!mobile.matches(PHONE)) {
            return MerchantServer.fail("预留手机号格式不正确");
        }
        JsonObject bin = bin(cardNo);
        if (bin == null) {
            return MerchantServer.fail("暂不支持该银行卡");
        }
        if (card(m, cardNo) != null) {
            return MerchantServer.fail("该卡已绑定");
        }
        JsonObject card = new JsonObject();
        card.addProperty("account_no", cardNo);
        card.addProperty("mobile", mobile);
        card.addProperty("bank_name", Store.str(bin, "bankName"));
        if (!"借记卡".equals(Store.str(bin, "cardType"))) {
            String date = req.p("effectiveDate");
            if (!date.matches("(0[1-9]|1[0-2])\\d\\d")) {
                return MerchantServer.fail("有效期格式不正确(月月年年)");
            }
            card.addProperty("effective_date", date);
            String wrong = setWarn(card, req);
            if (wrong != null) {
                return MerchantServer.fail(wrong);
            }
        }
        m.creditCards.add(card);
        return MerchantServer.ok("绑定成功", null);
    }

    private Object updateCard(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        JsonObject card = card(m, req.p("accountNo"));
        if (card == null) {
            return MerchantServer.fail("未找到该卡");
        }
        JsonObject edited = card.deepCopy();
        String wrong = setWarn(edited, req);
        if (wrong != null) {
            return MerchantServer.fail(wrong);
        }
        for (Map.Entry<String, JsonElement> e : edited.entrySet()) {
            card.add(e.getKey(), e.getValue());
        }
        return MerchantServer.ok("修改成功", null);
    }

    private Object deleteCard(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        JsonObject card = card(m, req.p("accountNo"));
        if (card == null) {
            return MerchantServer.fail("未找到该卡");
        }
        m.creditCards.remove(card);
        return MerchantServer.ok("解绑成功", null);
    }

    /** warnSwitch "1" needs repaymentDate 1-31 (kept as 每月N日) and warnDay 1-20; "0" clears them. */
    private static String setWarn(JsonObject card, MerchantServer.Req req) {
        boolean on = "1".equals(req.p("warnSwitch"));
        card.addProperty("warn_switch", on ? "1" : "0");
        if (!on) {
            card.addProperty("repayment_date", "");
            card.addProperty("warn_day", "");
            return null;
        }
        int day = number(req.p("repaymentDate"), 0);
        int warnDay = number(req.p("warnDay"), 0);
        if (day < 1 || day > 31) {
            return "请选择还款日期";
        }
        if (warnDay < 1 || warnDay > 20) {
            return "请选择提前提醒天数";
        }
        card.addProperty("repayment_date", "每月" + day + "日");
        card.addProperty("warn_day", String.valueOf(warnDay));
        return null;
    }

    /** The SMS code for the card-holder check, kept for the mobile under type 100031. */
    private Object cardSmsCode(MerchantServer.Req req) {
        if (HomeApi.owner(req, "merchantNo") == null) {
            return MerchantServer.needLogin();
        }
        String mobile = req.p("mobile");
        if (!mobile.matches(PHONE)) {
            return MerchantServer.fail("请输入正确手机号");
        }
        store.newSmsCode(mobile, req.params.getOrDefault("type", TYPE_CARD_AUTH));
        return MerchantServer.ok("验证码已发送", null);
    }

    /** Checks the card holder: SMS code, name, ID number and a known card; body is the answer shown. */
    private Object realAuthPos(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        String cardNo = req.p("cardNo").trim();
        if (!store.useSmsCode(req.p("mobile"), TYPE_CARD_AUTH, req.p("verifyCode"))) {
            return MerchantServer.fail("验证码错误或已失效");
        }
        if (req.p("realName").trim().isEmpty() || !idValid(req.p("idCard"))) {
            return MerchantServer.fail("持卡人姓名或身份证号不正确");
        }
        if (!cardNo.matches("\\d{14,19}") || bin(cardNo) == null) {
            return MerchantServer.fail("暂不支持该银行卡");
        }
        for (JsonObject done : posAuths) {
            if (cardNo.equals(Store.str(done, "cardNo")) && m.merchantNo().equals(Store.str(done, "merchantNo"))) {
                return MerchantServer.fail("该卡已完成认证");
            }
        }
        JsonObject auth = new JsonObject();
        auth.addProperty("merchantNo", m.merchantNo());
        auth.addProperty("cardNo", cardNo);
        auth.addProperty("realName", req.p("realName").trim());
        auth.addProperty("idCard", req.p("idCard"));
        auth.addProperty("mobile", req.p("mobile"));
        auth.addProperty("time", Store.now());
        posAuths.add(auth);
        return MerchantServer.ok("认证成功", new JsonPrimitive("认证成功，设备已完成鉴权"));
    }

    /** Refusal of an application or change, or null: the product exists and the device (if it needs one) carries it. */
    private String checkApply(Store.Merchant m, MerchantServer.Req req) {
        JsonObject product = catalog.get(req.p("bpId"));
        if (product == null) {
            return "该业务不存在";
        }
        String sn = device(req);
        if ("1".equals(Store.str(product, "rely_hardware"))
                && !carried(sn).contains(req.p("bpId"))) {
            return "该机具不支持此业务";
        }
        if ("1".equals(req.p("isUpgraded")) && product(m, req.p("bpId")) == null) {
            return "尚未开通该业务";
        }
        return null;
    }

    private static String device(MerchantServer.Req req) {
        return req.p("sn").isEmpty() ? req.p("pasmNo") : req.p("sn");
    }

    /**
     * Writes the submitted corrections into the application. Every item with status "2" needs its
     * param (photos: one name each in picAttachment, in order); corrected items go back to "1".
     */
    private static String applyEdits(JsonObject app, MerchantServer.Req req) {
        List<String> pics = new ArrayList<>();
        for (String name : req.p("picAttachment").split(",")) {
            if (!name.trim().isEmpty()) {
                pics.add(name.trim());
            }
        }
        for (JsonElement e : app.getAsJsonArray("itemPhoto")) {
            JsonObject photo = e.getAsJsonObject();
            if ("2".equals(Store.str(photo, "status"))) {
                if (pics.isEmpty()) {
                    return Store.str(photo, "item_name") + "未修改";
                }
                photo.addProperty("content", pics.remove(0));
                photo.addProperty("status", "1");
            }
        }
        for (Map.Entry<String, String> p : PARAM_ITEMS.entrySet()) {
            String value = req.p(p.getKey()).trim();
            for (String list : new String[]{"itemPrayer", "management"}) {
                JsonObject item = item(app.getAsJsonArray(list), p.getValue());
                if (item == null || value.isEmpty()) {
                    continue;
                }
                String wrong = checkValue(p.getKey(), value);
                if (wrong != null) {
                    return wrong;
                }
                item.addProperty("37".equals(p.getValue()) ? "subContent" : "content", value);
                item.addProperty("status", "1");
            }
        }
        for (String list : new String[]{"itemPrayer", "management"}) {
            for (JsonElement e : app.getAsJsonArray(list)) {
                if ("2".equals(Store.str(e.getAsJsonObject(), "status"))) {
                    return Store.str(e.getAsJsonObject(), "item_name") + "未修改";
                }
            }
        }
        return null;
    }

    private static String checkValue(String key, String value) {
        if ("account_no".equals(key) && !value.matches("\\d{14,19}")) {
            return "银行卡号格式不正确";
        }
        if ("id_card_no".equals(key) && !idValid(value)) {
            return "身份证号不正确";
        }
        if ("bankMobilePhone".equals(key) && !value.matches(PHONE)) {
            return "银行预留手机号格式不正确";
        }
        return null;
    }

    private static void keepChannels(JsonObject app, MerchantServer.Req req) {
        for (String key : new String[]{"autoMbpChannel", "ocr", "cardAccountNo", "sn", "pasmNo", "dev_id"}) {
            if (!req.p(key).isEmpty()) {
                app.addProperty(key, req.p(key));
            }
        }
    }

    /** A fresh application of the merchant for the product: items from what the merchant has on file, all accepted ("1"). */
    private JsonObject newApplication(Store.Merchant m, String bpId, String sn) {
        JsonObject basic = basics.has(m.merchantNo()) ? basics.getAsJsonObject(m.merchantNo()) : new JsonObject();
        String type = Store.str(basic, "merchantType").isEmpty() ? "1" : Store.str(basic, "merchantType");
        JsonObject app = new JsonObject();
        app.addProperty("bp_id", bpId);
        app.addProperty("merchantType", type);
        app.addProperty("sn", sn);
        JsonArray itemPhoto = photos.deepCopy();
        itemPhoto.forEach(e -> e.getAsJsonObject().addProperty("status", "1"));
        app.add("itemPhoto", itemPhoto);
        JsonArray prayer = new JsonArray();
        m.account.forEach(a -> prayer.add(a.deepCopy()));
        prayer.add(item("6", "身份证号", Store.str(basic, "idCardNo")));
        JsonArray management = new JsonArray();
        if ("1".equals(type)) {
            JsonObject industry = item("37", "所属行业", Store.str(basic, "industryCode"));
            industry.addProperty("sys_name", Store.str(basic, "industry"));
            management.add(industry);
            management.add(item("7", "经营地址", Store.str(basic, "address")));
        } else {
            JsonObject industry = item("37", "所属行业", Store.str(basic, "industry"));
            industry.addProperty("subContent", Store.str(basic, "industryCode"));
            prayer.add(industry);
            prayer.add(item("7", "经营地址", Store.str(basic, "address")));
            prayer.add(item("38", "营业执照名称", Store.str(basic, "licenseName")));
            prayer.add(item("34", "营业执照编号", Store.str(basic, "licenseNo")));
            prayer.add(item("36", "营业执照所在地", Store.str(basic, "licenseArea")));
        }
        app.add("itemPrayer", prayer);
        app.add("management", management);
        app.addProperty("fialCause", "");
        return app;
    }

    private static JsonObject formBody(JsonObject app, JsonObject product) {
        JsonObject body = new JsonObject();
        for (String key : new String[]{"itemPhoto", "itemPrayer", "management"}) {
            body.add(key, app.get(key).deepCopy());
        }
        JsonObject merInfo = new JsonObject();
        merInfo.addProperty("sn", Store.str(app, "sn"));
        body.add("merInfo", merInfo);
        body.add("rateList", product.get("rateList").deepCopy());
        body.add("quotaList", product.get("quotaList").deepCopy());
        body.addProperty("merchantType", Store.str(app, "merchantType"));
        body.addProperty("remark", Store.str(product, "remark"));
        return body;
    }

    /** A service row (ContentBean fields) of the product. */
    private static JsonObject newRow(JsonObject product, String sn) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"bp_id", "bp_name", "bp_type", "rely_hardware", "link", "remark"}) {
            row.addProperty(key, Store.str(product, key));
        }
        row.addProperty("status", "0");
        row.addProperty("up_flag", "");
        row.addProperty("jh_code", sn == null ? "" : sn);
        return row;
    }

    private static JsonObject item(String mriId, String name, String content) {
        JsonObject item = new JsonObject();
        item.addProperty("mri_id", mriId);
        item.addProperty("status", "1");
        item.addProperty("item_name", name);
        item.addProperty("content", content);
        item.addProperty("subContent", "");
        return item;
    }

    private static JsonObject item(JsonArray list, String mriId) {
        for (JsonElement e : list) {
            if (mriId.equals(Store.str(e.getAsJsonObject(), "mri_id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject product(Store.Merchant m, String bpId) {
        for (JsonObject row : m.products) {
            if (bpId.equals(Store.str(row, "bp_id"))) {
                return row;
            }
        }
        return null;
    }

    private static JsonObject card(Store.Merchant m, String cardNo) {
        for (JsonObject card : m.creditCards) {
            if (cardNo.equals(Store.str(card, "account_no"))) {
                return card;
            }
        }
        return null;
    }

    private JsonObject bin(String cardNo) {
        JsonObject best = null;
        for (JsonObject bin : bins) {
            String prefix = Store.str(bin, "prefix");
            if (cardNo.startsWith(prefix) && (best == null || prefix.length() > Store.str(best, "prefix").length())) {
                best = bin;
            }
        }
        return best;
    }

    /** 18 digits with the check code of the resident ID (last may be X). */
    static boolean idValid(String id) {
        String s = id == null ? "" : id.trim().toUpperCase();
        if (!s.matches("\\d{17}[0-9X]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (s.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECK_CODES.charAt(sum % 11) == s.charAt(17);
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
