/*
 * Part of the merchant back-end stand-in: QR, POS and web. Orders for the C-scan-B code shown on the
 * merchant's POS terminal (by its gather code), the POS failure codes explained, feedback types and
 * feedback kept with their photos (base64), and the files the web pages offer for download. Seed section "web".
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

class WebApi {
    private static final List<String> TRADE_SOURCES = Arrays.asList("2", "3", "5");

    private final MerchantServer server;
    private final Store store;
    /** The seed section, kept live: "orders", "posFailures" and "feedbacks" are added to it as they come. */
    private final JsonObject web;
    private int nextOrder = 1;

    WebApi(MerchantServer server) {
        this.server = server;
        this.store = server.store;
        this.web = store.area("web");
        web.add("orders", new JsonArray());
        web.add("posFailures", new JsonArray());
        web.add("feedbacks", new JsonArray());
    }

    void register() {
        server.route("mer/shopOrderShow", this::shopOrder);
        server.route("mer/resCode", this::resCode);
        server.route("userUpdateController/queryFeedbackProblemType", this::feedbackTypes);
        server.route("userUpdateController/addUserFeedback", this::addFeedback);
        for (Map.Entry<String, JsonElement> file : web.getAsJsonObject("downloads").entrySet()) {
            byte[] data = file.getValue().getAsString().getBytes(StandardCharsets.UTF_8);
            server.route(file.getKey(), req -> data);
        }
    }

    /**
     * merchantNo, amount (yuan), and for a code shown on a terminal tradeSource (2 alipay, 3 wechat,
     * 5 unionpay) and the gatherCode of one of the merchant's terminals: a new order, which closes the one
     * that terminal had open. Without both it is a card order (swipe again after a trade).
     */
    private Object shopOrder(MerchantServer.Req req) {
        Store.Merchant m = HomeApi.owner(req, "merchantNo");
        if (m == null) {
            return MerchantServer.needLogin();
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(req.p("amount")).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return MerchantServer.fail("金额格式不正确");
        }
        if (amount.signum() <= 0) {
            return MerchantServer.fail("金额须大于0");
        }
        JsonObject terminal = new JsonObject();
        if (!req.p("tradeSource").isEmpty() || !req.p("gatherCode").isEmpty()) {
            if (!TRADE_SOURCES.contains(req.p("tradeSource"))) {
                return MerchantServer.fail("不支持的交易方式");
            }
            terminal = null;
            for (JsonElement t : web.getAsJsonArray("terminals")) {
                JsonObject o = t.getAsJsonObject();
                if (Store.str(o, "gatherCode").equals(req.p("gatherCode")) && Store.str(o, "merchantNo").equals(m.merchantNo())) {
                    terminal = o;
                }
            }
            if (terminal == null) {
                return MerchantServer.fail("收款码不存在");
            }
            for (JsonElement o : web.getAsJsonArray("orders")) {
                JsonObject old = o.getAsJsonObject();
                if (Store.str(old, "gatherCode").equals(req.p("gatherCode")) && "PROCESSING".equals(Store.str(old, "status"))) {
                    old.addProperty("status", "CLOSED");
                }
            }
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "SO" + Store.now().replaceAll("\\D", "") + String.format("%04d", nextOrder++));
        order.addProperty("gatherCode", req.p("gatherCode"));
        order.addProperty("merchantNo", m.merchantNo());
        order.addProperty("amount", amount.toPlainString());
        order.addProperty("tradeSource", req.p("tradeSource"));
        order.addProperty("status", "PROCESSING");
        order.addProperty("createTime", Store.now());
        web.getAsJsonArray("orders").add(order);

        JsonObject body = new JsonObject();
        body.addProperty("amount", amount.toPlainString());
        body.addProperty("accountName", Store.str(m.profile, "user_name"));
        body.addProperty("merchantNo", m.merchantNo());
        body.addProperty("merchantName", Store.str(m.profile, "merchantName"));
        body.addProperty("orderId", Store.str(order, "orderId"));
        body.addProperty("mobile", m.phone);
        body.addProperty("merchantId", Store.str(terminal, "merchantId"));
        body.addProperty("terminalId", Store.str(terminal, "terminalId"));
        return MerchantServer.ok("", body);
    }

    /** code, name: a failure the POS reported; body is what to tell the merchant, null for an unknown code. */
    private Object resCode(MerchantServer.Req req) {
        if (req.p("code").isEmpty()) {
            return MerchantServer.fail("缺少错误码");
        }
        JsonObject failure = new JsonObject();
        failure.addProperty("code", req.p("code"));
        failure.addProperty("name", req.p("name"));
        failure.addProperty("merchantNo", req.merchant == null ? "" : req.merchant.merchantNo());
        failure.addProperty("time", Store.now());
        web.getAsJsonArray("posFailures").add(failure);
        JsonElement hint = web.getAsJsonObject("resCodes").get(req.p("code"));
        return MerchantServer.ok("", hint == null ? JsonNull.INSTANCE : hint);
    }

    private Object feedbackTypes(MerchantServer.Req req) {
        return MerchantServer.ok("", web.getAsJsonArray("feedbackTypes").deepCopy());
    }

    /** userId, problemType, content and an optional photo "feedback": kept for the merchant. */
    private Object addFeedback(MerchantServer.Req req) {
        Store.Merchant m = req.merchant;
        if (m == null || !Store.str(m.profile, "user_id").equals(req.p("userId"))) {
            return MerchantServer.needLogin();
        }
        String typeName = null;
        for (JsonElement t : web.getAsJsonArray("feedbackTypes")) {
            if (Store.str(t.getAsJsonObject(), "problem_type").equals(req.p("problemType"))) {
                typeName = Store.str(t.getAsJsonObject(), "type_name");
            }
        }
        if (typeName == null) {
            return MerchantServer.fail("请选择反馈问题类型");
        }
        String content = req.p("content").trim();
        if (content.isEmpty()) {
            return MerchantServer.fail("请输入反馈内容");
        }
        if (content.length() > 500) {
            return MerchantServer.fail("反馈内容不能超过500字");
        }
        byte[] photo = req.files.get("feedback");
        JsonObject feedback = new JsonObject();
        feedback.addProperty("userId", req.p("userId"));
        feedback.addProperty("merchantNo", m.merchantNo());
        feedback.addProperty("problemType", req.p("problemType"));
        feedback.addProperty("typeName", typeName);
        feedback.addProperty("content", content);
        feedback.addProperty("photo", photo == null ? "" : Base64.getEncoder().encodeToString(photo));
        feedback.addProperty("createTime", Store.now());
        web.getAsJsonArray("feedbacks").add(feedback);
        return MerchantServer.ok("提交成功", null);
    }
}
