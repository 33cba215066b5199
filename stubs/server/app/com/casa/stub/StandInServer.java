/*
 * Stand-in for the app's backend and for Google Places, which can't be had here: a small HTTP
 * server (the JDK's com.sun.net.httpserver) answering every call the app makes. Its state lives in
 * memory, seeded from seed.json beside this file. The bearer token names the account: no token is
 * the guest account; any other token is its own account, made on first use from the seed's account
 * of that name, else from the guest's seed. Errors answer 4xx with {"message": ...}. A code it
 * "sends by SMS" is printed and kept in sentCodes.
 */
package app.com.casa.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    private final HttpServer http;
    private final JsonObject seed;
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** The last code sent to each mobile, as an SMS would carry it. */
    public final Map<String, String> sentCodes = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 1000;

    /** A refused call: its status and message. */
    private static class Refused extends RuntimeException {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private StandInServer(int port) throws IOException {
        seed = JsonParser.parseReader(new InputStreamReader(
                StandInServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (String token : seed.getAsJsonObject("accounts").keySet()) {
            account(token);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on this machine's port (0 for any free one). */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        int status = 200;
        JsonObject answer;
        try {
            if (path.startsWith("uploads/") && uploads.containsKey(path)) {
                send(exchange, 200, "image/jpeg", uploads.get(path));
                return;
            }
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String token = authorization == null ? "" : authorization.replaceFirst("^Bearer", "").trim();
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, byte[]> parts = contentType != null && contentType.startsWith("multipart/form-data")
                    ? multipart(body, contentType) : null;
            JsonObject request = parts != null ? fields(parts) : body.length > 0
                    ? JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
            answer = route(path, query(exchange.getRequestURI().getRawQuery()), request, parts,
                    account(token.isEmpty() ? "guest" : token), exchange.getRequestHeaders().getFirst("Host"));
        } catch (Refused refused) {
            status = refused.status;
            answer = message(refused.getMessage());
        } catch (RuntimeException malformed) {
            status = 400;
            answer = message("Pedido inválido: " + malformed.getMessage());
        }
        send(exchange, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject route(String path, Map<String, String> query, JsonObject request, Map<String, byte[]> parts,
                             JsonObject account, String host) {
        JsonObject profile = account.getAsJsonObject("profile");
        switch (path) {
            case "api/ads":
                return with("ads", seed.get("ads").deepCopy());
            case "api/store/gifts":
                return with("gift", store(text(request, "store_id")).get("gifts").deepCopy());
            case "api/store/thanks":
                return with("message", message(store(text(request, "id")).get("thanks").getAsString()));

            case "api/user/rewards":
                return with("total_points", account.get("points").getAsInt());
            case "api/user/rewards/promocode":
                return promoCode(account, text(request, "promocode").trim().toUpperCase(Locale.ROOT));
            case "api/user/rewards/gifts":
                return with("gifts", seed.get("redeemGifts").deepCopy());
            case "api/user/rewards/redeem":
                return redeem(account, text(request, "redeem_gift_id"));

            case "api/user/locations":
                return with("locations", account.get("locations").deepCopy());
            case "api/user/locations/add":
            case "api/user/locations/update":
                return saveLocation(account, request, path.endsWith("add"));
            case "api/user/locations/delete":
                remove(account, "locations", "location_id", text(request, "location_id"), "Endereço não encontrado");
                return message("Endereço excluído");

            case "api/user/alerts/save":
                return saveAlert(account, text(request, "days"));
            case "api/user/alerts":
                return alerts(account);

            case "api/user/orders/send":
                return with("request", placeOrder(account, request).deepCopy());
            case "api/user/orders":
                return orders(account);
            case "api/user/orders/details":
                return with("data", find(account, "orders", "id", text(request, "request_id"), "Pedido não encontrado").deepCopy());

            case "api/user/profile":
                JsonObject data = profile.deepCopy();
                data.remove("password");
                return with("data", data);
            case "api/user/profile/update":
                return updateProfile(profile, request, parts, host);
            case "api/user/mobile/code":
                sendCode(required(request, "mobile", "Informe o celular"));
                return message("Código enviado");
            case "api/user/password/forgot":
                return forgotPassword(required(request, "mobile", "Informe o celular"));
            case "api/user/password/reset":
                return resetPassword(request);

            case "api/user/expenses/month":
                return expensesOfMonth(account, request);
            case "api/user/expenses/categories":
                JsonObject categories = new JsonObject();
                JsonArray names = seed.getAsJsonArray("categories");
                for (int i = 0; i < names.size(); i++) {
                    categories.add("name" + (i + 1), names.get(i));
                }
                return with("category", categories);
            case "api/user/expenses/add":
                return addExpense(account, request);

            case "api/user/notifications":
                return with("data", account.get("notifications").deepCopy());
            case "api/user/notifications/delete":
                remove(account, "notifications", "id", text(request, "id"), "Notificação não encontrada");
                return message("Notificação excluída");

            case "api/user/wishlist":
                return with("data", account.get("wishlist").deepCopy());
            case "api/user/wishlist/add":
                JsonObject item = new JsonObject();
                item.addProperty("id", String.valueOf(nextId++));
                item.addProperty("name", required(request, "name", "Informe o produto"));
                item.addProperty("quantity", required(request, "quantity", "Informe a quantidade"));
                item.addProperty("tag", "0");
                account.getAsJsonArray("wishlist").add(item);
                return message("Item adicionado");
            case "api/user/wishlist/update":
                JsonObject marked = find(account, "wishlist", "id", text(request, "item_id"), "Item não encontrado");
                marked.addProperty("tag", text(marked, "tag").equals("1") ? "0" : "1");
                return message("Item atualizado");
            case "api/user/wishlist/delete":
                for (JsonElement gone : JsonParser.parseString(required(request, "items", "Nenhum item")).getAsJsonArray()) {
                    remove(account, "wishlist", "id", text(gone.getAsJsonObject(), "item_id"), "Item não encontrado");
                }
                return message("Itens excluídos");
            case "api/user/wishlist/reset":
                account.add("wishlist", new JsonArray());
                return message("Lista limpa");

            // No key parameter is read for either Places route, so calls without a key are
            // answered, unlike the Places web service, which denies requests that lack a valid
            // key.
            case "maps/api/place/autocomplete/json":
                return autocomplete(query.getOrDefault("input", ""));
            case "maps/api/place/details/json":
                return placeDetails(query.getOrDefault("placeid", ""));
            default:
                if (path.startsWith("api/products/")) {
                    JsonArray products = store(path.substring("api/products/".length())).get("products").deepCopy().getAsJsonArray();
                    return with("products", products);
                }
                if (path.startsWith("api/user/alerts/delete/")) {
                    remove(account, "alerts", "id", path.substring("api/user/alerts/delete/".length()), "Alerta não encontrado");
                    return message("Alerta excluído");
                }
                throw new Refused(404, "Não encontrado: " + path);
        }
    }

    // accounts and stores

    private JsonObject account(String token) {
        return accounts.computeIfAbsent(token, key -> {
            JsonObject accounts = seed.getAsJsonObject("accounts");
            JsonObject account = (accounts.has(key) ? accounts.get(key) : accounts.get("guest")).deepCopy().getAsJsonObject();
            for (String list : new String[]{"locations", "alerts", "orders", "expenses", "notifications", "wishlist"}) {
                if (!account.has(list)) {
                    account.add(list, new JsonArray());
                }
            }
            for (JsonElement alert : account.getAsJsonArray("alerts")) {
                JsonObject saved = alert.getAsJsonObject();
                saved.addProperty("savedOn", LocalDate.now().minusDays(saved.remove("savedDaysAgo").getAsLong()).toString());
            }
            for (JsonElement expense : account.getAsJsonArray("expenses")) {
                JsonObject saved = expense.getAsJsonObject();
                saved.addProperty("date", LocalDate.now().withDayOfMonth(saved.remove("day").getAsInt()).format(DAY));
                saved.addProperty("icon", "");
            }
            return account;
        });
    }

    /** The store of that id; an empty id is the first store. */
    private JsonObject store(String id) {
        for (JsonElement store : seed.getAsJsonArray("stores")) {
            if (id.isEmpty() || text(store.getAsJsonObject(), "id").equals(id)) {
                return store.getAsJsonObject();
            }
        }
        throw new Refused(404, "Loja não encontrada");
    }

    // rewards

    private JsonObject promoCode(JsonObject account, String code) {
        JsonObject codes = seed.getAsJsonObject("promoCodes");
        if (!codes.has(code)) {
            throw new Refused(404, "Código promocional inválido");
        }
        if (!account.has("usedCodes")) {
            account.add("usedCodes", new JsonArray());
        }
        JsonArray used = account.getAsJsonArray("usedCodes");
        if (used.contains(new JsonPrimitive(code))) {
            throw new Refused(409, "Código promocional já usado");
        }
        used.add(code);
        account.addProperty("points", account.get("points").getAsInt() + codes.get(code).getAsInt());
        return message("Código aplicado");
    }

    private JsonObject redeem(JsonObject account, String giftId) {
        for (JsonElement element : seed.getAsJsonArray("redeemGifts")) {
            JsonObject gift = element.getAsJsonObject();
            if (text(gift, "id").equals(giftId)) {
                int points = account.get("points").getAsInt();
                if (points < gift.get("points").getAsInt()) {
                    throw new Refused(422, "Pontos insuficientes");
                }
                account.addProperty("points", points - gift.get("points").getAsInt());
                return message("Brinde resgatado: " + text(gift, "name"));
            }
        }
        throw new Refused(404, "Brinde não encontrado");
    }

    // addresses, alerts, orders

    private JsonObject saveLocation(JsonObject account, JsonObject request, boolean add) {
        if (text(request, "address").trim().isEmpty() || text(request, "latitude").isEmpty() || text(request, "longitude").isEmpty()) {
            throw new Refused(422, "Informe o endereço e escolha o local na busca");
        }
        JsonObject location = add ? new JsonObject()
                : find(account, "locations", "location_id", text(request, "location_id"), "Endereço não encontrado");
        if (add) {
            location.addProperty("location_id", String.valueOf(nextId++));
            account.getAsJsonArray("locations").add(location);
        }
        for (String field : new String[]{"address", "number", "landmark", "latitude", "longitude"}) {
            location.addProperty(field, text(request, field));
        }
        return message("Endereço salvo");
    }

    private JsonObject saveAlert(JsonObject account, String days) {
        if (!days.matches("\\d+")) {
            throw new Refused(422, "Escolha em quantos dias avisar");
        }
        JsonObject alert = new JsonObject();
        alert.addProperty("id", String.valueOf(nextId++));
        alert.addProperty("days", Integer.parseInt(days));
        alert.addProperty("savedOn", LocalDate.now().toString());
        account.getAsJsonArray("alerts").add(alert);
        return message("Alerta salvo");
    }

    /** Each alert with the days left since it was saved, never below 0. */
    private JsonObject alerts(JsonObject account) {
        JsonArray list = new JsonArray();
        for (JsonElement element : account.getAsJsonArray("alerts")) {
            JsonObject saved = element.getAsJsonObject();
            int days = saved.get("days").getAsInt();
            long left = Math.max(0, days - ChronoUnit.DAYS.between(LocalDate.parse(text(saved, "savedOn")), LocalDate.now()));
            JsonObject alert = new JsonObject();
            alert.addProperty("id", text(saved, "id"));
            alert.addProperty("days", left);
            alert.addProperty("displayText", left == 0 ? "Alerta de " + days + " dias: hora de pedir!"
                    : "Alerta de " + days + " dias: " + (left == 1 ? "falta 1 dia" : "faltam " + left + " dias"));
            list.add(alert);
        }
        return with("alert", list);
    }

    private JsonObject placeOrder(JsonObject account, JsonObject request) {
        JsonArray items = JsonParser.parseString(required(request, "items", "Nenhum item no pedido")).getAsJsonArray();
        if (items.isEmpty()) {
            throw new Refused(422, "Nenhum item no pedido");
        }
        find(account, "locations", "location_id", text(request, "address_id"), "Endereço não encontrado");
        JsonObject order = new JsonObject();
        String id = String.valueOf(nextId++);
        order.addProperty("id", id);
        order.addProperty("booking_id", "CASA" + id);
        order.addProperty("status", text(request, "schedule_date").isEmpty() ? "SEARCHING" : "SCHEDULED");
        order.addProperty("assigned_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        order.addProperty("store_id", text(store(text(request, "store_id")), "id"));
        for (String field : new String[]{"payment_mode", "address_id", "additional_info", "gift_id", "schedule_date", "schedule_time"}) {
            order.addProperty(field, text(request, field));
        }
        JsonArray lines = new JsonArray();
        double total = 0;
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            JsonObject line = new JsonObject();
            for (String field : new String[]{"name", "price", "quantity", "image"}) {
                line.addProperty(field, text(item, field));
            }
            total += Double.parseDouble(text(item, "price")) * Integer.parseInt(text(item, "quantity"));
            lines.add(line);
        }
        order.addProperty("total", String.format(Locale.US, "%.2f", total));
        order.add("order", lines);
        account.getAsJsonArray("orders").add(order);
        return order;
    }

    /** Orders on their way and past ones, newest first. */
    private JsonObject orders(JsonObject account) {
        JsonArray upcoming = new JsonArray();
        JsonArray past = new JsonArray();
        JsonArray orders = account.getAsJsonArray("orders");
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject order = orders.get(i).getAsJsonObject();
            String status = text(order, "status");
            (status.equals("COMPLETED") || status.equals("CANCELLED") ? past : upcoming).add(order.deepCopy());
        }
        JsonObject answer = with("upcoming", upcoming);
        answer.add("past", past);
        return answer;
    }

    // profile and passwords

    private JsonObject updateProfile(JsonObject profile, JsonObject request, Map<String, byte[]> parts, String host) {
        if (request.has("mobile") && !text(request, "mobile").equals(text(profile, "mobile"))) {
            checkCode(text(request, "mobile"), request);
            sentCodes.remove(text(request, "mobile"));
        }
        for (String field : new String[]{"first_name", "last_name", "dob", "email", "mobile", "country_code"}) {
            if (request.has(field)) {
                profile.addProperty(field, text(request, field));
            }
        }
        if (parts != null && parts.containsKey("picture")) {
            String name = "uploads/" + nextId++ + ".jpg";
            uploads.put(name, parts.get("picture"));
            profile.addProperty("picture", "http://" + host + "/" + name);
        }
        return message("Perfil atualizado");
    }

    /** The account whose mobile ends with the digits given. */
    private JsonObject accountOfMobile(String mobile) {
        for (JsonObject account : accounts.values()) {
            if (text(account.getAsJsonObject("profile"), "mobile").endsWith(mobile)) {
                return account;
            }
        }
        throw new Refused(404, "Celular não cadastrado");
    }

    /** Sends a code to that account's mobile; the code goes by SMS alone, never in the answer. */
    private JsonObject forgotPassword(String mobile) {
        JsonObject profile = accountOfMobile(mobile).getAsJsonObject("profile");
        sendCode(text(profile, "mobile"));
        JsonObject user = new JsonObject();
        user.addProperty("id", text(profile, "id"));
        return with("user", user);
    }

    /** Refuses a code other than the last one sent to that mobile. */
    private void checkCode(String mobile, JsonObject request) {
        if (text(request, "otp").isEmpty() || !text(request, "otp").equals(sentCodes.get(mobile))) {
            throw new Refused(422, "Código inválido");
        }
    }

    private JsonObject resetPassword(JsonObject request) {
        JsonObject profile = accountOfMobile(required(request, "mobile", "Informe o celular")).getAsJsonObject("profile");
        String mobile = text(profile, "mobile");
        String password = text(request, "password");
        checkCode(mobile, request);
        if (password.isEmpty()) {
            throw new Refused(422, "Informe a nova senha");
        }
        if (!password.equals(text(request, "password_confirmation"))) {
            throw new Refused(422, "As senhas não conferem");
        }
        profile.addProperty("password", password);
        sentCodes.remove(mobile);
        return message("Senha alterada");
    }

    private void sendCode(String mobile) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        sentCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": your code is " + code);
    }

    // expenses

    private JsonObject expensesOfMonth(JsonObject account, JsonObject request) {
        int year = Integer.parseInt(required(request, "year", "Informe o ano"));
        int month = Integer.parseInt(required(request, "month", "Informe o mês"));
        JsonArray expense = new JsonArray();
        JsonArray reminder = new JsonArray();
        double expenseTotal = 0;
        double reminderTotal = 0;
        for (JsonElement element : account.getAsJsonArray("expenses")) {
            JsonObject saved = element.getAsJsonObject();
            LocalDate date = LocalDate.parse(text(saved, "date"), DAY);
            if (date.getYear() == year && date.getMonthValue() == month) {
                double price = Double.parseDouble(text(saved, "price").replace(',', '.'));
                if (text(saved, "type").equals("REMINDER")) {
                    reminder.add(saved.deepCopy());
                    reminderTotal += price;
                } else {
                    expense.add(saved.deepCopy());
                    expenseTotal += price;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", money(expenseTotal + reminderTotal));
        data.addProperty("expenseTotal", money(expenseTotal));
        data.addProperty("reminderTotal", money(reminderTotal));
        data.add("expense", expense);
        data.add("reminder", reminder);
        return with("data", data);
    }

    private JsonObject addExpense(JsonObject account, JsonObject request) {
        JsonObject expense = new JsonObject();
        for (String field : new String[]{"title", "category", "price", "date", "type"}) {
            expense.addProperty(field, required(request, field, "Preencha todos os campos"));
        }
        try {
            LocalDate.parse(text(expense, "date"), DAY);
            expense.addProperty("price", money(Double.parseDouble(text(expense, "price").replace(',', '.'))));
        } catch (DateTimeParseException | NumberFormatException e) {
            throw new Refused(422, "Data ou valor inválido");
        }
        if (!text(expense, "type").matches("EXPENSE|REMINDER")) {
            throw new Refused(422, "Tipo inválido");
        }
        expense.addProperty("id", String.valueOf(nextId++));
        expense.addProperty("icon", "");
        account.getAsJsonArray("expenses").add(expense);
        return message("Despesa salva");
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value).replace('.', ',');
    }

    // places

    private JsonObject autocomplete(String input) {
        // Only the seed's places are searched. A place is kept when its description, lower-cased
        // and stripped of accents, contains the typed text, and each prediction carries just
        // description and place_id. The Places Autocomplete service, by contrast, searches its own
        // place data and adds fields such as terms and structured_formatting.
        JsonArray predictions = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("places")) {
            JsonObject place = element.getAsJsonObject();
            if (!input.trim().isEmpty() && plain(text(place, "description")).contains(plain(input.trim()))) {
                JsonObject prediction = new JsonObject();
                prediction.add("description", place.get("description"));
                prediction.add("place_id", place.get("place_id"));
                predictions.add(prediction);
            }
        }
        JsonObject answer = with("predictions", predictions);
        answer.addProperty("status", predictions.isEmpty() ? "ZERO_RESULTS" : "OK");
        return answer;
    }

    private JsonObject placeDetails(String placeId) {
        for (JsonElement element : seed.getAsJsonArray("places")) {
            JsonObject place = element.getAsJsonObject();
            if (text(place, "place_id").equals(placeId)) {
                JsonObject location = new JsonObject();
                location.add("lat", place.get("lat"));
                location.add("lng", place.get("lng"));
                // The result holds only geometry.location, whereas the Places Details service also
                // returns the place's name, address and other fields.
                JsonObject answer = with("result", with("geometry", with("location", location)));
                answer.addProperty("status", "OK");
                return answer;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "NOT_FOUND");
        return answer;
    }

    /** Lower case without accents, for matching typed text. */
    private static String plain(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    // JSON and request helpers

    private static JsonObject message(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonObject with(String key, JsonElement value) {
        JsonObject answer = new JsonObject();
        answer.add(key, value);
        return answer;
    }

    private static JsonObject with(String key, Number value) {
        JsonObject answer = new JsonObject();
        answer.addProperty(key, value);
        return answer;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String required(JsonObject request, String key, String refusal) {
        String value = text(request, key).trim();
        if (value.isEmpty()) {
            throw new Refused(422, refusal);
        }
        return value;
    }

    private static JsonObject find(JsonObject account, String list, String key, String id, String refusal) {
        for (JsonElement element : account.getAsJsonArray(list)) {
            if (text(element.getAsJsonObject(), key).equals(id)) {
                return element.getAsJsonObject();
            }
        }
        throw new Refused(404, refusal);
    }

    private static void remove(JsonObject account, String list, String key, String id, String refusal) {
        Iterator<JsonElement> elements = account.getAsJsonArray(list).iterator();
        boolean removed = false;
        while (elements.hasNext()) {
            if (text(elements.next().getAsJsonObject(), key).equals(id)) {
                elements.remove();
                removed = true;
            }
        }
        if (!removed) {
            throw new Refused(404, refusal);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    /** The parts of a multipart/form-data body, by name. */
    private static Map<String, byte[]> multipart(byte[] body, String contentType) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        Map<String, byte[]> parts = new LinkedHashMap<>();
        // ISO-8859-1 keeps every byte as one char, so the file part comes back unchanged.
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(part.substring(0, Math.max(headersEnd, 0)));
            if (headersEnd >= 0 && name.find()) {
                parts.put(name.group(1), part.substring(headersEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    private static JsonObject fields(Map<String, byte[]> parts) {
        JsonObject fields = new JsonObject();
        parts.forEach((name, value) -> {
            if (!name.equals("picture")) {
                fields.addProperty(name, new String(value, StandardCharsets.UTF_8));
            }
        });
        return fields;
    }
}
