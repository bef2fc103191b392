/*
 * Part of the merchant back-end stand-in: its in-memory store, filled from seed.json.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Store {

    public static class Merchant {
        public String phone;
        public String password;
        public String payPassword;
        /** The login body (LoginModel.BodyEntity fields) the server answers for this merchant. */
        public JsonObject profile;
        public transient String token;
    }

    public int protocolVer;
    public String version;
    public String customerService;
    public List<Merchant> merchants = new ArrayList<>();

    public static Store seeded() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, Store.class);
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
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
            if (token.equals(m.token)) {
                return m;
            }
        }
        return null;
    }

    public synchronized String newToken(Merchant m) {
        m.token = UUID.randomUUID().toString().replace("-", "");
        return m.token;
    }
}
