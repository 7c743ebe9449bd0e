// Stand-in for the Velvonex SDK server, which is not had here: a small HTTP server on 127.0.0.1,
// started in-process by the start and the tests on the port of the manifest's setting. It keeps
// its data in memory: the app ids it was started with, accounts (guests with generated names and
// passwords, email accounts, third-party accounts by platform and open id, a new temp token at
// each login, hashed passwords compared), and every request it took (roles, orders, events).
// It answers {"code":0,"data":{...}} or {"code":1,"msg":"..."} for what it refuses.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velvonex.sdk.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SdkServer {
    private final HttpServer mServer;
    private final Set<String> mAppIds;
    private final Map<String, JSONObject> mAccounts = new HashMap<>();
    private final Map<String, JSONObject> mOrders = new HashMap<>();
    private final Map<String, List<JSONObject>> mRequests = new HashMap<>();
    private final SecureRandom mRandom = new SecureRandom();
    private int mNextId = 1;

    private SdkServer(int port, String... appIds) throws IOException {
        mAppIds = new HashSet<>(Arrays.asList(appIds));
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public static SdkServer start(int port, String... appIds) throws IOException {
        return new SdkServer(port, appIds);
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The bodies of the requests taken at this path, oldest first (orders carry their state). */
    public synchronized List<JSONObject> requests(String path) {
        return new ArrayList<>(mRequests.getOrDefault(path, new ArrayList<>()));
    }

    /** How many accounts it holds. */
    public synchronized int accountCount() {
        return mAccounts.size();
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer = answer(exchange.getRequestURI().getPath().substring(1), request);
        } catch (JSONException e) {
            answer = refuse("bad request: " + e.getMessage());
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject answer(String path, JSONObject request) throws JSONException {
        if (!mAppIds.contains(request.optString("app_id"))) {
            return refuse("unknown app id " + request.optString("app_id"));
        }
        mRequests.computeIfAbsent(path, k -> new ArrayList<>()).add(request);
        switch (path) {
            case "init":
            case "role":
            case "event":
                return ok(new JSONObject());
            case "guest": {
                String name = "guest" + (100000 + mNextId);
                String password = Long.toString(Math.abs(mRandom.nextLong()) % 2821109907456L, 36);
                JSONObject account = newAccount(1, name, name).put("password", StringUtil.generatePassword(password));
                mAccounts.put("user:" + name, account);
                return ok(new JSONObject(account.toString()).put("password", password));
            }
            case "register": {
                String email = request.optString("email");
                if (email.isEmpty() || request.optString("password").isEmpty()) {
                    return refuse("Email and password are required");
                }
                if (mAccounts.containsKey("user:" + email)) {
                    return refuse("This email is already registered");
                }
                JSONObject account = newAccount(0, email, email).put("email", email).put("password", request.optString("password"));
                mAccounts.put("user:" + email, account);
                return login(account);
            }
            case "login": {
                JSONObject account = mAccounts.get("user:" + request.optString("user_name"));
                if (account == null) {
                    return refuse("Unknown account");
                }
                if (!account.optString("password").equals(request.optString("password"))) {
                    return refuse("Wrong password");
                }
                return login(account);
            }
            case "platform": {
                String key = request.optString("user_from") + ":" + request.optString("openid");
                if (request.optString("user_from").isEmpty() || request.optString("openid").isEmpty()) {
                    return refuse("user_from and openid are required");
                }
                JSONObject account = mAccounts.get(key);
                if (account == null) {
                    account = newAccount(request.optInt("user_type"), request.optString("user_name"), request.optString("nick_name"))
                            .put("openid", request.optString("openid"));
                    mAccounts.put(key, account);
                }
                return login(account.put("access_token", request.optString("access_token")));
            }
            case "order": {
                String orderNo = "VX" + (mNextId++);
                mOrders.put(orderNo, request.put("order_no", orderNo).put("state", "created"));
                return ok(new JSONObject().put("order_no", orderNo));
            }
            case "pay": {
                JSONObject order = mOrders.get(request.optString("order_no"));
                if (order == null || request.optString("purchase_token").isEmpty()) {
                    return refuse("Unknown order or purchase");
                }
                order.put("state", "paid").put("purchase_token", request.optString("purchase_token"));
                return ok(new JSONObject());
            }
            default:
                return refuse("Unknown request " + path);
        }
    }

    private JSONObject newAccount(int userType, String userName, String nickName) throws JSONException {
        return new JSONObject().put("uid", String.valueOf(mNextId++)).put("user_type", userType)
                .put("user_name", userName).put("nick_name", nickName);
    }

    private JSONObject login(JSONObject account) throws JSONException {
        account.put("temp_token", UUID.randomUUID().toString());
        JSONObject data = new JSONObject(account.toString());
        data.remove("password");
        data.remove("access_token");
        return ok(data);
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", "ok").put("data", data);
    }

    private static JSONObject refuse(String message) {
        try {
            return new JSONObject().put("code", 1).put("msg", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
