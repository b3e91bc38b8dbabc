package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import tw.com.beltetia.paymentsdk.baseLib.Constants;

/**
 * Stand-in for the payment server, a billing service that is not rebuilt here. It listens on
 * 127.0.0.1 port 80, where the hosts file stubs/server/hosts (given with -Djdk.net.hosts.file) points
 * the hosts of Constants, and answers their http paths: the version check with the version it was
 * started with, the treaty request with the terms for each requested typeId, and the APK with
 * target/PaymentApp.apk, which aapt builds from stubs/server/AndroidManifest.xml. Any other path
 * answers 404. Start it alone (as root, for port 80) with:
 * mvn -q test-compile exec:java -Dexec.mainClass=stub.PaymentServer -Dexec.classpathScope=test -Dexec.arguments=3
 */
public class PaymentServer {
    private static final String APK = "target/PaymentApp.apk";
    private static final Map<String, String> TERMS = new HashMap<>();
    private final Gson gson = new Gson();
    private final HttpServer server;

    static {
        TERMS.put("mbs03", "Membership terms: a member keeps one account and is responsible for its use.");
        TERMS.put("mbs04", "Privacy terms: payment data is used only to complete the member's purchases.");
    }

    public PaymentServer(final int version) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        final Map<String, String> paths = new HashMap<>();
        for (String url : new String[]{Constants.CheckVerAPI.TestSvr, Constants.CheckVerAPI.CPTestSvr, Constants.CheckVerAPI.BetaSvr}) {
            paths.put(new URL(url + Constants.API_NAME.Ver).getPath(), "version");
        }
        paths.put(new URL(Constants.TreatyAPI.BetaSvr).getPath(), "treaty");
        for (String url : new String[]{Constants.download.TestBetaSvr, Constants.download.BetaSvr}) {
            paths.put(new URL(url).getPath(), "apk");
        }
        server.createContext("/", exchange -> {
            String kind = paths.get(exchange.getRequestURI().getPath());
            if ("version".equals(kind)) {
                answer(exchange, "text/plain", String.valueOf(version).getBytes(StandardCharsets.UTF_8));
            } else if ("treaty".equals(kind)) {
                answer(exchange, "application/json; charset=utf-8", treaty(exchange).getBytes(StandardCharsets.UTF_8));
            } else if ("apk".equals(kind)) {
                answer(exchange, "application/vnd.android.package-archive", Files.readAllBytes(Paths.get(APK)));
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
    }

    public static void main(String[] args) throws IOException {
        new PaymentServer(Integer.parseInt(args[0])).start();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The terms of each typeId that the request names, in its order.
     */
    private String treaty(HttpExchange exchange) {
        JsonObject request = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        JsonArray treaties = new JsonArray();
        for (JsonElement typeId : request.getAsJsonArray("typeId")) {
            JsonObject treaty = new JsonObject();
            treaty.add("typeId", typeId);
            treaty.addProperty("content", TERMS.getOrDefault(typeId.getAsString(), ""));
            treaties.add(treaty);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("locale", request.get("locale").getAsString());
        answer.add("treaty", treaties);
        return gson.toJson(answer);
    }

    private static void answer(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
