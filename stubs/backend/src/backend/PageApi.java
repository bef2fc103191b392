/*
 * Part of the merchant back-end stand-in: the static pages the app opens in web views (agreements,
 * the VIP activity), each a small HTML page from the seed's "pages".
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.Map;

class PageApi {
    private final MerchantServer server;

    PageApi(MerchantServer server) {
        this.server = server;
    }

    void register() {
        for (Map.Entry<String, Store.Page> page : server.store.pages.entrySet()) {
            String path = page.getKey();
            server.route(path, req -> {
                Store.Page p = server.store.pages.get(path);
                return p == null ? MerchantServer.fail("页面不存在") : html(p.title, p.text);
            });
        }
    }

    static byte[] html(String title, String text) {
        String body = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + escape(title) + "</title></head><body><h3>" + escape(title) + "</h3>"
                + "<p>" + escape(text).replace("\n", "</p><p>") + "</p></body></html>";
        return body.getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
