/*
 * Each call to answer loads the catalogue on its first use and then parses a bare or
 * mutation-prefixed selection set. Every top-level field goes to query or mutate and is trimmed by
 * project to the selected subfields. Any RuntimeException raised on the way becomes one GraphQL
 * error instead of data. Checkouts keep only raw lines, codes, cards and a shipping handle, and
 * view recomputes all money from the catalogue on each read. One instance per shop domain is
 * shared, and its synchronized methods serialize access to that in-memory state.
 */
package com.shopify.storefront;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for a shop's Storefront API server (API 2022-04), in process: it answers the GraphQL
 * documents that the buy3 stand-in sends with {"data": ...} holding exactly the selected fields, or
 * {"errors": [...]}. Its catalogue (variants and prices, discount codes, gift cards, shipping rates,
 * tax rate, countries, customers) is read once over HTTP from http://SHOP_DOMAIN/storefront, where
 * the backend stand-in serves the "storefront" part of its store.json. Checkouts, customer access
 * tokens and customer addresses are kept in memory for the life of the process. A payment is
 * declined (not paid) unless a test's own call sets setPaymentsSucceed(true).
 */
public final class LocalStorefront {

    private static final Map<String, LocalStorefront> SHOPS = new HashMap<>();

    public static synchronized LocalStorefront at(String shopDomain) {
        return SHOPS.computeIfAbsent(shopDomain, LocalStorefront::new);
    }

    private final String domain;
    private JsonObject catalog;
    private final Map<String, JsonObject> checkouts = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, List<JsonObject>> addressBooks = new HashMap<>();
    private boolean paymentsSucceed;
    private int nextId = 1;

    private LocalStorefront(String domain) {
        this.domain = domain;
    }

    /** Whether the payment processor accepts payments; off unless a test turns it on. */
    public synchronized void setPaymentsSucceed(boolean paymentsSucceed) {
        this.paymentsSucceed = paymentsSucceed;
    }

    /** Answers one document, as the server answers a POST to /api/2022-04/graphql. */
    public synchronized JsonObject answer(String accessToken, String document) throws IOException {
        // The access token argument is never read, whereas the real Storefront API rejects a
        // request whose storefront access token is missing or invalid.
        if (catalog == null) catalog = load();
        JsonObject answer = new JsonObject();
        try {
            // Unlike a real GraphQL server, this parser takes no variables, operation names,
            // aliases, directives or named fragment spreads. A document beginning "query" or
            // "mutation Name" fails to parse, and each result is keyed by the field's own name.
            Parser parser = new Parser(document);
            boolean mutation = parser.s.startsWith("mutation");
            if (mutation) parser.i = "mutation".length();
            JsonObject data = new JsonObject();
            for (Field field : parser.selectionSet()) {
                JsonElement full = mutation ? mutate(field.name, field.args) : query(field.name, field.args);
                data.add(field.name, project(full, field.selection));
            }
            answer.add("data", data);
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("message", String.valueOf(e.getMessage()));
            JsonArray errors = new JsonArray();
            errors.add(error);
            answer.add("errors", errors);
        }
        return answer;
    }

    private JsonObject load() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + domain + "/storefront").openConnection();
        if (connection.getResponseCode() != 200) throw new IOException("HTTP " + connection.getResponseCode() + " from " + domain);
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    // ---- queries and mutations ------------------------------------------------------------

    private JsonElement query(String name, JsonObject args) {
        // The real QueryRoot has many more fields, such as products and shop; here any field other
        // than customer and node is answered with an error.
        switch (name) {
            case "customer": {
                String email = tokens.get(str(args, "customerAccessToken"));
                return email == null ? JsonNull.INSTANCE : customer(email);
            }
            case "node": {
                JsonObject checkout = checkouts.get(str(args, "id"));
                return checkout == null ? JsonNull.INSTANCE : view(checkout);
            }
            default:
                throw new IllegalArgumentException("Field '" + name + "' doesn't exist on type 'QueryRoot'");
        }
    }

    private JsonElement mutate(String name, JsonObject args) {
        if (name.startsWith("checkout")) {
            JsonArray errors = new JsonArray();
            JsonObject checkout = name.equals("checkoutCreate") ? create(args.getAsJsonObject("input"), errors)
                    : checkouts.get(str(args, "checkoutId"));
            JsonObject payload = new JsonObject();
            if (checkout == null && errors.size() == 0) errors.add(error("Checkout does not exist", "checkoutId"));
            else if (checkout != null) payload.add("payment", update(name, checkout, args, errors));
            payload.add("checkout", checkout == null ? JsonNull.INSTANCE : view(checkout));
            payload.add("checkoutUserErrors", errors);
            payload.add("userErrors", errors);
            return payload;
        }
        JsonObject payload = new JsonObject();
        JsonArray errors = new JsonArray();
        payload.add("customerUserErrors", errors);
        if (name.equals("customerAccessTokenCreate")) {
            JsonObject input = args.getAsJsonObject("input");
            JsonObject customer = customerByEmail(str(input, "email"));
            if (customer == null || !str(customer, "password").equals(str(input, "password"))) {
                errors.add(error("Unidentified customer", "input"));
                payload.add("customerAccessToken", JsonNull.INSTANCE);
            } else {
                // The token object carries only accessToken, so selecting expiresAt gives a
                // "doesn't exist" error. Unlike real customer access tokens, these never expire
                // and stay valid until the process ends.
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, str(customer, "email"));
                JsonObject accessToken = new JsonObject();
                accessToken.addProperty("accessToken", token);
                payload.add("customerAccessToken", accessToken);
            }
            return payload;
        }
        String email = tokens.get(str(args, "customerAccessToken"));
        if (email == null) {
            errors.add(error("Customer access token is invalid", "customerAccessToken"));
            payload.add("customerAddress", JsonNull.INSTANCE);
            payload.add("deletedCustomerAddressId", JsonNull.INSTANCE);
            return payload;
        }
        List<JsonObject> book = addressBooks.computeIfAbsent(email, e -> new ArrayList<>());
        JsonObject address = null;
        for (JsonObject a : book) if (a.get("id").getAsString().equals(str(args, "id"))) address = a;
        switch (name) {
            case "customerAddressCreate":
                address = new JsonObject();
                address.addProperty("__typename", "MailingAddress");
                address.addProperty("id", gid("MailingAddress", nextId++ + "?model_name=CustomerAddress"));
                if (setAddress(address, args.getAsJsonObject("address"), errors)) book.add(address);
                else address = null;
                break;
            case "customerAddressUpdate":
                if (address == null) errors.add(error("Address does not exist", "id"));
                else {
                    JsonObject changed = address.deepCopy();
                    if (setAddress(changed, args.getAsJsonObject("address"), errors)) book.set(book.indexOf(address), changed);
                    address = errors.size() == 0 ? changed : null;
                }
                break;
            case "customerAddressDelete":
                if (address == null) errors.add(error("Address does not exist", "id"));
                else book.remove(address);
                payload.add("deletedCustomerAddressId", address == null ? JsonNull.INSTANCE : address.get("id"));
                address = null;
                break;
            default:
                throw new IllegalArgumentException("Field '" + name + "' doesn't exist on type 'Mutation'");
        }
        payload.add("customerAddress", address == null ? JsonNull.INSTANCE : address);
        return payload;
    }

    /** Creates a checkout from checkoutCreate's input, or leaves user errors. */
    private JsonObject create(JsonObject input, JsonArray errors) {
        JsonObject checkout = new JsonObject();
        String id = gid("Checkout", UUID.randomUUID().toString().replace("-", "") + "?key=" + nextId++);
        checkout.addProperty("id", id);
        checkout.add("lines", lines(input.get("lineItems"), errors, "input"));
        if (errors.size() > 0) return null;
        for (String key : new String[]{"email", "note", "customAttributes"}) {
            if (input.has(key)) checkout.add(key, input.get(key));
        }
        if (input.has("shippingAddress")) checkout.add("shippingAddress", shippingAddress(input.getAsJsonObject("shippingAddress")));
        checkout.add("giftCards", new JsonArray());
        checkouts.put(id, checkout);
        return checkout;
    }

    /** Applies one checkout mutation; answers the payment for a payment completion. */
    private JsonElement update(String name, JsonObject checkout, JsonObject args, JsonArray errors) {
        switch (name) {
            case "checkoutCreate":
                break;
            case "checkoutEmailUpdateV2":
                if (!str(args, "email").contains("@")) errors.add(error("Email is invalid", "email"));
                else checkout.add("email", args.get("email"));
                break;
            case "checkoutShippingAddressUpdateV2":
                checkout.add("shippingAddress", shippingAddress(args.getAsJsonObject("shippingAddress")));
                break;
            case "checkoutAttributesUpdateV2": {
                JsonObject input = args.getAsJsonObject("input");
                for (String key : new String[]{"note", "customAttributes"}) {
                    if (input.has(key)) checkout.add(key, input.get(key));
                }
                break;
            }
            case "checkoutLineItemsReplace": {
                JsonArray lines = lines(args.get("lineItems"), errors, null);
                if (errors.size() == 0) checkout.add("lines", lines);
                break;
            }
            case "checkoutDiscountCodeApplyV2": {
                JsonObject discount = find("discountCodes", "code", str(args, "discountCode"));
                if (discount == null) errors.add(error("Unable to find a valid discount matching the code entered", "discountCode"));
                else checkout.add("discountCode", discount.get("code"));
                break;
            }
            case "checkoutDiscountCodeRemove":
                checkout.remove("discountCode");
                break;
            case "checkoutGiftCardsAppend": {
                JsonArray applied = checkout.getAsJsonArray("giftCards");
                for (JsonElement code : args.getAsJsonArray("giftCardCodes")) {
                    JsonObject card = find("giftCards", "code", code.getAsString());
                    if (card == null) errors.add(error("Gift card code is invalid", "giftCardCodes"));
                    else if (applied.contains(card.get("code"))) errors.add(error("Gift card has already been applied", "giftCardCodes"));
                }
                if (errors.size() == 0) {
                    for (JsonElement code : args.getAsJsonArray("giftCardCodes")) applied.add(find("giftCards", "code", code.getAsString()).get("code"));
                }
                break;
            }
            case "checkoutShippingLineUpdate":
                if (!checkout.has("shippingAddress")) errors.add(error("Shipping address is required", "shippingAddress"));
                else if (find("shippingRates", "handle", str(args, "shippingRateHandle")) == null) errors.add(error("Shipping rate is invalid", "shippingRateHandle"));
                else checkout.add("shippingHandle", args.get("shippingRateHandle"));
                break;
            // The payment input is ignored and no processor is called. The payment is ready at
            // once and the checkout completes in the same call, whereas the real API processes
            // payment asynchronously and is polled until ready.
            case "checkoutCompleteWithTokenizedPaymentV2": {
                JsonObject payment = new JsonObject();
                payment.addProperty("__typename", "Payment");
                payment.addProperty("id", gid("Payment", String.valueOf(nextId++)));
                payment.addProperty("ready", true);
                payment.addProperty("errorMessage", paymentsSucceed ? null : "Payment declined");
                if (paymentsSucceed) checkout.addProperty("completedAt", Instant.now().toString());
                return payment;
            }
            default:
                throw new IllegalArgumentException("Field '" + name + "' doesn't exist on type 'Mutation'");
        }
        return JsonNull.INSTANCE;
    }

    /** The line items of an input, each priced from its variant; an unknown variant is a user error. */
    private JsonArray lines(JsonElement items, JsonArray errors, String path) {
        JsonArray lines = new JsonArray();
        if (items == null || items.isJsonNull()) return lines;
        JsonArray array = items.getAsJsonArray();
        for (int i = 0; i < array.size(); i++) {
            JsonObject item = array.get(i).getAsJsonObject();
            JsonObject variant = variant(str(item, "variantId"));
            if (variant == null) {
                errors.add(path == null ? error("Variant is invalid", "lineItems", String.valueOf(i), "variantId")
                        : error("Variant is invalid", path, "lineItems", String.valueOf(i), "variantId"));
                continue;
            }
            JsonObject line = new JsonObject();
            line.addProperty("quantity", item.get("quantity").getAsInt());
            line.addProperty("price", variant.get("price").getAsString());
            lines.add(line);
        }
        return lines;
    }

    private JsonObject variant(String variantId) {
        String id = variantId;
        try {
            String decoded = new String(Base64.getMimeDecoder().decode(variantId), StandardCharsets.UTF_8);
            if (decoded.startsWith("gid://")) id = decoded.substring(decoded.lastIndexOf('/') + 1);
        } catch (IllegalArgumentException e) {
            // not base64: the id as given
        }
        for (JsonElement product : catalog.getAsJsonArray("products")) {
            for (JsonElement variant : product.getAsJsonObject().getAsJsonArray("variants")) {
                if (str(variant.getAsJsonObject(), "id").equals(id)) return variant.getAsJsonObject();
            }
        }
        return null;
    }

    /** The checkout as the API shows it, its money worked out from its lines, code, cards and rate. */
    private JsonObject view(JsonObject checkout) {
        double subtotal = 0;
        for (JsonElement line : checkout.getAsJsonArray("lines")) {
            subtotal += line.getAsJsonObject().get("quantity").getAsInt() * line.getAsJsonObject().get("price").getAsDouble();
        }
        double discount = 0;
        JsonObject code = checkout.has("discountCode") ? find("discountCodes", "code", str(checkout, "discountCode")) : null;
        if (code != null && subtotal >= (code.has("minimumSubtotal") ? code.get("minimumSubtotal").getAsDouble() : 0)) {
            discount = code.has("percentage") ? cents(subtotal * code.get("percentage").getAsDouble() / 100)
                    : Math.min(subtotal, code.get("amount").getAsDouble());
        }
        double items = subtotal - discount;
        boolean taxesIncluded = catalog.get("taxesIncluded").getAsBoolean();
        double rate = catalog.get("taxRate").getAsDouble();
        // One tax rate from the catalogue applies to every checkout, whatever its shipping
        // address, unlike the real API, which taxes by region.
        double tax = cents(taxesIncluded ? items - items / (1 + rate) : items * rate);
        JsonObject shippingRate = checkout.has("shippingHandle") ? find("shippingRates", "handle", str(checkout, "shippingHandle")) : null;
        double total = items + (taxesIncluded ? 0 : tax) + (shippingRate == null ? 0 : shippingRate.get("price").getAsDouble());
        double due = total;
        JsonArray cards = new JsonArray();
        for (JsonElement cardCode : checkout.getAsJsonArray("giftCards")) {
            JsonObject card = find("giftCards", "code", cardCode.getAsString());
            double balance = card.get("balance").getAsDouble();
            double used = Math.min(balance, due);
            due -= used;
            JsonObject applied = new JsonObject();
            applied.addProperty("id", gid("AppliedGiftCard", String.valueOf(Math.abs(str(card, "code").hashCode()))));
            applied.add("amountUsedV2", money(used));
            applied.add("balanceV2", money(balance - used));
            cards.add(applied);
        }
        JsonObject view = new JsonObject();
        view.addProperty("__typename", "Checkout");
        view.add("id", checkout.get("id"));
        view.addProperty("webUrl", "https://" + domain + "/checkouts/" + Math.abs(str(checkout, "id").hashCode()));
        view.add("note", checkout.has("note") ? checkout.get("note") : JsonNull.INSTANCE);
        view.add("email", checkout.has("email") ? checkout.get("email") : JsonNull.INSTANCE);
        // These three flags are fixed, while the real API works out readiness, whether shipping is
        // needed and tax exemption from the checkout, its items and its customer.
        view.addProperty("ready", true);
        view.addProperty("requiresShipping", true);
        view.addProperty("taxesIncluded", taxesIncluded);
        view.addProperty("taxExempt", false);
        view.add("completedAt", checkout.has("completedAt") ? checkout.get("completedAt") : JsonNull.INSTANCE);
        view.add("subtotalPriceV2", money(items));
        view.add("totalTaxV2", money(tax));
        view.add("totalPriceV2", money(total));
        view.add("paymentDueV2", money(due));
        view.add("appliedGiftCards", cards);
        view.add("shippingAddress", checkout.has("shippingAddress") ? checkout.get("shippingAddress") : JsonNull.INSTANCE);
        JsonObject shipping = new JsonObject();
        shipping.addProperty("ready", checkout.has("shippingAddress"));
        JsonArray rates = new JsonArray();
        // Every catalogue rate is offered once any shipping address is set, whatever its country,
        // whereas the real API offers only rates that apply to that address.
        for (JsonElement r : catalog.getAsJsonArray("shippingRates")) {
            JsonObject offered = new JsonObject();
            offered.add("handle", r.getAsJsonObject().get("handle"));
            offered.add("title", r.getAsJsonObject().get("title"));
            offered.add("priceV2", money(r.getAsJsonObject().get("price").getAsDouble()));
            rates.add(offered);
        }
        shipping.add("shippingRates", checkout.has("shippingAddress") ? rates : JsonNull.INSTANCE);
        view.add("availableShippingRates", shipping);
        return view;
    }

    /** A checkout's shipping address (partial addresses allowed). */
    private JsonObject shippingAddress(JsonObject input) {
        JsonObject address = new JsonObject();
        address.addProperty("__typename", "MailingAddress");
        address.addProperty("id", gid("MailingAddress", nextId++ + "?model_name=Address"));
        setAddress(address, input, null);
        return address;
    }

    /** Copies an address input onto an address; with errors given, the required fields are checked. */
    private boolean setAddress(JsonObject address, JsonObject input, JsonArray errors) {
        String[] keys = {"firstName", "lastName", "company", "address1", "address2", "city", "province", "country", "zip", "phone"};
        for (String key : keys) {
            if (input.has(key) || !address.has(key)) address.add(key, input.has(key) ? input.get(key) : JsonNull.INSTANCE);
        }
        if (errors != null) {
            String[][] required = {{"address1", "Address1"}, {"city", "City"}, {"country", "Country"}, {"zip", "Zip"}};
            for (String[] field : required) {
                if (str(address, field[0]).trim().isEmpty()) errors.add(error(field[1] + " can't be blank", "address", field[0]));
            }
        }
        JsonObject countries = catalog.getAsJsonObject("countries");
        String country = str(address, "country");
        String code = countries.has(country) ? countries.get(country).getAsString() : null;
        for (Map.Entry<String, JsonElement> c : countries.entrySet()) {
            if (c.getValue().getAsString().equalsIgnoreCase(country)) {
                code = c.getValue().getAsString();
                address.addProperty("country", c.getKey());
            }
        }
        if (errors != null && code == null && !country.isEmpty()) errors.add(error("Country is invalid", "address", "country"));
        address.add("countryCodeV2", code == null ? JsonNull.INSTANCE : new JsonPrimitive(code));
        address.addProperty("name", (str(address, "firstName") + " " + str(address, "lastName")).trim());
        return errors == null || errors.size() == 0;
    }

    private JsonObject customer(String email) {
        JsonObject customer = new JsonObject();
        customer.addProperty("id", gid("Customer", String.valueOf(Math.abs(email.hashCode()))));
        customer.addProperty("email", email);
        customer.add("firstName", customerByEmail(email).get("firstName"));
        customer.add("lastName", customerByEmail(email).get("lastName"));
        List<JsonObject> book = addressBooks.computeIfAbsent(email, e -> new ArrayList<>());
        customer.add("defaultAddress", book.isEmpty() ? JsonNull.INSTANCE : book.get(0));
        JsonArray edges = new JsonArray();
        for (JsonObject address : book) {
            JsonObject edge = new JsonObject();
            edge.add("node", address);
            edges.add(edge);
        }
        JsonObject connection = new JsonObject();
        connection.add("edges", edges);
        customer.add("addresses", connection);
        return customer;
    }

    private JsonObject customerByEmail(String email) {
        return find("customers", "email", email);
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : catalog.getAsJsonArray(list)) {
            if (str(e.getAsJsonObject(), key).equalsIgnoreCase(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject money(double amount) {
        JsonObject money = new JsonObject();
        money.addProperty("amount", String.format(Locale.ROOT, "%.2f", cents(amount)));
        money.addProperty("currencyCode", catalog.get("currencyCode").getAsString());
        return money;
    }

    private static double cents(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    private static String gid(String type, String id) {
        return Base64.getEncoder().encodeToString(("gid://shopify/" + type + "/" + id).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject error(String message, String... field) {
        JsonObject error = new JsonObject();
        JsonArray path = new JsonArray();
        for (String f : field) path.add(f);
        error.add("field", path);
        error.addProperty("message", message);
        return error;
    }

    private static String str(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    // ---- documents ------------------------------------------------------------------------

    /** Keeps the selected fields of an answer; a field the type lacks is a GraphQL error. */
    private static JsonElement project(JsonElement full, List<Field> selection) {
        if (full == null || full.isJsonNull()) return JsonNull.INSTANCE;
        if (selection == null) return full;
        if (full.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement e : full.getAsJsonArray()) out.add(project(e, selection));
            return out;
        }
        JsonObject object = full.getAsJsonObject();
        JsonObject out = new JsonObject();
        for (Field field : selection) {
            if (field.onType != null) {
                if (field.onType.equals(str(object, "__typename"))) {
                    for (Map.Entry<String, JsonElement> e : project(object, field.selection).getAsJsonObject().entrySet()) out.add(e.getKey(), e.getValue());
                }
            } else if (!object.has(field.name)) {
                throw new IllegalArgumentException("Field '" + field.name + "' doesn't exist on type '" + str(object, "__typename") + "'");
            } else {
                out.add(field.name, project(object.get(field.name), field.selection));
            }
        }
        return out;
    }

    private static final class Field {
        String name;
        String onType;
        final JsonObject args = new JsonObject();
        List<Field> selection;
    }

    /** Reads the documents that graphql-support's Query writes: fields, arguments, fragments. */
    private static final class Parser {
        final String s;
        int i;

        Parser(String s) {
            this.s = s.trim();
        }

        char peek() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
            if (i >= s.length()) throw new IllegalArgumentException("Unexpected end of document");
            return s.charAt(i);
        }

        void expect(char c) {
            if (peek() != c) throw new IllegalArgumentException("Expected '" + c + "' at " + i + " in " + s);
            i++;
        }

        String word() {
            peek();
            int start = i;
            while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || "_.-".indexOf(s.charAt(i)) >= 0)) i++;
            if (start == i) throw new IllegalArgumentException("Unexpected '" + s.charAt(i) + "' at " + i);
            return s.substring(start, i);
        }

        List<Field> selectionSet() {
            expect('{');
            List<Field> fields = new ArrayList<>();
            while (peek() != '}') {
                if (peek() == ',') {
                    i++;
                    continue;
                }
                Field field = new Field();
                if (s.startsWith("...", i)) {
                    i += 3;
                    word();
                    field.onType = word();
                    field.selection = selectionSet();
                    fields.add(field);
                    continue;
                }
                field.name = word();
                if (peek() == '(') {
                    i++;
                    while (peek() != ')') {
                        if (peek() == ',') {
                            i++;
                            continue;
                        }
                        String key = word();
                        expect(':');
                        field.args.add(key, value());
                    }
                    i++;
                }
                if (i < s.length() && peek() == '{') field.selection = selectionSet();
                fields.add(field);
            }
            i++;
            return fields;
        }

        JsonElement value() {
            char c = peek();
            if (c == '"') {
                StringBuilder out = new StringBuilder();
                i++;
                while (s.charAt(i) != '"') {
                    char ch = s.charAt(i++);
                    if (ch == '\\') {
                        char e = s.charAt(i++);
                        if (e == 'u') {
                            ch = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                            i += 4;
                        } else {
                            ch = e == 'n' ? '\n' : e == 'r' ? '\r' : e == 't' ? '\t' : e;
                        }
                    }
                    out.append(ch);
                }
                i++;
                return new JsonPrimitive(out.toString());
            }
            if (c == '[') {
                i++;
                JsonArray array = new JsonArray();
                while (peek() != ']') {
                    if (peek() == ',') i++;
                    else array.add(value());
                }
                i++;
                return array;
            }
            if (c == '{') {
                i++;
                JsonObject object = new JsonObject();
                while (peek() != '}') {
                    if (peek() == ',') {
                        i++;
                        continue;
                    }
                    String key = word();
                    expect(':');
                    object.add(key, value());
                }
                i++;
                return object;
            }
            String w = word();
            if (w.equals("null")) return JsonNull.INSTANCE;
            if (w.equals("true") || w.equals("false")) return new JsonPrimitive(Boolean.parseBoolean(w));
            if (Character.isDigit(w.charAt(0)) || w.charAt(0) == '-') return new JsonPrimitive(Double.parseDouble(w));
            return new JsonPrimitive(w);
        }
    }
}
