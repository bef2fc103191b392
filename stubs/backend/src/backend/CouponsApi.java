/*
 * Part of the merchant back-end stand-in: coupons and marketing. Coupon packages with their stock, the
 * coupon orders and their pay page (a stand-in that takes no money), used coupons, the enjoyment plan
 * and capital-loss switches, the preferential acquirer choice per merchant and area, the survey-order
 * search params.
 * Seed: section "coupons" of seed.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

class CouponsApi {
    private final MerchantServer server;
    private final SecureRandom random = new SecureRandom();
    /**
     * The live "coupons" section of the seed, which also keeps what changes: packages (Recharge fields plus
     * couponCode and stock), used (UsedCoupons rows by merchant), youxiang (merchants whose enjoyment plan is
     * open), areas ({groupCity, groupCode, types:[{sys_name, sys_value, data:[acquirers]}]}), merchantAreas
     * (group code by merchant), searchParams, orders (by number: orderNo, merNo, activityEntityId, tradeSource,
     * amount, status NEW/PROCESSING/FAILED, or SUCCESS set by a test, result) and choices (by merchant: groupCode, sys_value,
     * acqMerchantNo, "0" = random within the type).
     */
    private final JsonObject data;
    /** A saved type waiting for its acquirer, by merchant. */
    private final Map<String, JsonObject> pendingTypes = new HashMap<>();

    CouponsApi(MerchantServer server) {
        this.server = server;
        data = server.store.area("coupons");
        data.add("orders", new JsonObject());
        data.add("choices", new JsonObject());
    }

    void register() {
        server.route("rechargeReturn/rechargeCouponList", this::couponList);
        server.route("coupon/checkCouponNum", this::checkCouponNum);
        server.route("mer/billNo", this::billNo);
        server.route("mer/encourage", this::payPage);
        server.route("mer/encouragePay", this::pay);
        server.route("mer/queryEncourageOrder", this::queryOrder);
        server.route("rechargeReturn/getUsedCoupons", this::usedCoupons);
        server.route("superFanClient/findCouponUsedDetail", this::usedDetail);
        server.route("mer/queryYouXiangStatus", this::youxiangStatus);
        server.route("mer/cancelYouXiangStatus", this::youxiangSwitch);
        server.route("zjx/everyTimes", this::zjxEveryTimes);
        server.route("zjx/merZjx", this::zjxMerZjx);
        server.route("zjx/alert", this::zjxAlert);
        server.route("zjx/zjxExplanation", this::zjxExplanation);
        server.route("mer/getZxMerArea", this::areaList);
        server.route("mer/getAcqMerchatTypeList.do", this::acqTypes);
        server.route("merchant/saveSelfChooseAcqMerType", this::saveType);
        server.route("merchant/saveSelfChooseAcqMer", this::saveAcq);
        server.route("merchant/clearChooseAcq", this::clearChoice);
        server.route("surveyOrder/selectSearchParams", req -> MerchantServer.ok("", data.getAsJsonObject("searchParams")));
    }

    private JsonObject pack(String id) {
        for (JsonElement p : data.getAsJsonArray("packages")) {
            if (Store.str(p.getAsJsonObject(), "id").equals(id)) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject orders() {
        return data.getAsJsonObject("orders");
    }

    private JsonObject choices() {
        return data.getAsJsonObject("choices");
    }

    /** Packages of the couponCode sent (all without one); coupon_sellout "0" once the stock is gone. */
    private Object couponList(MerchantServer.Req req) {
        if (HomeApi.owner(req, "mer_no") == null) {
            return MerchantServer.needLogin();
        }
        JsonArray body = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("packages")) {
            JsonObject p = e.getAsJsonObject();
            if (req.p("couponCode").isEmpty() || req.p("couponCode").equals(Store.str(p, "couponCode"))) {
                JsonObject row = p.deepCopy();
                row.addProperty("coupon_sellout", p.get("stock").getAsInt() > 0 ? "1" : "0");
                body.add(row);
            }
        }
        return MerchantServer.ok("", body);
    }

    private Object checkCouponNum(MerchantServer.Req req) {
        if (HomeApi.owner(req, "merchantNo") == null) {
            return MerchantServer.needLogin();
        }
        JsonObject p = pack(req.p("activityEntityId"));
        if (p == null) {
            return MerchantServer.fail("该优惠券不存在");
        }
        if (p.get("stock").getAsInt() <= 0) {
            return MerchantServer.fail("该优惠券已售罄");
        }
        JsonObject body = new JsonObject();
        body.addProperty("num", p.get("stock").getAsInt());
        return MerchantServer.ok("", body);
    }

    private Object billNo(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        JsonObject order = new JsonObject();
        String orderNo = "GLJ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", random.nextInt(10000));
        order.addProperty("orderNo", orderNo);
        order.addProperty("merNo", m.merchantNo());
        order.addProperty("status", "NEW");
        orders().add(orderNo, order);
        JsonObject body = new JsonObject();
        body.addProperty("orderNo", orderNo);
        body.addProperty("orderId", orderNo);
        return MerchantServer.ok("", body);
    }

    /** The pay page the app opens in the browser: binds the package and pay channel to the order. */
    private Object payPage(MerchantServer.Req req) {
        JsonObject order = orders().getAsJsonObject(req.p("orderNo"));
        JsonObject p = pack(req.p("activityEntityId"));
        if (order == null || !Store.str(order, "merNo").equals(req.p("merNo")) || p == null) {
            return PageApi.html("订单错误", "订单不存在");
        }
        if (!"NEW".equals(Store.str(order, "status")) && !"PROCESSING".equals(Store.str(order, "status"))) {
            return PageApi.html("订单已处理", "该订单已支付或已关闭");
        }
        order.addProperty("activityEntityId", Store.str(p, "id"));
        order.addProperty("tradeSource", req.p("tradeSource"));
        order.addProperty("amount", Store.str(p, "coupon_amount"));
        order.addProperty("status", "PROCESSING");
        String channel = "weixin".equals(req.p("tradeSource")) ? "微信支付" : "alipay".equals(req.p("tradeSource")) ? "支付宝支付" : "其他支付";
        String link = "encouragePay?orderNo=" + Store.str(order, "orderNo") + "&pay=";
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>鼓励金支付</title></head><body><h3>鼓励金支付</h3><p>"
                + Store.str(p, "coupon_name") + "</p><p>金额：￥" + Store.str(p, "coupon_amount") + "</p><p>" + channel
                + "</p><p><a id=\"pay\" href=\"" + link + "1\">确认支付</a></p><p><a id=\"cancel\" href=\"" + link
                + "0\">取消支付</a></p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The payer's answer on the pay page. The page stands in for an outside payment service and takes no
     * money: pay=1 leaves the order unpaid and credits nothing, pay=0 cancels it.
     */
    private Object pay(MerchantServer.Req req) {
        JsonObject order = orders().getAsJsonObject(req.p("orderNo"));
        if (order == null || !"PROCESSING".equals(Store.str(order, "status"))) {
            return PageApi.html("订单错误", "订单不存在或已处理");
        }
        if (!"1".equals(req.p("pay"))) {
            order.addProperty("status", "FAILED");
            order.addProperty("result", "用户取消支付");
            return PageApi.html("支付结果", "用户取消支付\n请返回App查看");
        }
        return PageApi.html("支付结果", "未支付：此页面不连接支付服务，订单仍待支付\n请返回App查看");
    }

    private Object queryOrder(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        JsonObject order = orders().getAsJsonObject(req.p("orderNo"));
        if (order == null || !Store.str(order, "merNo").equals(m.merchantNo())) {
            return MerchantServer.fail("订单不存在");
        }
        String status = Store.str(order, "status");
        JsonObject body = new JsonObject();
        body.addProperty("orderNo", Store.str(order, "orderNo"));
        body.addProperty("subscribe_status", "NEW".equals(status) ? "PROCESSING" : status);
        body.addProperty("result", "SUCCESS".equals(status) || "FAILED".equals(status) ? Store.str(order, "result") : "订单处理中，请稍后查看");
        return MerchantServer.ok("", body);
    }

    private JsonArray usedOf(Store.Merchant m) {
        JsonArray rows = data.getAsJsonObject("used").getAsJsonArray(m.merchantNo());
        return rows == null ? new JsonArray() : rows;
    }

    private Object usedCoupons(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "mer_no");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        return MerchantServer.ok("", usedOf(m));
    }

    /** The used coupons summed per month, newest first: timerange yyyy-MM, datefornum the amount deducted. */
    private Object usedDetail(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "mer_no");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        TreeMap<String, BigDecimal> months = new TreeMap<>();
        for (JsonElement e : usedOf(m)) {
            JsonObject row = e.getAsJsonObject();
            months.merge(Store.str(row, "createTime").substring(0, 7), new BigDecimal(Store.str(row, "verificationFee")), BigDecimal::add);
        }
        JsonArray body = new JsonArray();
        for (Map.Entry<String, BigDecimal> e : months.descendingMap().entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("timerange", e.getKey());
            row.addProperty("datefornum", e.getValue().setScale(2, RoundingMode.HALF_UP).toPlainString());
            body.add(row);
        }
        return MerchantServer.ok("", body);
    }

    /** The header's succeed flag is the plan's state. */
    private Object youxiangStatus(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        return data.getAsJsonArray("youxiang").contains(new JsonPrimitive(m.merchantNo())) ? MerchantServer.ok("已开通", null) : MerchantServer.fail("未开通");
    }

    private Object youxiangSwitch(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        JsonArray open = data.getAsJsonArray("youxiang");
        JsonPrimitive no = new JsonPrimitive(m.merchantNo());
        if ("true".equals(req.p("isUse"))) {
            if (!open.contains(no)) {
                open.add(no);
            }
            return MerchantServer.ok("优享已开通", null);
        }
        if ("false".equals(req.p("isUse"))) {
            open.remove(no);
            return MerchantServer.ok("优享已取消", null);
        }
        return MerchantServer.fail("参数错误");
    }

    private static boolean flag(Store.Merchant m, String key) {
        return m.zjx.has(key) && m.zjx.get(key).getAsBoolean();
    }

    /** Insurance on every trade: oper 1 turns it (and the per-trade switch) on, 0 off; refused while the merchant has no insurance. */
    private Object zjxEveryTimes(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        if (!flag(m, "status")) {
            return MerchantServer.fail("商户暂未开通资金损失险");
        }
        boolean on = "1".equals(req.p("oper"));
        m.zjx.addProperty("everyTimes", on);
        if (on) {
            m.zjx.addProperty("merJzx", true);
        }
        return MerchantServer.ok(on ? "资金损失险已开启" : "资金损失险已关闭", null);
    }

    /** The per-trade switch: it cannot be turned off while insurance covers every trade. */
    private Object zjxMerZjx(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        if (!flag(m, "status")) {
            return MerchantServer.fail("商户暂未开通资金损失险");
        }
        boolean on = "1".equals(req.p("oper"));
        if (!on && flag(m, "everyTimes")) {
            return MerchantServer.fail("已开启每次交易保障，不能关闭");
        }
        m.zjx.addProperty("merJzx", on);
        return MerchantServer.ok(on ? "已开启" : "已关闭", null);
    }

    /** The agreement alert was shown: it is not asked again. */
    private Object zjxAlert(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        m.zjx.addProperty("alert", false);
        m.zjx.addProperty("alertTime", req.p("time"));
        return MerchantServer.ok("", null);
    }

    private Object zjxExplanation(MerchantServer.Req req) {
        return "1".equals(req.p("exType"))
                ? PageApi.html("资金保险协议", "商户开通资金损失险后，因盗刷等原因造成的资金损失由保险公司按约定赔付。")
                : PageApi.html("保险服务协议", "保险服务由合作保险公司提供，保费按每笔交易收取。");
    }

    private Object areaList(MerchantServer.Req req) {
        if (HomeApi.owner(req, "merchantNo") == null) {
            return MerchantServer.needLogin();
        }
        JsonArray body = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("areas")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("groupCity", Store.str(a, "groupCity"));
            row.addProperty("groupCode", Store.str(a, "groupCode"));
            body.add(row);
        }
        return MerchantServer.ok("", body);
    }

    private JsonObject area(String groupCode) {
        for (JsonElement a : data.getAsJsonArray("areas")) {
            if (Store.str(a.getAsJsonObject(), "groupCode").equals(groupCode)) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The merchant types of the area sent (the merchant's own without groupCode) with their acquirers.
     * The chosen type comes first with is_choose_type and code "0" when random was chosen, else "1";
     * its chosen acquirer comes first with is_choose_acq.
     */
    private Object acqTypes(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        String groupCode = req.p("groupCode").isEmpty() ? Store.str(data.getAsJsonObject("merchantAreas"), m.merchantNo()) : req.p("groupCode");
        JsonObject a = area(groupCode);
        if (a == null) {
            return MerchantServer.fail("该地区暂无优享商户");
        }
        JsonObject choice = choices().getAsJsonObject(m.merchantNo());
        JsonArray body = new JsonArray();
        for (JsonElement e : a.getAsJsonArray("types")) {
            JsonObject type = e.getAsJsonObject().deepCopy();
            boolean chosen = choice != null && Store.str(choice, "sys_value").equals(Store.str(type, "sys_value"));
            type.addProperty("group_city", Store.str(a, "groupCity"));
            type.addProperty("is_choose_type", chosen);
            type.addProperty("code", chosen && "0".equals(Store.str(choice, "acqMerchantNo")) ? "0" : "1");
            JsonArray data = new JsonArray();
            for (JsonElement d : type.getAsJsonArray("data")) {
                JsonObject acq = d.getAsJsonObject();
                boolean picked = chosen && Store.str(acq, "acqMerchantNo").equals(Store.str(choice, "acqMerchantNo"));
                acq.addProperty("is_choose_acq", picked);
                addFirstIf(data, acq, picked);
            }
            type.add("data", data);
            addFirstIf(body, type, chosen);
        }
        return MerchantServer.ok("", body);
    }

    private static void addFirstIf(JsonArray array, JsonObject item, boolean first) {
        array.add(item);
        if (first) {
            for (int i = array.size() - 1; i > 0; i--) {
                array.set(i, array.get(i - 1));
            }
            array.set(0, item);
        }
    }

    /** The area and type of a sys_value (unique over all areas), or null. */
    private JsonObject[] typeOf(String sysValue) {
        for (JsonElement a : data.getAsJsonArray("areas")) {
            for (JsonElement t : a.getAsJsonObject().getAsJsonArray("types")) {
                if (Store.str(t.getAsJsonObject(), "sys_value").equals(sysValue)) {
                    return new JsonObject[]{a.getAsJsonObject(), t.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    /** First step of a choice: the type, kept until its acquirer is saved. */
    private Object saveType(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        JsonObject[] found = typeOf(req.p("sys_value"));
        if (found == null) {
            return MerchantServer.fail("优享类型不存在");
        }
        JsonObject pending = new JsonObject();
        pending.addProperty("groupCode", Store.str(found[0], "groupCode"));
        pending.addProperty("sys_value", req.p("sys_value"));
        pendingTypes.put(m.merchantNo(), pending);
        return MerchantServer.ok("类型已保存", null);
    }

    /** Second step: an acquirer of the saved type, or "0" for random within it; this makes the choice. */
    private Object saveAcq(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        JsonObject pending = pendingTypes.get(m.merchantNo());
        if (pending == null) {
            return MerchantServer.fail("请先选择优享类型");
        }
        String acqNo = req.p("acqMerchantNo");
        boolean known = "0".equals(acqNo);
        for (JsonElement d : typeOf(Store.str(pending, "sys_value"))[1].getAsJsonArray("data")) {
            known |= Store.str(d.getAsJsonObject(), "acqMerchantNo").equals(acqNo);
        }
        if (!known) {
            return MerchantServer.fail("所选商户不属于该类型");
        }
        pendingTypes.remove(m.merchantNo());
        pending.addProperty("acqMerchantNo", acqNo);
        choices().add(m.merchantNo(), pending);
        return MerchantServer.ok("优享选择成功", null);
    }

    private Object clearChoice(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        if (choices().remove(m.merchantNo()) == null) {
            return MerchantServer.fail("您还未选择优享");
        }
        return MerchantServer.ok("已恢复随机优享", null);
    }
}
