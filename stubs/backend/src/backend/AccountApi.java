/*
 * Part of the merchant back-end stand-in: public data, login and the other account endpoints.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class AccountApi {
    private final MerchantServer server;

    AccountApi(MerchantServer server) {
        this.server = server;
    }

    void register() {
        server.route("pub/merPubData.do", this::pubData);
        server.route("mer/user/merLoginMbsCheckCode", this::login);
        server.route("customServiceOnline/openEntrance", this::customerService);
    }

    private Object pubData(MerchantServer.Req req) {
        String key = server.crypto.publicKey();
        JsonObject hostMap = new JsonObject();
        hostMap.addProperty("http://ads.example/", server.baseUrl());
        JsonObject o = MerchantServer.ok("", null);
        o.addProperty("downFlag", 0);
        o.addProperty("downloadUrl", server.baseUrl() + "app/download.apk");
        o.addProperty("verDesc", "");
        o.addProperty("loginPubkey", key);
        o.addProperty("lowestVersion", server.store.version);
        o.addProperty("version", server.store.version);
        o.addProperty("hostMap", Crypto.aesEcb(hostMap.toString(), key.substring(0, 16)));
        o.addProperty("hostCert", Crypto.aesEcb(new JsonArray().toString(), key.substring(0, 16)));
        o.addProperty("protocolVer", server.store.protocolVer);
        return o;
    }

    private Object login(MerchantServer.Req req) {
        String phone = Crypto.fromAscii(server.crypto.decrypt(req.p("mobile")));
        String password = server.crypto.decrypt(req.p("password"));
        Store.Merchant m = phone == null ? null : server.store.byPhone(phone);
        if (m == null || password == null || !password.equals(m.password)) {
            JsonObject o = MerchantServer.fail("手机号或密码错误");
            o.getAsJsonObject("body").addProperty("needPicCode", false);
            return o;
        }
        return MerchantServer.ok(server.store.newToken(m), m.profile);
    }

    private Object customerService(MerchantServer.Req req) {
        boolean known = req.merchant != null && req.merchant.profile.get("entity_id").getAsString().equals(req.p("merchantNo"));
        return known ? MerchantServer.ok(server.store.customerService, null) : MerchantServer.fail("暂未开通在线客服");
    }
}
