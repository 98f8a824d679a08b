package payserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import okio.ByteString;

/**
 * Stand-in for the game's pay server (a game's server, not rebuilt here): an HTTP server on
 * loopback that answers WXPay's POST /gameuser/purchaseproductbywx. For the product that the
 * request's data names it makes a WeChat order (a fresh prepay id and nonce, the time, signed
 * with the merchant's key) and answers {"status":0,"data":"{\"payMentData\":{...}}"}; a request
 * without the user's open id or token, or whose data names no product, gets a non-zero status.
 */
public class PayServer {
    public static final String PATH = "/gameuser/purchaseproductbywx";

    private final HttpServer server;
    private final String wxAppId;
    private final String partnerId;
    private final String key;
    /** The headers, the form's data and the order of the last request. */
    public volatile Headers lastHeaders;
    public volatile String lastData;
    public volatile JsonObject lastOrder;

    public PayServer(String wxAppId, String partnerId, String key) throws IOException {
        this.wxAppId = wxAppId;
        this.partnerId = partnerId;
        this.key = key;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, this::purchase);
        server.start();
    }

    /** The base address that WXPay's setting takes. */
    public String address() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void purchase(HttpExchange exchange) throws IOException {
        Headers headers = exchange.getRequestHeaders();
        String data = "";
        for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            if (field.startsWith("data=")) {
                data = URLDecoder.decode(field.substring(5), StandardCharsets.UTF_8);
            }
        }
        lastHeaders = headers;
        lastData = data;
        String product = "";
        try {
            JsonElement productID = JsonParser.parseString(data).getAsJsonObject().get("productID");
            product = productID == null ? "" : productID.getAsString();
        } catch (RuntimeException e) {
            // Not JSON: no product.
        }
        JsonObject answer = new JsonObject();
        if (isEmpty(headers.getFirst("gameOpenid")) || isEmpty(headers.getFirst("gameToken"))) {
            answer.addProperty("status", 401);
            answer.addProperty("msg", "user not logged in");
        } else if (product.isEmpty()) {
            answer.addProperty("status", 400);
            answer.addProperty("msg", "no product");
        } else {
            JsonObject order = new JsonObject();
            order.addProperty("appid", wxAppId);
            order.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            order.addProperty("package", "Sign=WXPay");
            order.addProperty("partnerid", partnerId);
            order.addProperty("prepayid", "wx" + product + "-" + UUID.randomUUID().toString().replace("-", ""));
            order.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // WeChat's sign: the fields in key order, then the merchant's key, MD5 upper-case.
            StringBuilder signed = new StringBuilder();
            for (String field : order.keySet()) {
                signed.append(field).append('=').append(order.get(field).getAsString()).append('&');
            }
            order.addProperty("sign", ByteString.encodeUtf8(signed.append("key=").append(key).toString()).md5().hex().toUpperCase());
            lastOrder = order;
            JsonObject payment = new JsonObject();
            payment.addProperty("productID", product);
            payment.add("payMentData", order);
            answer.addProperty("status", 0);
            answer.addProperty("data", payment.toString());
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
