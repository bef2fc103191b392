/*
 * Part of the merchant back-end stand-in: the "My" tab (MyFragment, ProfitUtil, SignDialogUtil) and the
 * screens its rows open: balance, bonus and sign-in, capital-loss status, card warning, address limits,
 * settlement account, profit wallet, user centre, notices and announcements, terminal types, survey
 * orders, own services, onboarding status, settlement card, stores and their clerks.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class MyApi {
    private static final int PAGE_SIZE = 10;

    private final MerchantServer server;
    private final Store store;

    MyApi(MerchantServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.route("collectionRecord/selectAccountBalance", this::balance);
        server.route("coupon/bonusCount", this::bonusCount);
        server.route("coupon/sign", this::sign);
        server.route("zjx/status", this::zjxStatus);
        server.route("creditCard/getWarnCreditCard", this::warnCreditCard);
        server.route("merchant/getAddressLimit", this::addressLimit);
        server.route("mer/getAddressLimit", this::addressLimit);
        server.route("merchant/merAccInfo", this::accountInfo);
        server.route("cloudPay/cloudPayProfitNew", this::profit);
        server.route("cloudPay/cloudPayProfitDetailNew", this::profitDetail);
        server.route("user/userCenter", this::userCenter);
        server.route("merchant/getMerchantNotice", this::notices);
        server.route("merchant/loginPopUp", this::announcements);
        server.route("terminalApply/queryTerminalType", this::terminalTypes);
        server.route("surveyOrder/querySurveyOrder", this::surveyOrders);
        server.route("merchant/getProduct", this::products);
        server.route("merchant/getMerStatus", this::merStatus);
        server.route("card/showSettlementAccount", this::settlementAccount);
        server.route("store/getStorAllInfo", this::stores);
    }

    /** userId = merchant number: body.balance. */
    private Object balance(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "userId");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        JsonObject body = new JsonObject();
        body.addProperty("balance", m.balance);
        return MerchantServer.ok("", body);
    }

    private Object bonusCount(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "mer_no");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        JsonObject body = new JsonObject();
        body.addProperty("money", m.bonus);
        return MerchantServer.ok("", body);
    }

    /** Once a day: adds the sign reward to the bonus; body.remaining = sign-ins left today. */
    private Object sign(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "mer_no");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        if (Store.today().equals(m.signedDay)) {
            return MerchantServer.fail("今日已签到");
        }
        m.signedDay = Store.today();
        m.bonus = BigDecimal.valueOf(m.bonus).add(BigDecimal.valueOf(store.signReward)).setScale(2, RoundingMode.HALF_UP).doubleValue();
        JsonObject body = new JsonObject();
        body.addProperty("remaining", 0);
        body.addProperty("money", store.signReward);
        return MerchantServer.ok("签到成功，获得" + store.signReward + "元", body);
    }

    private Object zjxStatus(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        JsonObject body = new JsonObject();
        for (String key : new String[]{"alert", "everyTimes", "merJzx", "status"}) {
            body.addProperty(key, m.zjx.has(key) && m.zjx.get(key).getAsBoolean());
        }
        return MerchantServer.ok("", body);
    }

    /** body = true when a card with its warning on is due within its warn_day days. */
    private Object warnCreditCard(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        boolean warn = false;
        Calendar today = Calendar.getInstance();
        int todayDay = today.get(Calendar.DAY_OF_MONTH);
        int monthLength = today.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (JsonObject card : m.creditCards) {
            String day = Store.str(card, "repayment_date").replaceAll("\\D", "");
            String warnDay = Store.str(card, "warn_day").replaceAll("\\D", "");
            if (!"1".equals(Store.str(card, "warn_switch")) || day.isEmpty() || warnDay.isEmpty()) {
                continue;
            }
            int dueDay = Math.min(Integer.parseInt(day), monthLength);
            int days = dueDay >= todayDay ? dueDay - todayDay : monthLength - todayDay + Integer.parseInt(day);
            warn |= days <= Integer.parseInt(warnDay);
        }
        return MerchantServer.ok("", new JsonPrimitive(warn));
    }

    private Object addressLimit(MerchantServer.Req req) {
        if (req.merchant == null) {
            return MerchantServer.needLogin();
        }
        return MerchantServer.ok("", store.addressLimit.deepCopy());
    }

    /** body.itemPrayer: the merchant's settlement account items. */
    private Object accountInfo(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        JsonArray items = new JsonArray();
        m.account.forEach(items::add);
        JsonObject body = new JsonObject();
        body.add("itemPrayer", items);
        return MerchantServer.ok("", body);
    }

    private static String profitBalance(Store.Merchant m) {
        String balance = "0.00";
        for (JsonObject p : m.profits) {
            String amount = Store.str(p, "amount");
            balance = Store.add(balance, "OUT".equals(Store.str(p, "operType")) ? "-" + amount : amount);
        }
        return balance;
    }

    /** Profit wallet: body.MerchantProfit (all entries, newest first) and body.balance (in minus out). */
    private Object profit(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        JsonArray list = new JsonArray();
        m.profits.forEach(list::add);
        JsonObject body = new JsonObject();
        body.add("MerchantProfit", list);
        body.addProperty("balance", profitBalance(m));
        return MerchantServer.ok("", body);
    }

    /** operType (IN/OUT), pageNum: body.MerchantProfit page and body.nextPage (0 on the last page). */
    private Object profitDetail(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject p : m.profits) {
            if (req.p("operType").isEmpty() || req.p("operType").equals(Store.str(p, "operType"))) {
                matching.add(p);
            }
        }
        int page = pageNumber(req.p("pageNum"));
        JsonObject body = new JsonObject();
        body.add("MerchantProfit", page(matching, page, PAGE_SIZE));
        body.addProperty("nextPage", page * PAGE_SIZE < matching.size() ? page + 1 : 0);
        return MerchantServer.ok("", body);
    }

    private Object userCenter(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        JsonObject body = new JsonObject();
        body.addProperty("riskControl", Store.str(m.profile, "riskControl"));
        body.addProperty("answerControl", Store.str(m.profile, "answerControl"));
        return MerchantServer.ok("", body);
    }

    /** merchantNo, p: a page of the merchant's notices; totalElements counts them all. */
    private Object notices(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        return MerchantServer.ok("", pagedBody(withLinks(m.messages), pageNumber(req.p("p"))));
    }

    /** Public announcements for the announcement dialog, paged like the notices. */
    private Object announcements(MerchantServer.Req req) {
        if (req.merchant == null) {
            return MerchantServer.needLogin();
        }
        return MerchantServer.ok("", pagedBody(withLinks(store.announcements), pageNumber(req.p("p"))));
    }

    /** Copies of the items with a "link" that is a page path of this server made absolute. */
    private List<JsonObject> withLinks(List<JsonObject> items) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject item : items) {
            JsonObject copy = item.deepCopy();
            String link = Store.str(item, "link");
            if (!link.isEmpty() && !link.startsWith("http")) {
                copy.addProperty("link", server.baseUrl() + link);
            }
            out.add(copy);
        }
        return out;
    }

    private static JsonObject pagedBody(List<JsonObject> all, int page) {
        JsonObject body = new JsonObject();
        body.add("content", page(all, page, PAGE_SIZE));
        body.addProperty("totalElements", all.size());
        body.addProperty("lastPage", page * PAGE_SIZE >= all.size());
        return body;
    }

    private Object terminalTypes(MerchantServer.Req req) {
        if (HomeApi.owner(req, "merchantNo") == null) {
            return MerchantServer.needLogin();
        }
        JsonArray body = new JsonArray();
        store.terminalTypes.forEach(body::add);
        return MerchantServer.ok("", body);
    }

    /**
     * The merchant's survey orders filtered by the params DallotListActivity sends (numbers by
     * substring, statuses by code, times by yyyy-MM-dd range), paged by pageNo/pageSize: body.content.
     */
    private Object surveyOrders(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject o : m.surveyOrders) {
            if (contains(o, "order_no", req.p("order_no")) && contains(o, "acq_reference_no", req.p("acq_reference_no"))
                    && contains(o, "trans_account_no", req.p("trans_account_no"))
                    && code(o, "reply_status_code", req.p("reply_status")) && code(o, "deal_status_code", req.p("deal_status"))
                    && code(o, "pay_method_code", req.p("pay_method")) && code(o, "trans_status_code", req.p("trans_status"))
                    && within(o, "create_time", req.p("create_time_start"), req.p("create_time_end"))
                    && within(o, "reply_end_time", req.p("reply_end_time_start"), req.p("reply_end_time_end"))) {
                matching.add(o);
            }
        }
        int size = req.p("pageSize").isEmpty() ? PAGE_SIZE : pageNumber(req.p("pageSize"));
        JsonObject body = new JsonObject();
        body.add("content", page(matching, pageNumber(req.p("pageNo")), size));
        body.addProperty("totalElements", matching.size());
        return MerchantServer.ok("", body);
    }

    private static boolean contains(JsonObject o, String key, String wanted) {
        return wanted.isEmpty() || Store.str(o, key).contains(wanted);
    }

    private static boolean code(JsonObject o, String key, String wanted) {
        return wanted.isEmpty() || Store.str(o, key).equals(wanted);
    }

    private static boolean within(JsonObject o, String key, String start, String end) {
        String day = Store.str(o, key);
        day = day.length() >= 10 ? day.substring(0, 10) : day;
        return (start.isEmpty() || day.compareTo(start.length() >= 10 ? start.substring(0, 10) : start) >= 0)
                && (end.isEmpty() || day.compareTo(end.length() >= 10 ? end.substring(0, 10) : end) <= 0);
    }

    /** The merchant's own collection services, paged by p: body.res {content, firstPage, lastPage}. */
    private Object products(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        int page = pageNumber(req.p("p"));
        JsonObject res = new JsonObject();
        res.add("content", page(withLinks(m.products), page, PAGE_SIZE));
        res.addProperty("firstPage", page == 1);
        res.addProperty("lastPage", page * PAGE_SIZE >= m.products.size());
        JsonObject body = new JsonObject();
        body.add("res", res);
        return MerchantServer.ok("", body);
    }

    /** The merchant's onboarding status (MerStatusModel body) from its profile. */
    private Object merStatus(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", Store.str(m.profile, "merStatus"));
        for (String key : new String[]{"modifyMerchantTypeStatus", "merchantType", "agentNo", "bpId", "lawyer", "idCardNo", "vipYxShow"}) {
            body.addProperty(key, Store.str(m.profile, key));
        }
        return MerchantServer.ok("", body);
    }

    /** The settlement card (ChangeCardActivity): name, number and bank of the account items 2, 3 and 4. */
    private Object settlementAccount(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        JsonObject body = new JsonObject();
        for (JsonObject item : m.account) {
            String key = "2".equals(Store.str(item, "mri_id")) ? "accountName"
                    : "3".equals(Store.str(item, "mri_id")) ? "accountNumber"
                    : "4".equals(Store.str(item, "mri_id")) ? "bankName" : null;
            if (key != null) {
                body.addProperty(key, Store.str(item, "content"));
            }
        }
        if (body.size() == 0) {
            return MerchantServer.fail("暂无结算卡信息");
        }
        return MerchantServer.ok("", body);
    }

    /** 店员管理: body.allStoresList, the merchant's stores with their clerks as contacts (names and phones joined by 、). */
    private Object stores(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        JsonArray list = new JsonArray();
        for (JsonObject s : m.stores) {
            List<String> names = new ArrayList<>();
            List<String> phones = new ArrayList<>();
            for (Store.Merchant clerk : store.merchants) {
                if (clerk.merchantNo().equals(m.merchantNo()) && "2".equals(Store.str(clerk.profile, "manage"))
                        && Store.str(clerk.profile, "storeNo").equals(Store.str(s, "storeNo"))) {
                    names.add(Store.str(clerk.profile, "user_name"));
                    phones.add(clerk.phone);
                }
            }
            JsonObject row = s.deepCopy();
            row.addProperty("storeContactName", String.join("、", names));
            row.addProperty("storeMobilephone", String.join("、", phones));
            list.add(row);
        }
        JsonObject body = new JsonObject();
        body.add("allStoresList", list);
        return MerchantServer.ok("", body);
    }

    private static int pageNumber(String p) {
        try {
            return Math.max(1, Integer.parseInt(p.trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static JsonArray page(List<JsonObject> all, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            out.add(all.get(i));
        }
        return out;
    }
}
