/*
 * Part of the merchant back-end stand-in: the home tab (ShopFragment2Presenter): happy-send check,
 * HLF pay methods, orders and their query, the payer's HLF page, VIP tips and activity, collection channels,
 * the spill-over service page.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

class HomeApi {
    private final MerchantServer server;
    private final Store store;

    HomeApi(MerchantServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.route("activity/happySendActivity", this::happySend);
        server.route("mer/hlfPayMethod", this::payMethods);
        server.route("mer/getHLFOrderNo", this::newOrder);
        server.route("mer/queryHLFOrder", this::queryOrder);
        server.route("mer/HLF", this::payPage);
        server.route("creditCard/vipCardBindingTips", this::vipTips);
        server.route("gather/gatherUserable", this::channels);
        server.route("popUp/memberEntrance", this::vipActivity);
        server.route("spillOver/index", this::spillOverPage);
    }

    /** The logged-in merchant if its number is the given param (or the param is absent), else null. */
    static Store.Merchant owner(MerchantServer.Req req, String key) {
        Store.Merchant m = req.merchant;
        if (m == null || (req.params.containsKey(key) && !m.merchantNo().equals(req.p(key)))) {
            return null;
        }
        return m;
    }

    /** needActivate "1" until the merchant has activated happy-send; frozenMoney and content describe it. */
    private Object happySend(MerchantServer.Req req) {
        Store.Merchant m = owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        JsonObject body = new JsonObject();
        body.addProperty("needActivate", m.happySendActivated ? "0" : "1");
        body.addProperty("frozenMoney", Store.str(store.happySend, "frozenMoney"));
        body.addProperty("content", Store.str(store.happySend, "content"));
        return MerchantServer.ok("", body);
    }

    private Object payMethods(MerchantServer.Req req) {
        if (owner(req, "merNo") == null) {
            return MerchantServer.needLogin();
        }
        JsonArray body = new JsonArray();
        store.payMethods.forEach(body::add);
        return MerchantServer.ok("", body);
    }

    private boolean knownPayMethod(String payMethod) {
        for (JsonObject method : store.payMethods) {
            if (Store.str(method, "payMethod").equals(payMethod)) {
                return true;
            }
        }
        return false;
    }

    /** merNo, amount, payMethod: a new order waiting for the payer; body.orderId. */
    private Object newOrder(MerchantServer.Req req) {
        Store.Merchant m = owner(req, "merNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        if (!"4".equals(Store.str(m.profile, "merStatus"))) {
            return MerchantServer.fail("商户未开通收款");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(req.p("amount"));
        } catch (NumberFormatException e) {
            return MerchantServer.fail("金额格式不正确");
        }
        if (amount.signum() <= 0) {
            return MerchantServer.fail("金额须大于0");
        }
        if (!knownPayMethod(req.p("payMethod"))) {
            return MerchantServer.fail("不支持的支付方式");
        }
        JsonObject order = store.newHlfOrder(m, amount.setScale(2, RoundingMode.HALF_UP).toPlainString(), req.p("payMethod"));
        JsonObject body = new JsonObject();
        body.addProperty("orderId", order.get("orderId").getAsString());
        return MerchantServer.ok("", body);
    }

    /** merNo, orderId: orderId, status (PROCESSING, SUCCESS or FAILED), amount. */
    private Object queryOrder(MerchantServer.Req req) {
        Store.Merchant m = owner(req, "merNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        JsonObject order = store.hlfOrder(req.p("orderId"));
        if (order == null || !m.merchantNo().equals(Store.str(order, "merNo"))) {
            return MerchantServer.fail("订单不存在");
        }
        JsonObject body = new JsonObject();
        body.addProperty("orderId", Store.str(order, "orderId"));
        body.addProperty("status", Store.str(order, "status"));
        body.addProperty("amount", Store.str(order, "amount"));
        return MerchantServer.ok("", body);
    }

    /**
     * The page the collection QR code points at (mer/HLF?payName&amount&orderId&payMethod): opening it
     * pays the order, which then counts in the merchant's balance and records.
     */
    private Object payPage(MerchantServer.Req req) {
        JsonObject order = store.hlfOrder(req.p("orderId"));
        String text;
        if (order == null) {
            text = "订单不存在";
        } else if (!"PROCESSING".equals(Store.str(order, "status"))) {
            text = "订单已处理";
        } else if (!Store.str(order, "payMethod").equals(req.p("payMethod"))
                || new BigDecimal(Store.str(order, "amount")).compareTo(new BigDecimal(req.p("amount").isEmpty() ? "0" : req.p("amount"))) != 0) {
            order.addProperty("status", "FAILED");
            text = "订单信息不符，支付失败";
        } else {
            order.addProperty("status", "SUCCESS");
            Store.Merchant m = store.byMerchantNo(Store.str(order, "merNo"));
            if (m != null) {
                m.balance = Store.add(m.balance, Store.str(order, "amount"));
                server.records.addCollection(m, order);
            }
            text = req.p("payName") + "支付成功：" + Store.str(order, "amount") + "元";
        }
        return PageApi.html("收款", text);
    }

    /** Tips while the merchant has no credit card bound; empty once one is. */
    private Object vipTips(MerchantServer.Req req) {
        Store.Merchant m = owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        JsonObject body = new JsonObject();
        body.addProperty("tips", m.creditCards.isEmpty() ? store.vipCardTips : "");
        return MerchantServer.ok("", body);
    }

    private Object channels(MerchantServer.Req req) {
        if (owner(req, "merchantNo") == null) {
            return MerchantServer.needLogin();
        }
        JsonArray body = new JsonArray();
        store.channels.forEach(body::add);
        return MerchantServer.ok("", body);
    }

    /** The 满溢金 tile's page (spillOver/index?merchantNo=): the merchant's spill-over service status. */
    private Object spillOverPage(MerchantServer.Req req) {
        Store.Merchant m = store.byMerchantNo(req.p("merchantNo"));
        if (m == null) {
            return PageApi.html("满溢金服务", "商户不存在");
        }
        String status = "1".equals(Store.str(m.profile, "spillOverStatus")) ? "已开通" : "未开通";
        return PageApi.html("满溢金服务", Store.str(m.profile, "merchantName") + "（" + m.merchantNo() + "）满溢金服务" + status);
    }

    /** The VIP activity entry (title, url of its page) for merchants in service. */
    private Object vipActivity(MerchantServer.Req req) {
        Store.Merchant m = owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        JsonObject body = new JsonObject();
        if ("4".equals(Store.str(m.profile, "merStatus"))) {
            body.addProperty("title", Store.str(store.vipActivity, "title"));
            body.addProperty("url", server.baseUrl() + Store.str(store.vipActivity, "path"));
        }
        return MerchantServer.ok("", body);
    }
}
