/*
 * Part of the merchant back-end stand-in: collection and settlement records per merchant (paged by p,
 * filtered by the params each screen sends, looked up by order number; all of them for a clerk; the
 * collections paid on the payer's page added), their terminals, the insurance and flow-fee details of
 * an order, the coupon discount of a finished trade, the planned-speed page and the cash-back coupons
 * a merchant got. Seed: section "records" of seed.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class RecordsApi {
    static final int PAGE_SIZE = 10;
    private static final String[] SETTLE_STATUS = {"未结算", "已结算", "结算中", "", "T1结算"};
    /** The records' pay_method of each HLF pay method. */
    private static final Map<String, String> HLF_PAY_METHODS = Map.of("alipay", "2", "weixin", "3");
    private static final Map<String, String> SETTLE_TYPES = Map.of("1", "T0到账", "2", "手工提现", "3", "T1到账");

    /** One merchant's records: terminals, acquirer, orders and settlements newest first, coupons. */
    static class Book {
        final List<String> terminals = new ArrayList<>();
        JsonObject acquirer = new JsonObject();
        final List<JsonObject> orders = new ArrayList<>();
        final List<JsonObject> settles = new ArrayList<>();
        final List<JsonObject> coupons = new ArrayList<>();
    }

    private final MerchantServer server;
    private final Store store;
    /** Books by merchant number. */
    final Map<String, Book> books = new HashMap<>();
    private JsonObject plannedSpeed = new JsonObject();

    RecordsApi(MerchantServer server) {
        this.server = server;
        this.store = server.store;
        JsonObject seed = store.area("records");
        if (seed == null) {
            return;
        }
        seed = seed.deepCopy();
        plannedSpeed = seed.getAsJsonObject("plannedSpeed");
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("books").entrySet()) {
            JsonObject o = e.getValue().getAsJsonObject();
            Book book = new Book();
            o.getAsJsonArray("terminals").forEach(t -> book.terminals.add(t.getAsString()));
            book.acquirer = o.getAsJsonObject("acquirer");
            o.getAsJsonArray("orders").forEach(r -> book.orders.add(r.getAsJsonObject()));
            o.getAsJsonArray("settles").forEach(r -> book.settles.add(r.getAsJsonObject()));
            o.getAsJsonArray("coupons").forEach(r -> book.coupons.add(r.getAsJsonObject()));
            book.orders.sort((a, b) -> Store.str(b, "trans_time").compareTo(Store.str(a, "trans_time")));
            book.settles.sort((a, b) -> Store.str(b, "create_time").compareTo(Store.str(a, "create_time")));
            books.put(e.getKey(), book);
        }
    }

    void register() {
        server.route("collectionRecord/selectCollectionRecordV22", this::collections);
        server.route("collectionRecord/selectCollectionRecordDetailV22", this::collectionDetail);
        server.route("collectionRecord/selectCollectionRecordStore", this::clerkRecords);
        server.route("collectionRecord/selectTerminal", this::terminals);
        server.route("merchant/querySettle", this::settles);
        server.route("merchant/settleDetail", this::settleDetail);
        server.route("zjx/zjxTransOrderDetail", this::insuranceDetail);
        server.route("vas/vasDetail", this::vasDetail);
        server.route("superFanClient/transOrderCouponInfo", this::tradeDiscount);
        server.route("popUp/showPlannedSpeed", this::plannedSpeedUrl);
        server.route("records/plannedSpeed.html", req -> PageApi.html(Store.str(plannedSpeed, "title"), Store.str(plannedSpeed, "text")));
        server.route("records/smallSign", req -> {
            byte[] png = store.smallSign(req.p("orderNo"));
            return png == null ? MerchantServer.fail("无签名") : png;
        });
        server.route("coupon/giving_list", this::givingList);
    }

    private Book book(Store.Merchant m) {
        return books.computeIfAbsent(m.merchantNo(), k -> new Book());
    }

    /** The order and its merchant number, looked up over all books (the detail GETs carry no token). */
    private Map.Entry<String, JsonObject> findOrder(String orderNo) {
        for (Map.Entry<String, Book> e : books.entrySet()) {
            for (JsonObject o : e.getValue().orders) {
                if (!orderNo.isEmpty() && orderNo.equals(Store.str(o, "order_no"))) {
                    return Map.entry(e.getKey(), o);
                }
            }
        }
        return null;
    }

    static long millis(String time) {
        try {
            return new SimpleDateFormat(time.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** "" or a non-number means no bound. */
    private static boolean inRange(String time, String from, String to) {
        long t = millis(time);
        return (!from.matches("\\d+") || t >= Long.parseLong(from)) && (!to.matches("\\d+") || t <= Long.parseLong(to));
    }

    private static int page(String p) {
        try {
            return Math.max(1, Integer.parseInt(p));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static <T> List<T> pageOf(List<T> all, int page) {
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private static boolean any(String value) {
        return value.isEmpty() || "null".equals(value);
    }

    private String smallSign(JsonObject o) {
        return "1".equals(Store.str(o, "smallSign")) && store.smallSign(Store.str(o, "order_no")) == null ? "1" : "0";
    }

    /**
     * Collection records: payMethod (trans type), settlementMethod (T0/T1), settleSatatus, sDate/eDate (millis),
     * sn ("0" all, "1" other terminals), isZJX ("2" all), p. body: days [{trans_date, t0Money, t1Money, listCount}].
     */
    private Object collections(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        Book book = book(m);
        String sn = req.p("sn");
        String zjx = req.p("isZJX");
        Predicate<JsonObject> match = o -> (any(req.p("payMethod")) || req.p("payMethod").equals(Store.str(o, "pay_method")))
                && (any(req.p("settlementMethod")) || req.p("settlementMethod").equals(Store.str(o, "settlement_method")))
                && (any(req.p("settleSatatus")) || req.p("settleSatatus").equals(Store.str(o, "settle_status")))
                && inRange(Store.str(o, "trans_time"), req.p("sDate"), req.p("eDate"))
                && (any(sn) || "0".equals(sn) || ("1".equals(sn) ? !book.terminals.contains(Store.str(o, "device_sn")) : sn.equals(Store.str(o, "device_sn"))))
                && (any(zjx) || "2".equals(zjx) || zjx.equals(o.has("zjx") ? "1" : "0"));
        List<JsonObject> matching = new ArrayList<>();
        Map<String, String[]> dayTotals = new HashMap<>();
        for (JsonObject o : book.orders) {
            if (match.test(o)) {
                matching.add(o);
                String[] totals = dayTotals.computeIfAbsent(Store.str(o, "trans_time").substring(0, 10), k -> new String[]{"0.00", "0.00"});
                int i = "0".equals(Store.str(o, "settlement_method")) ? 0 : 1;
                totals[i] = Store.add(totals[i], Store.str(o, "trans_amount"));
            }
        }
        Map<String, JsonArray> days = new LinkedHashMap<>();
        for (JsonObject o : pageOf(matching, page(req.p("p")))) {
            JsonObject row = new JsonObject();
            row.addProperty("id", book.orders.indexOf(o) + 1);
            for (String key : new String[]{"order_no", "trans_amount", "pay_method", "settlement_method", "settle_status", "isDetail", "remark"}) {
                if (o.has(key)) {
                    row.add(key, o.get(key));
                }
            }
            row.addProperty("trans_time", String.valueOf(millis(Store.str(o, "trans_time"))));
            row.addProperty("settle_status_n", statusName(o));
            row.addProperty("smallSign", smallSign(o));
            row.addProperty("isZJX", o.has("zjx") ? "1" : "0");
            row.addProperty("vasStatus", o.has("vas") ? "1" : "0");
            days.computeIfAbsent(Store.str(o, "trans_time").substring(0, 10), k -> new JsonArray()).add(row);
        }
        JsonArray body = new JsonArray();
        for (Map.Entry<String, JsonArray> day : days.entrySet()) {
            JsonObject d = new JsonObject();
            d.addProperty("trans_date", day.getKey());
            d.addProperty("t0Money", dayTotals.get(day.getKey())[0]);
            d.addProperty("t1Money", dayTotals.get(day.getKey())[1]);
            d.add("listCount", day.getValue());
            body.add(d);
        }
        return MerchantServer.ok("", body);
    }

    /** A collection order paid on the payer's page (HomeApi): the merchant's newest record, a scan payment, unsettled. */
    void addCollection(Store.Merchant m, JsonObject paid) {
        JsonObject o = new JsonObject();
        o.addProperty("order_no", Store.str(paid, "orderId"));
        o.addProperty("trans_type_n", "扫码支付");
        o.addProperty("trans_status_n", "支付成功");
        o.addProperty("trans_time", Store.now());
        o.addProperty("trans_amount", Store.str(paid, "amount"));
        o.addProperty("pay_method", HLF_PAY_METHODS.getOrDefault(Store.str(paid, "payMethod"), ""));
        o.addProperty("settlement_method", "0");
        o.addProperty("settle_status", "0");
        o.addProperty("merchant_fee", "0.00");
        book(m).orders.add(0, o);
    }

    private static String statusName(JsonObject o) {
        int s = Integer.parseInt(Store.str(o, "settle_status"));
        return s < SETTLE_STATUS.length ? SETTLE_STATUS[s] : "";
    }

    /** merchantNo, orderNo: the RecordDetailInfo body of the merchant's order. */
    private Object collectionDetail(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        Book book = book(m);
        JsonObject o = null;
        for (JsonObject r : book.orders) {
            if (Store.str(r, "order_no").equals(req.p("orderNo"))) {
                o = r;
            }
        }
        if (o == null) {
            return MerchantServer.fail("订单不存在");
        }
        JsonObject body = new JsonObject();
        body.addProperty("id", book.orders.indexOf(o) + 1);
        for (String key : new String[]{"order_no", "trans_amount", "pay_method", "settlement_method", "settle_status", "merchant_fee",
                "device_sn", "account_no", "bank_name", "acq_serial_no", "acq_batch_no", "acq_reference_no", "acq_auth_no", "nonce_str",
                "deduction_fee", "verification_fee", "deduction_mer_fee", "order_type", "trans_type_n", "trans_status_n"}) {
            if (o.has(key)) {
                body.add(key, o.get(key));
            }
        }
        acquirerTo(book, body);
        body.addProperty("trans_time", millis(Store.str(o, "trans_time")));
        body.addProperty("merchant_name", Store.str(m.profile, "merchantName"));
        body.addProperty("merchant_no", m.merchantNo());
        body.addProperty("settle_status_n", statusName(o));
        body.addProperty("actual_fee", Store.add(Store.str(o, "merchant_fee"), "-" + num(o, "deduction_fee")));
        body.addProperty("mer_actual_fee", Store.str(o, "merchant_fee"));
        body.addProperty("sign_img", store.smallSign(Store.str(o, "order_no")) == null ? ""
                : server.baseUrl() + "records/smallSign?orderNo=" + Store.str(o, "order_no"));
        JsonObject zjx = o.getAsJsonObject("zjx");
        body.addProperty("isZJX", zjx == null ? "0" : "1");
        body.addProperty("bx_type", Store.str(zjx, "bx_type"));
        body.addProperty("n_prm", Store.str(zjx, "n_prm"));
        body.addProperty("vasFee", Store.str(o.getAsJsonObject("vas"), "vasFee"));
        return MerchantServer.ok("", body);
    }

    private static void acquirerTo(Book book, JsonObject body) {
        for (Map.Entry<String, JsonElement> e : book.acquirer.entrySet()) {
            body.add(e.getKey(), e.getValue());
        }
    }

    private static String num(JsonObject o, String key) {
        String v = Store.str(o, key);
        return v.isEmpty() ? "0" : v;
    }

    /** A clerk's home (ClerkActivity): all the merchant's orders, newest first. */
    private Object clerkRecords(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        JsonArray body = new JsonArray();
        for (JsonObject o : book(m).orders) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"order_no", "trans_time", "trans_amount", "pay_method"}) {
                row.add(key, o.get(key));
            }
            row.addProperty("settle_status_n", statusName(o));
            body.add(row);
        }
        return MerchantServer.ok("", body);
    }

    private Object terminals(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        JsonArray body = new JsonArray();
        book(m).terminals.forEach(body::add);
        return MerchantServer.ok("", body);
    }

    /** settleType (1 T0, 3 T1, 2 withdrawal), startTime/endTime (millis), p: days [{trans_date, money, listCount}]. */
    private Object settles(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        List<JsonObject> matching = new ArrayList<>();
        Map<String, String> dayTotals = new HashMap<>();
        for (JsonObject s : book(m).settles) {
            if ((any(req.p("settleType")) || req.p("settleType").equals(Store.str(s, "settle_type")))
                    && inRange(Store.str(s, "create_time"), req.p("startTime"), req.p("endTime"))) {
                matching.add(s);
                dayTotals.merge(Store.str(s, "create_time").substring(0, 10), Store.str(s, "out_amount"), Store::add);
            }
        }
        Map<String, JsonArray> days = new LinkedHashMap<>();
        for (JsonObject s : pageOf(matching, page(req.p("p")))) {
            JsonObject row = new JsonObject();
            row.add("id", s.get("id"));
            row.add("settle_type", s.get("settle_type"));
            row.add("out_amount", s.get("out_amount"));
            row.add("pay_method", s.get("pay_method"));
            row.addProperty("create_time", millis(Store.str(s, "create_time")));
            days.computeIfAbsent(Store.str(s, "create_time").substring(0, 10), k -> new JsonArray()).add(row);
        }
        JsonArray body = new JsonArray();
        for (Map.Entry<String, JsonArray> day : days.entrySet()) {
            JsonObject d = new JsonObject();
            d.addProperty("trans_date", day.getKey());
            d.addProperty("money", Double.parseDouble(dayTotals.get(day.getKey())));
            d.add("listCount", day.getValue());
            body.add(d);
        }
        return MerchantServer.ok("", body);
    }

    /** settleId: the settlement with the merchant's settlement card. */
    private Object settleDetail(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        for (JsonObject s : book(m).settles) {
            if (Store.str(s, "id").equals(req.p("settleId"))) {
                JsonObject body = s.deepCopy();
                body.addProperty("create_time", millis(Store.str(s, "create_time")));
                body.addProperty("settle_type_n", SETTLE_TYPES.getOrDefault(Store.str(s, "settle_type"), ""));
                body.addProperty("in_acc_no", accountItem(m, "银行卡账号"));
                body.addProperty("bank_name", accountItem(m, "所属银行"));
                return MerchantServer.ok("", body);
            }
        }
        return MerchantServer.fail("结算记录不存在");
    }

    private static String accountItem(Store.Merchant m, String name) {
        for (JsonObject item : m.account) {
            if (name.equals(Store.str(item, "item_name"))) {
                return Store.str(item, "content");
            }
        }
        return "";
    }

    /** GET ?orderNo=: the order's insurance policy. */
    private Object insuranceDetail(MerchantServer.Req req) {
        Map.Entry<String, JsonObject> found = findOrder(req.p("orderNo"));
        if (found == null || !found.getValue().has("zjx")) {
            return MerchantServer.fail("保单不存在");
        }
        JsonObject body = found.getValue().getAsJsonObject("zjx").deepCopy();
        body.addProperty("order_no", req.p("orderNo"));
        return MerchantServer.ok("", body);
    }

    /** GET ?orderNo=: the order's flow-fee service. */
    private Object vasDetail(MerchantServer.Req req) {
        Map.Entry<String, JsonObject> found = findOrder(req.p("orderNo"));
        if (found == null || !found.getValue().has("vas")) {
            return MerchantServer.fail("流量服务不存在");
        }
        return MerchantServer.ok("", found.getValue().getAsJsonObject("vas").deepCopy());
    }

    /** merchantNo, orderNo: the coupon deductions of a finished trade. */
    private Object tradeDiscount(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        Map.Entry<String, JsonObject> found = findOrder(req.p("orderNo"));
        if (found == null || !found.getKey().equals(m.merchantNo())) {
            return MerchantServer.fail("订单不存在");
        }
        JsonObject o = found.getValue();
        JsonObject body = new JsonObject();
        body.addProperty("deductionFee", num(o, "deduction_fee"));
        body.addProperty("verificationFee", num(o, "verification_fee"));
        body.addProperty("deductionMerFee", num(o, "deduction_mer_fee"));
        body.addProperty("settlement_method", Store.str(o, "settlement_method"));
        if (o.has("cloudPayMsg")) {
            body.add("cloudPayMsg", o.get("cloudPayMsg"));
        }
        return MerchantServer.ok("", body);
    }

    private Object plannedSpeedUrl(MerchantServer.Req req) {
        if (HomeApi.owner(req, "merchantNo") == null) {
            return MerchantServer.needLogin();
        }
        JsonObject body = new JsonObject();
        body.addProperty("plannedSpeedUrl", server.baseUrl() + "records/plannedSpeed.html");
        return MerchantServer.ok("", body);
    }

    /** mer_no, page: body {total_page, effective, invalid}; a coupon is invalid once used up or past end_time. */
    private Object givingList(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "mer_no");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        String today = Store.today();
        List<JsonObject> effective = new ArrayList<>();
        List<JsonObject> invalid = new ArrayList<>();
        for (JsonObject c : book(m).coupons) {
            boolean valid = Double.parseDouble(Store.str(c, "balance")) > 0 && Store.str(c, "end_time").compareTo(today) >= 0;
            (valid ? effective : invalid).add(c);
        }
        List<JsonObject> all = new ArrayList<>(effective);
        all.addAll(invalid);
        JsonObject body = new JsonObject();
        body.addProperty("total_page", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        JsonArray ef = new JsonArray();
        JsonArray in = new JsonArray();
        for (JsonObject c : pageOf(all, page(req.p("page")))) {
            (effective.contains(c) ? ef : in).add(c);
        }
        body.add("effective", ef);
        body.add("invalid", in);
        return MerchantServer.ok("", body);
    }
}
