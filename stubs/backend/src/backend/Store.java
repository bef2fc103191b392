/*
 * Part of the merchant back-end stand-in: its in-memory store, filled from seed.json.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {

    public static class Merchant {
        public String phone;
        public String password;
        public String payPassword;
        /** The login body (LoginModel.BodyEntity fields) the server answers for this merchant. */
        public JsonObject profile;
        /** Account balance in yuan (collectionRecord/selectAccountBalance). */
        public String balance = "0.00";
        /** Cash-back bonus total in yuan (coupon/bonusCount). */
        public double bonus;
        /** Day of the last sign-in, yyyy-MM-dd (coupon/sign). */
        public String signedDay;
        public boolean happySendActivated;
        /** Capital-loss insurance flags: alert, everyTimes, merJzx, status. */
        public JsonObject zjx = new JsonObject();
        /** Settlement account items (ItemPrayerBean: mri_id, status, item_name, content, subContent). */
        public List<JsonObject> account = new ArrayList<>();
        /** Bound credit cards (CreditCardInfo fields). */
        public List<JsonObject> creditCards = new ArrayList<>();
        /** Merchant notices (MerMessage.Content fields), newest first. */
        public List<JsonObject> messages = new ArrayList<>();
        /** Profit wallet entries: amount, create_time, remark, operType (IN or OUT). */
        public List<JsonObject> profits = new ArrayList<>();
        /** Survey (dallot) orders: order_no, trans_amount, create_time, reply_status(_code), deal_status(_code), ... */
        public List<JsonObject> surveyOrders = new ArrayList<>();
        /** Own collection services (ContentBean fields: bp_id, bp_name, status, link, ...). */
        public List<JsonObject> products = new ArrayList<>();
        /** Stores (storeNo, storeName); their clerks are the accounts of this merchant number with manage "2" and that storeNo. */
        public List<JsonObject> stores = new ArrayList<>();
        /** Signed or accepted agreements by type ("1" user, "2" privacy, "3" pay): date, signature. */
        public Map<String, Agreement> agreements = new HashMap<>();

        /** The newest session token; every token issued since the last endSessions() stays valid (several devices). */
        public transient String token;
        public transient Set<String> tokens = new HashSet<>();
        /** Steps passed that allow the next change: "pwd" (old login password checked), "payPwd". */
        public transient Set<String> grants = new HashSet<>();
        public transient int failedLogins;

        public String merchantNo() {
            return profile.get("entity_id").getAsString();
        }
    }

    public static class Agreement {
        public String date;
        public transient byte[] signature;
    }

    public static class Page {
        public String title;
        public String text;
    }

    public int protocolVer;
    /** The newest app version and the lowest one still allowed (pub/merPubData.do downFlag), with what the newest brings. */
    public String version;
    public String lowestVersion;
    public String verDesc;
    public String customerService;
    public String contactPhone;
    /** Regions allowed for addresses: city and provinces comma-separated names, all = "all" for no limit. */
    public JsonObject addressLimit;
    public List<JsonObject> channels = new ArrayList<>();
    public List<JsonObject> payMethods = new ArrayList<>();
    public JsonObject happySend;
    public JsonObject vipActivity;
    public double signReward;
    public String vipCardTips;
    public List<JsonObject> announcements = new ArrayList<>();
    public List<JsonObject> terminalTypes = new ArrayList<>();
    /** Static pages by path (agreements and explanations the app opens in web views). */
    public Map<String, Page> pages = new HashMap<>();
    public List<Merchant> merchants = new ArrayList<>();

    private transient JsonObject seed;
    private transient Map<String, String> smsCodes = new HashMap<>();
    private transient Map<String, String> lastSmsCodes = new HashMap<>();
    private transient Map<String, String> verified = new HashMap<>();
    private transient Map<String, String> picCodes = new HashMap<>();
    private transient String lastPicCode;
    private transient Map<String, JsonObject> hlfOrders = new HashMap<>();
    private transient Map<String, byte[]> smallSigns = new HashMap<>();
    private transient SecureRandom random = new SecureRandom();
    private transient int nextUser = 1;

    public static Store seeded() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            JsonObject tree = JsonParser.parseReader(in).getAsJsonObject();
            Store store = new Gson().fromJson(tree, Store.class);
            store.seed = tree;
            return store;
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    /** The top-level section of seed.json of that name (an area's own data), or null. */
    public JsonObject area(String name) {
        JsonElement section = seed == null ? null : seed.get(name);
        return section != null && section.isJsonObject() ? section.getAsJsonObject() : null;
    }

    public synchronized Merchant byPhone(String phone) {
        for (Merchant m : merchants) {
            if (m.phone.equals(phone)) {
                return m;
            }
        }
        return null;
    }

    public synchronized Merchant byToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (Merchant m : merchants) {
            if (m.tokens.contains(token)) {
                return m;
            }
        }
        return null;
    }

    public synchronized String newToken(Merchant m) {
        m.token = UUID.randomUUID().toString().replace("-", "");
        m.tokens.add(m.token);
        return m.token;
    }

    public synchronized void endSessions(Merchant m) {
        m.token = null;
        m.tokens.clear();
    }

    /** The login body: the profile with the current phone and pay-password state. */
    public synchronized JsonObject loginBody(Merchant m) {
        JsonObject body = m.profile.deepCopy();
        body.addProperty("mobilephone", m.phone);
        body.addProperty("pay_pwd", m.payPassword != null && !m.payPassword.isEmpty());
        body.addProperty("needPicCode", false);
        return body;
    }

    /** A new account for a registered phone; it has no merchant number until onboarding. */
    public synchronized Merchant addMerchant(String phone, String password) {
        Merchant m = new Merchant();
        m.phone = phone;
        m.password = password;
        m.profile = new JsonObject();
        m.profile.addProperty("user_id", "U2" + String.format("%04d", nextUser++));
        for (String key : new String[]{"user_name", "merchantName", "entity_id", "merStatus", "recommendedSource",
                "superPushBpId", "superPushMsg", "cmAgentNo", "hpId", "vipScoreKey", "businessNo", "agentNo", "parentNode"}) {
            m.profile.addProperty(key, "");
        }
        for (String key : new String[]{"manage", "bp_type", "showSuperPush", "showMyCard", "agentControl", "newFlag",
                "perAgent", "ally", "riskControl", "answerControl", "showVipScore", "showService", "spillOverStatus"}) {
            m.profile.addProperty(key, "0");
        }
        m.profile.addProperty("userCode", "UC" + m.profile.get("user_id").getAsString().substring(1));
        m.profile.addProperty("authCode", "");
        m.profile.addProperty("showSurveyMenu", false);
        m.profile.addProperty("showSurveyRedDot", false);
        m.profile.addProperty("showVipScoreGuide", false);
        merchants.add(m);
        return m;
    }

    /**
     * Issues a new 6-digit SMS code for the phone and type; it replaces any earlier one. It is printed as the
     * phone would receive it.
     */
    public synchronized String newSmsCode(String phone, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone + "/" + type, code);
        lastSmsCodes.put(phone + "/" + type, code);
        System.out.println("sms " + phone + " " + type + " " + code);
        return code;
    }

    /** The last SMS code issued for the phone and type (kept after it is used), or null. */
    public synchronized String lastSmsCode(String phone, String type) {
        return lastSmsCodes.get(phone + "/" + type);
    }

    /** Checks and uses up the SMS code of the phone and type. */
    public synchronized boolean useSmsCode(String phone, String type, String code) {
        String key = phone + "/" + type;
        if (code == null || code.isEmpty() || !code.equals(smsCodes.get(key))) {
            return false;
        }
        smsCodes.remove(key);
        return true;
    }

    /** After a checked SMS code: a one-time ticket that the next step (register, reset) hands back. */
    public synchronized String newTicket(String phone, String type) {
        String ticket = UUID.randomUUID().toString().replace("-", "");
        verified.put(phone + "/" + type, ticket);
        return ticket;
    }

    public synchronized boolean useTicket(String phone, String type, String ticket) {
        String key = phone + "/" + type;
        if (ticket == null || ticket.isEmpty() || !ticket.equals(verified.get(key))) {
            return false;
        }
        verified.remove(key);
        return true;
    }

    /** A new 4-digit picture code for the key the app sends with the image request. */
    public synchronized String newPicCode(String key) {
        String code = String.format("%04d", random.nextInt(10000));
        picCodes.put(key, code);
        lastPicCode = code;
        return code;
    }

    public synchronized String picCode(String key) {
        return picCodes.get(key);
    }

    public synchronized String lastPicCode() {
        return lastPicCode;
    }

    /** Checks the picture code of the key; a wrong one is dropped, so the app must fetch a new image. */
    public synchronized boolean checkPicCode(String key, String code) {
        String expected = picCodes.get(key);
        if (expected != null && expected.equalsIgnoreCase(code == null ? "" : code.trim())) {
            return true;
        }
        picCodes.remove(key);
        return false;
    }

    public synchronized JsonObject newHlfOrder(Merchant m, String amount, String payMethod) {
        String orderId = "HLF" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + String.format("%04d", random.nextInt(10000));
        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderId);
        order.addProperty("merNo", m.merchantNo());
        order.addProperty("amount", amount);
        order.addProperty("payMethod", payMethod);
        order.addProperty("status", "PROCESSING");
        hlfOrders.put(orderId, order);
        return order;
    }

    public synchronized JsonObject hlfOrder(String orderId) {
        return hlfOrders.get(orderId);
    }

    public synchronized void putSmallSign(String orderNo, byte[] png) {
        smallSigns.put(orderNo, png);
    }

    /** The small signature uploaded for a collection order, or null. */
    public synchronized byte[] smallSign(String orderNo) {
        return smallSigns.get(orderNo);
    }

    public synchronized Merchant byMerchantNo(String merchantNo) {
        for (Merchant m : merchants) {
            if (!merchantNo.isEmpty() && merchantNo.equals(m.merchantNo())) {
                return m;
            }
        }
        return null;
    }

    public static String add(String money, String delta) {
        return new BigDecimal(money).add(new BigDecimal(delta)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
