package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the manga API server: serves rank/list, category/list and category/mangas from the
 * catalog beside it (catalog.json), computing each answer from the request: filter, order, page by
 * start and size. A rank type or category that the catalog doesn't hold, or marks closed, answers
 * code 40013 with a message (a closed one's notice). It listens on 127.0.0.1 at the port of the app's
 * setting api_base_url. Start it alone with:
 * mvn -q test-compile exec:java -Dexec.mainClass=stub.MangaApiServer -Dexec.classpathScope=test
 */
public class MangaApiServer {
    private static final String CATALOG = "stubs/server/stub/catalog.json";
    private static final String SETTINGS = "src/main/res/values/strings.xml";
    private static final String[] SORT_ORDERS = {"hot", "updated", "created"};
    private final Gson gson = new Gson();
    private final JsonObject catalog;
    private final HttpServer server;

    public MangaApiServer(int port) throws IOException {
        catalog = gson.fromJson(Files.readString(Paths.get(CATALOG)), JsonObject.class);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/rank/list", exchange -> answer(exchange, rankList(query(exchange))));
        server.createContext("/category/list", exchange -> answer(exchange, categoryList(query(exchange))));
        server.createContext("/category/mangas", exchange -> answer(exchange, categoryMangas(query(exchange))));
    }

    public static void main(String[] args) throws IOException {
        new MangaApiServer(settingPort()).start();
    }

    /**
     * The port of the app's setting api_base_url.
     */
    public static int settingPort() throws IOException {
        Matcher matcher = Pattern.compile("name=\"api_base_url\">http://[^:]+:(\\d+)/").matcher(Files.readString(Paths.get(SETTINGS)));
        if (!matcher.find()) {
            throw new IOException("api_base_url has no port in " + SETTINGS);
        }
        return Integer.parseInt(matcher.group(1));
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private JsonObject rankList(Map<String, Integer> query) {
        JsonObject tab = null;
        for (JsonElement element : catalog.getAsJsonArray("rankTabs")) {
            JsonObject item = element.getAsJsonObject();
            if (item.get("rankType").getAsInt() == query.get("rankType") && item.get("rankCategoryId").getAsInt() == query.get("rankCategoryId")) {
                tab = item;
            }
        }
        if (tab == null || tab.has("closed")) {
            return error(tab == null ? "No ranking of type " + query.get("rankType") + " in category " + query.get("rankCategoryId") : tab.get("closed").getAsString());
        }
        JsonObject data = new JsonObject();
        data.add("rankItems", catalog.get("rankTabs"));
        data.add("mangas", page(mangas(query.get("rankCategoryId"), tab.get("order").getAsString()), query));
        if (query.get("start") == 0) {
            data.add("topAd", catalog.get("topAds"));
        }
        return ok(data);
    }

    private JsonObject categoryList(Map<String, Integer> query) {
        JsonArray categories = new JsonArray();
        for (JsonElement element : catalog.getAsJsonArray("categories")) {
            if (element.getAsJsonObject().get("type").getAsInt() == query.get("type")) {
                categories.add(element);
            }
        }
        if (categories.isEmpty()) {
            return error("No categories of type " + query.get("type"));
        }
        JsonObject data = new JsonObject();
        data.add("categorys", page(categories, query));
        JsonObject first = categories.get(0).getAsJsonObject();
        Map<String, Integer> firstPage = new HashMap<>(query);
        firstPage.put("start", 0);
        data.add("mangas", first.has("closed") ? new JsonArray() : page(mangas(first.get("categoryId").getAsInt(), SORT_ORDERS[0]), firstPage));
        return ok(data);
    }

    private JsonObject categoryMangas(Map<String, Integer> query) {
        for (JsonElement element : catalog.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject();
            if (category.get("categoryId").getAsInt() == query.get("categoryId")) {
                if (category.has("closed")) {
                    return error(category.get("closed").getAsString());
                }
                JsonObject data = new JsonObject();
                data.add("mangas", page(mangas(query.get("categoryId"), SORT_ORDERS[query.get("sort")]), query));
                return ok(data);
            }
        }
        return error("No category " + query.get("categoryId"));
    }

    /**
     * The mangas of a category (0 for all), highest first by the given field.
     */
    private JsonArray mangas(int categoryId, final String order) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : catalog.getAsJsonArray("mangas")) {
            JsonObject manga = element.getAsJsonObject();
            if (categoryId == 0 || manga.getAsJsonArray("categoryIds").contains(new JsonPrimitive(categoryId))) {
                found.add(manga);
            }
        }
        Comparator<JsonObject> comparator = order.equals("hot") ? Comparator.comparingInt(manga -> manga.get(order).getAsInt()) : Comparator.comparing(manga -> manga.get(order).getAsString());
        found.sort(comparator.reversed());
        JsonArray sorted = new JsonArray();
        found.forEach(sorted::add);
        return sorted;
    }

    private static JsonArray page(JsonArray items, Map<String, Integer> query) {
        JsonArray page = new JsonArray();
        for (int i = query.get("start"); i < items.size() && i < query.get("start") + query.get("size"); i++) {
            page.add(items.get(i));
        }
        return page;
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", "");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject error(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 40013);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static Map<String, Integer> query(HttpExchange exchange) {
        Map<String, Integer> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], Integer.parseInt(parts[1]));
        }
        return query;
    }

    private void answer(HttpExchange exchange, JsonObject answer) throws IOException {
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
