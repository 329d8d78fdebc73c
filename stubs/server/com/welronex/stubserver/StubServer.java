// Stand-in for the app's server, which is not in the tree: a small in-memory server on this machine
// (REST, images, pages and sounds on 127.0.0.1:8765 with the JDK's HttpServer; the order WebSocket on
// 127.0.0.1:8766, see OrdersSocket). It keeps what the app sends and answers from it, in the JSON keys
// of the app's Gson classes. Billing is not served: a wallet top-up stays unpaid unless a test says so.
package com.welronex.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

    /** Delay between two steps of the stand-in driver, in ms (tests lower it). */
    public static volatile long sDriverStepDelayMs = 1500;

    /**
     * The stand-in driver waits while its ride is in this state ("searching", "driving_to_client", "picked"), or at the
     * pick-up once it has driven there ("arrived"); tests set it.
     */
    public static volatile String sHoldDriverIn;

    /** Decides whether a wallet top-up is paid. Billing is not served here, so it is not; only a test may change it. */
    public static volatile BooleanSupplier sTopUpPaid = () -> false;

    static final String SERVER_URL = "http://127.0.0.1:8765/";
    static final Gson GSON = new Gson();
    /** Average city speed of the zones, m/s (30 km/h). */
    static final float AVERAGE_SPEED = 8.33f;
    private static final String SOUNDS_LAST_UPDATE = "2024-01-01 00:00:00";
    private static final Set<String> SIGN_IN = Set.of("client_login", "client_register", "login_via_facebook", "login_via_google");

    /** A country the server knows, with its one city, support phone and wallet set-up. */
    record Place(long id, String name, String iso, String phoneCode, String example, double lat, double lng,
                 String currency, long cityId, String city, String supportPhone, int phoneValidation,
                 boolean mpesa, List<Integer> topUps) {
        JsonObject json() {
            JsonArray methods = new JsonArray();
            if (mpesa)
                methods.add(obj("id", 3, "name", "mpesa", "payment_method_gateways", List.of(obj("id", 1))));
            return obj("id", id, "name", name, "flag", SERVER_URL + "images/flags/" + iso + ".png", "phone_code", phoneCode,
                    "phone_format_example", example, "latitude", lat, "longitude", lng, "currency", currency,
                    "payment_methods", methods, "wallet_quick_top_ups", topUps);
        }
    }

    static final List<Place> COUNTRIES = List.of(
            new Place(1, "Kenya", "ke", "254", "712345678", -1.2864, 36.8172, "KES", 11, "Nairobi", "+254-700000000", 0, true, List.of(100, 500, 1000)),
            new Place(2, "Egypt", "eg", "20", "1001234567", 30.0444, 31.2357, "EGP", 21, "Cairo", "+20-225000000", 2, false, List.of(50, 100, 200)),
            new Place(3, "Uganda", "ug", "256", "772123456", 0.3476, 32.5825, "UGX", 31, "Kampala", "", 1, true, List.of(5000, 10000, 20000)));

    /**
     * A car type and its rates (the fare card of the same id), and where the app takes its arrival estimate from
     * (1 this server, 2 the directions service, 3 the app's own reckoning).
     */
    record Rates(int id, String name, float base, float perKm, float perMin, float perIdleMin, float minFee, float extra, int arrivalType) {
        float fare(double km, double minutes) {
            return Math.round(Math.max(minFee, base + km * perKm + minutes * perMin) + extra);
        }
    }

    static final List<Rates> CAR_TYPES = List.of(
            new Rates(1, "Economy", 100, 40, 4, 2, 200, 0, 1),
            new Rates(2, "Comfort", 150, 55, 5, 3, 300, 0, 2),
            new Rates(3, "Van", 200, 70, 6, 3, 400, 20, 3));

    /** An account: the Client as the app reads it, plus what the server keeps for it. */
    static class Account {
        JsonObject client;
        String password, facebookId, googleId;
        final JsonArray addresses = new JsonArray(), contacts = new JsonArray(), vouchers = new JsonArray();
        final Set<Long> favoriteDrivers = new HashSet<>(), usedVouchers = new HashSet<>();
        volatile org.java_websocket.WebSocket socket;

        long id() {
            return client.get("id").getAsLong();
        }
    }

    /** A stand-in driver (the real server commands drivers' devices). */
    static class Driver {
        long id, rideId;
        String firstName, lastName, phone, carModel, plate;
        int carTypeId, ratings = 1;
        float ratingSum = 4.8f, bearing;
        double lat, lng;

        JsonObject json(Account viewer) {
            Rates rates = rates(carTypeId);
            return obj("id", id, "first_name", firstName, "last_name", lastName, "phone", phone,
                    "photo", SERVER_URL + "images/drivers/" + id + ".png", "active", 1, "phone_verified", true,
                    "company", "Stand-in Taxi", "city", "", "registration_number", plate, "taxi", 1, "car_model", carModel,
                    "rating_avg", String.format(Locale.ENGLISH, "%.1f", ratingSum / ratings), "cartype_id", carTypeId,
                    "isFavorite", viewer != null && viewer.favoriteDrivers.contains(id), "lat", lat, "lng", lng,
                    "carType", obj("cartype_id", carTypeId, "car_type", rates.name(), "availables", new JsonArray()));
        }
    }

    /** An order placed over the WebSocket. */
    static class Ride {
        long id, walletId, wantedDriverId;
        Account owner;
        Driver driver;
        String date, historyDate, receiptDate, address, destination, emergencyTimestamp, promoCode;
        double lat, lng, destLat, destLng, endLat, endLng;
        int carTypeId, paymentMethodId, stepsLeft;
        String state = "searching";
        boolean inCache = true;
        float distanceKm, durationMin, cost, discount, total;
        JsonObject rating, discountValue, expense;
        java.util.concurrent.ScheduledFuture<?> next;
    }

    /** An error answered as {"errors":[{"code","message"}]}. */
    static class ApiError extends RuntimeException {
        final int status, code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    final AtomicLong mIds = new AtomicLong(1000);
    final List<Account> mAccounts = new ArrayList<>();
    final Map<String, Account> mTokens = new HashMap<>();
    final Map<Long, Ride> mRides = new LinkedHashMap<>();
    final List<Driver> mDrivers = new ArrayList<>();
    private final JsonArray mAnnouncements = new JsonArray();
    private String mMinimumVersion = "1.0", mCurrentVersion = "1.0";
    private final Map<Long, JsonObject> mTransactions = new HashMap<>();
    final ScheduledExecutorService mClock = Executors.newSingleThreadScheduledExecutor();
    private final ExecutorService mHttpThreads = Executors.newCachedThreadPool();
    private HttpServer mHttp;
    private OrdersSocket mSocket;

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    /** Binds REST on 127.0.0.1:8765 and the WebSocket on 127.0.0.1:8766; returns once both listen. */
    public static StubServer start() {
        StubServer server = new StubServer();
        String[][] drivers = {{"John", "Kamau", "Toyota Axio", "KDA 101A"}, {"Mary", "Wanjiru", "Nissan Note", "KDB 202B"},
                {"Peter", "Otieno", "Toyota Premio", "KDC 303C"}, {"Grace", "Achieng", "Mazda Axela", "KDD 404D"},
                {"Samuel", "Mwangi", "Toyota Noah", "KDE 505E"}, {"Ruth", "Njeri", "Nissan Serena", "KDF 606F"}};
        for (int i = 0; i < drivers.length; i++) {
            Driver driver = new Driver();
            driver.id = 501 + i;
            driver.firstName = drivers[i][0];
            driver.lastName = drivers[i][1];
            driver.carModel = drivers[i][2];
            driver.plate = drivers[i][3];
            driver.phone = "+254-7000005" + String.format("%02d", i + 1);
            driver.carTypeId = i / 2 + 1;
            server.mDrivers.add(driver);
        }
        try {
            server.mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 50);
            server.mHttp.createContext("/", server::handle);
            server.mHttp.setExecutor(server.mHttpThreads);
            server.mHttp.start();
            server.mSocket = new OrdersSocket(server);
            server.mSocket.startAndWait();
        } catch (IOException | InterruptedException e) {
            server.stop();
            throw new IllegalStateException("stand-in server could not start: " + e, e);
        }
        System.out.println("stand-in server: REST http://127.0.0.1:8765/api/, WebSocket ws://127.0.0.1:8766/orders");
        return server;
    }

    /** Closes both listeners and waits for them. */
    public void stop() {
        mClock.shutdownNow();
        if (mHttp != null)
            mHttp.stop(0);
        mHttpThreads.shutdownNow();
        if (mSocket != null) {
            try {
                mSocket.stop(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        try {
            mHttpThreads.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Publishes a release: apps below the minimum must update, apps below the current one may. */
    public synchronized void release(String minimumVersion, String currentVersion) {
        mMinimumVersion = minimumVersion;
        mCurrentVersion = currentVersion;
    }

    /** Publishes a text announcement to every client (its action opens the url, when both are given). */
    public synchronized void announce(String title, String description, String actionText, String url) {
        mAnnouncements.add(obj("id", mIds.incrementAndGet(), "date_created", historyDate(new Date()), "target", 0, "title", title,
                "description", description, "action_text", actionText, "url", url));
    }

    /** The operators' rule for a client's business profile: whether its orders must carry expense information. */
    public synchronized void requireExpenseInfo(String email, String profileName, boolean required) {
        for (JsonElement p : findByEmail(email).client.getAsJsonArray("profiles"))
            if (profileName.equals(str(p.getAsJsonObject(), "name")))
                p.getAsJsonObject().getAsJsonObject("business").addProperty("expense_info_required", required);
    }

    /** The last order of the account with this email as the server keeps it, with its expense, or null. */
    public synchronized JsonObject lastOrder(String email) {
        JsonObject last = null;
        for (Ride ride : mRides.values())
            if (ride.owner == findByEmail(email)) {
                last = OrdersSocket.orderData(ride);
                last.add("expense", ride.expense == null ? null : ride.expense.deepCopy());
            }
        return last;
    }

    /** Changes the account's phone as the client's other device would: the new phone is not verified yet. */
    public synchronized void changePhone(String email, String phone) {
        JsonObject client = findByEmail(email).client;
        client.addProperty("phone", phone);
        client.addProperty("phone_verified", false);
    }

    /** A copy of the account with this email as the server keeps it, or null. */
    public synchronized JsonObject account(String email) {
        Account account = findByEmail(email);
        return account == null ? null : account.client.deepCopy();
    }

    /**
     * Sends every signed-in client a message the real server sends of its own or for its driver (a test's hook):
     * 15 buzz, 25 driver late, 27 a chat from the driver (e.g. CALL_ME_REQUEST), 19 no-show and 10 server cancel
     * (these two end the ride in progress), 34 another session, 37 requests limit reached, 38 IP blocked; data is
     * given as key, value pairs.
     */
    public synchronized void sendEvent(int type, Object... data) {
        mSocket.sendEvent(type, data);
    }

    /** Answers every signed-in client with an error, as the real server does for e.g. "User Banned" (a test's hook). */
    public synchronized void sendError(String message) {
        mSocket.sendError(message);
    }

    // region HTTP

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
        System.out.println("HTTP " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + shorten(body)));
        try {
            if (path.startsWith("/api/") && !path.equals("/api/feedback") && !path.startsWith("/api/password/")) {
                JsonElement parsed = body.isBlank() ? null : JsonParser.parseString(body);
                JsonObject in = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
                JsonObject out;
                synchronized (this) {
                    out = api(path.substring(5), params(exchange.getRequestURI().getRawQuery()), in,
                            exchange.getRequestHeaders().getFirst("x-auth-token"));
                }
                send(exchange, 200, "application/json; charset=utf-8", out.toString().getBytes(UTF_8));
            } else if (path.equals("/maps/api/directions/json")) {
                send(exchange, 200, "application/json; charset=utf-8", directions(params(exchange.getRequestURI().getRawQuery())).toString().getBytes(UTF_8));
            } else if (path.startsWith("/images/")) {
                send(exchange, 200, "image/png", png(path));
            } else if (path.startsWith("/sounds/") && path.endsWith(".wav")) {
                send(exchange, 200, "audio/wav", wav(path.length() * 20));
            } else if (path.startsWith("/verify_profile/")) {
                synchronized (this) {
                    long profileId = Long.parseLong(path.substring(16));
                    for (Account account : mAccounts)
                        for (JsonElement profile : account.client.getAsJsonArray("profiles"))
                            if (profile.getAsJsonObject().get("id").getAsLong() == profileId)
                                profile.getAsJsonObject().addProperty("email_verified", true);
                }
                send(exchange, 200, "text/html; charset=utf-8", page("Business profile email verified"));
            } else {
                send(exchange, 200, "text/html; charset=utf-8", page(path.substring(1).replace('/', ' ')));
            }
        } catch (ApiError e) {
            error(exchange, e.status, e.code, e.getMessage());
        } catch (RuntimeException e) {
            error(exchange, 400, 400, "Bad request: " + e.getMessage());
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void error(HttpExchange exchange, int status, int code, String message) throws IOException {
        System.out.println("  -> " + status + " " + message);
        JsonObject body = obj("errors", List.of(obj("code", code, "message", message)));
        send(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(UTF_8));
    }

    /** Query parameters as the app sends them: k=v&...& (trailing '&', values URL-encoded). */
    private static Map<String, String> params(String query) {
        Map<String, String> map = new HashMap<>();
        if (query != null)
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        return map;
    }

    // endregion

    // region REST API

    private JsonObject api(String name, Map<String, String> q, JsonObject in, String token) {
        if (token != null && token.isBlank())
            token = null;
        Account me = token == null ? null : mTokens.get(token);
        if (token != null && me == null && !SIGN_IN.contains(name))
            throw new ApiError(401, 401, "Token invalid");
        if (name.startsWith("get_transaction_status/")) {
            JsonObject transaction = mTransactions.get(Long.parseLong(name.substring(23)));
            if (transaction == null || transaction.get("client_id").getAsLong() != need(me).id())
                throw new ApiError(404, 4, "No such transaction");
            return transactionJson(transaction, me);
        }
        switch (name) {
            case "client_register": {
                String email = require(in, "email").trim();
                if (findByEmail(email) != null)
                    throw new ApiError(400, 3, "This email is already registered");
                Place country = in.has("country_id") ? country(in.get("country_id").getAsLong()) : countryByIso(str(in, "country"));
                Account account = newAccount(str(in, "first_name"), str(in, "last_name"), email, str(in, "phone_number"), country);
                account.password = require(in, "password");
                account.client.addProperty("udid", str(in, "device_id"));
                return privateClient(account);
            }
            case "client_login": {
                Account account = findByEmail(require(in, "email").trim());
                if (account == null || account.password == null || !account.password.equals(str(in, "password")))
                    throw new ApiError(400, 2, "Wrong email or password");
                return privateClient(account);
            }
            case "login_via_facebook": {
                JsonObject user = in.has("face_book_user_data") ? in.getAsJsonObject("face_book_user_data") : new JsonObject();
                String email = str(in, "email") != null ? str(in, "email") : str(user, "email");
                Account account = socialAccount(true, str(user, "id"), email);
                if (account == null) {
                    if (email == null || email.isBlank())
                        throw new ApiError(400, 1, "Email is required");
                    account = newAccount(str(user, "first_name"), str(user, "last_name"), email, str(in, "phone_number"), COUNTRIES.get(0));
                    account.client.addProperty("gender", str(user, "gender"));
                    account.client.addProperty("udid", str(in, "device_id"));
                    if (str(in, "photo") != null)
                        account.client.addProperty("photo", str(in, "photo"));
                }
                account.facebookId = str(user, "id");
                return privateClient(account);
            }
            case "login_via_google": {
                JsonObject user = in.has("google_user_data") ? in.getAsJsonObject("google_user_data") : new JsonObject();
                String email = str(user, "email");
                Account account = socialAccount(false, str(user, "id"), email);
                if (account == null) {
                    if (email == null || email.isBlank())
                        throw new ApiError(400, 1, "Email is required");
                    account = newAccount(str(user, "given_name"), str(user, "family_name"), email, null, COUNTRIES.get(0));
                    account.client.addProperty("udid", str(in, "device_id"));
                    if (str(user, "photo_url") != null)
                        account.client.addProperty("photo", str(user, "photo_url"));
                }
                account.googleId = str(user, "id");
                return privateClient(account);
            }
            case "get_client_account":
                return need(me).client;
            case "update_client_account": {
                JsonObject client = need(me).client;
                String email = str(in, "email");
                if (email != null && !email.equalsIgnoreCase(str(client, "email"))) {
                    if (findByEmail(email) != null)
                        throw new ApiError(400, 3, "This email is already registered");
                    client.addProperty("email", email);
                }
                String phone = str(in, "phone_number");
                if (phone != null && !phone.equals(str(client, "phone"))) {
                    client.addProperty("phone", phone);
                    client.addProperty("phone_verified", false);
                    client.addProperty("phone_missing_required", -1);
                }
                if (in.has("country_id")) {
                    Place country = country(in.get("country_id").getAsLong());
                    setCountry(client, country);
                }
                if (str(in, "first_name") != null)
                    client.addProperty("first_name", str(in, "first_name"));
                if (str(in, "last_name") != null)
                    client.addProperty("last_name", str(in, "last_name"));
                if (str(in, "language_code") != null)
                    client.addProperty("language_code", str(in, "language_code"));
                return client;
            }
            case "save_business_profile": {
                JsonArray profiles = need(me).client.getAsJsonArray("profiles");
                JsonObject profile = null;
                for (JsonElement p : profiles)
                    if (in.has("id") && p.getAsJsonObject().get("id").getAsLong() == in.get("id").getAsLong())
                        profile = p.getAsJsonObject();
                if (profile == null) {
                    profile = obj("id", mIds.incrementAndGet(), "email_verified", false,
                            "business", obj("id", mIds.incrementAndGet(), "expense_info_required", false, "corporate_payment_allowed", true));
                    profiles.add(profile);
                }
                String email = require(in, "email");
                if (!email.equalsIgnoreCase(str(profile, "email")))
                    profile.addProperty("email_verified", email.equalsIgnoreCase(str(me.client, "email")));
                profile.addProperty("name", require(in, "name"));
                profile.addProperty("email", email);
                profile.addProperty("color", str(in, "color"));
                return me.client;
            }
            case "resend_profile_email_verification": {
                JsonObject profile = profile(need(me), Long.parseLong(q.getOrDefault("profile_id", "0")));
                System.out.println("  verification link for " + str(profile, "email") + ": " + SERVER_URL + "verify_profile/" + str(profile, "id"));
                return new JsonObject();
            }
            case "get_expense_category": {
                long businessId = Long.parseLong(q.getOrDefault("id", "0"));
                for (JsonElement p : need(me).client.getAsJsonArray("profiles"))
                    if (p.getAsJsonObject().getAsJsonObject("business").get("id").getAsLong() == businessId)
                        return obj("expenses", List.of(obj("id", 1, "code", "TRV", "memo", "Travel"),
                                obj("id", 2, "code", "MTG", "memo", "Client meeting"), obj("id", 3, "code", "OTH", "memo", "Other")));
                throw new ApiError(404, 404, "No such business");
            }
            case "verify_phone_by_firebase": {
                String phone = str(need(me).client, "phone");
                String sent = str(in, "phone_number");
                if (phone == null || sent == null || !phone.replaceAll("\\D", "").equals(sent.replaceAll("\\D", "")))
                    throw new ApiError(400, 5, "Phone provided does not match the one on your account");
                me.client.addProperty("phone_verified", true);
                return new JsonObject();
            }
            case "get_countries": {
                JsonArray countries = new JsonArray();
                COUNTRIES.forEach(c -> countries.add(c.json()));
                return obj("countries", countries);
            }
            case "get_wallet_countries": {
                JsonArray countries = new JsonArray();
                for (Place c : COUNTRIES)
                    if (c.mpesa() && (me == null || wallet(me, c.id()) == null))
                        countries.add(c.json());
                return obj("countries", countries);
            }
            case "get_wallet_intro":
                return obj("images", List.of(SERVER_URL + "images/wallet_intro/1.png", SERVER_URL + "images/wallet_intro/2.png"));
            case "add_wallet": {
                Place country = country(Long.parseLong(require(in, "country_id")));
                if (!country.mpesa())
                    throw new ApiError(400, 6, "Wallets are not available in " + country.name());
                if (wallet(need(me), country.id()) != null)
                    throw new ApiError(400, 6, "You already have a wallet in " + country.name());
                me.client.getAsJsonArray("wallets").add(obj("id", mIds.incrementAndGet(), "balance", 0f, "country", country.json()));
                return me.client;
            }
            case "topup_wallet": {
                JsonObject wallet = null;
                for (JsonElement w : need(me).client.getAsJsonArray("wallets"))
                    if (w.getAsJsonObject().get("id").getAsLong() == num(in, "wallet_id"))
                        wallet = w.getAsJsonObject();
                if (wallet == null)
                    throw new ApiError(400, 4, "No such wallet");
                boolean paid = sTopUpPaid.getAsBoolean();
                float value = (float) num(in, "topup_value");
                if (paid)
                    wallet.addProperty("balance", wallet.get("balance").getAsFloat() + value);
                long id = mIds.incrementAndGet();
                JsonObject transaction = obj("id", id, "provider_id", "MP" + id, "client_id", me.id(),
                        "status", paid ? obj("code", 3, "description", "Your wallet was topped up with " + value, "refresh_seconds", 0)
                                : obj("code", 4, "description", "The payment was not completed", "refresh_seconds", 0));
                mTransactions.put(id, transaction);
                return transactionJson(transaction, me);
            }
            case "check_app_verion":
                return obj("minimum_version", mMinimumVersion, "current_version", mCurrentVersion);
            case "app_sounds": {
                JsonArray sounds = new JsonArray();
                for (String type : new String[]{"chat", "new_order", "driver_arrived"})
                    sounds.add(obj("type", type, "url", SERVER_URL + "sounds/" + type + ".wav"));
                return obj("sound", obj("last_update", SOUNDS_LAST_UPDATE, "base_sounds", sounds));
            }
            case "get_websocket":
                return obj("urls", List.of("ws://127.0.0.1:8766"));
            case "get_zone_details":
                return obj("zone", zone(dbl(q, "lat"), dbl(q, "lng")));
            case "get_announcements":
                return obj("announcements", mAnnouncements);
            case "customer_support": {
                Place country = null;
                for (Place c : COUNTRIES)
                    if (String.valueOf(c.id()).equals(q.get("countryId")))
                        country = c;
                return obj("support_phone", country == null ? "" : country.supportPhone());
            }
            case "get_favorite_addresses":
                return obj("favoriteAddresses", need(me).addresses);
            case "favorite_address_add": {
                JsonObject address = obj("id", (int) mIds.incrementAndGet(), "address", str(in, "address"), "entity_id", (int) need(me).id(),
                        "entity_code", "client", "is_fav", true, "lat", num(in, "latitude"), "lng", num(in, "longitude"),
                        "city_name", str(in, "city_name"), "country_name", str(in, "country_name"));
                me.addresses.add(address);
                return address;
            }
            case "favorite_address_delete": {
                for (JsonElement a : need(me).addresses)
                    if (a.getAsJsonObject().get("id").getAsLong() == num(in, "address_id")) {
                        me.addresses.remove(a);
                        return new JsonObject();
                    }
                throw new ApiError(404, 404, "No such address");
            }
            case "get_emergency_contacts":
                return obj("emergency_contacts", need(me).contacts);
            case "add_emergency_contact":
                removeContact(need(me), str(in, "phone"));
                in.addProperty("is_emergency", true);
                me.contacts.add(in);
                return new JsonObject();
            case "delete_emergency_contact":
                if (!removeContact(need(me), str(in, "phone")))
                    throw new ApiError(404, 404, "No such contact");
                return new JsonObject();
            case "get_promoted_drivers": {
                need(me);
                placeDriversAround(dbl(q, "lat"), dbl(q, "lng"));
                JsonArray favorites = new JsonArray(), current = new JsonArray();
                for (Driver d : mDrivers) {
                    if (me.favoriteDrivers.contains(d.id))
                        favorites.add(d.json(me));
                    else if (d.rideId == 0)
                        current.add(d.json(me));
                }
                return obj("favoriteDrivers", favorites, "currentDrivers", current);
            }
            case "get_favorite_drivers": {
                JsonArray favorites = new JsonArray();
                for (Driver d : mDrivers)
                    if (need(me).favoriteDrivers.contains(d.id))
                        favorites.add(d.json(me));
                return obj("favoriteDrivers", favorites);
            }
            case "get_driver_by_id":
                return driver(Long.parseLong(q.getOrDefault("driverId", "0"))).json(need(me));
            case "favorite_driver_add":
                need(me).favoriteDrivers.add(driver((long) num(in, "driver_id")).id);
                return new JsonObject();
            case "favorite_driver_delete":
                need(me).favoriteDrivers.remove((long) num(in, "driver_id"));
                return new JsonObject();
            case "get_estimate_fare":
                return fare(q);
            case "validate_promotion_code": {
                JsonObject promotion = promotion(q.get("code"));
                if (promotion == null)
                    throw new ApiError(404, 6, "Invalid promotion code");
                return obj("promotion_data", promotion);
            }
            case "get_vouchers": {
                boolean used = "2".equals(q.get("listtype"));
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement v : need(me).vouchers) {
                    JsonObject voucher = v.getAsJsonObject().deepCopy();
                    if (me.usedVouchers.contains(voucher.get("id").getAsLong()) == used) {
                        voucher.getAsJsonObject("validity").addProperty("valid_for_use", !used);
                        list.add(voucher);
                    }
                }
                return obj("vouchers", page(list, q));
            }
            case "get_cancel_reasons":
                return obj("reasons", List.of(obj("id", 1, "reason", "Driver is late"), obj("id", 2, "reason", "I changed my mind"),
                        obj("id", 3, "reason", "Booked by mistake"), obj("id", 4, "reason", "Driver asked me to cancel")));
            case "finish_order": {
                Ride ride = ride(need(me), Long.parseLong(q.getOrDefault("orderId", "0")));
                boolean finished = ride.state.equals("picked") || ride.state.equals("dropped");
                if (ride.state.equals("picked"))
                    mSocket.endTrip(ride, ride.driver.lat, ride.driver.lng);
                if (finished) {
                    ride.state = "finished";
                    ride.inCache = false;
                }
                return obj("finished", finished);
            }
            case "submit_driver_review": {
                Ride ride = ride(need(me), (long) num(in, "order_id"));
                if (ride.rating != null)
                    throw new ApiError(400, 500, "This ride was reviewed before");
                ride.rating = obj("rating", (float) num(in, "rating"), "review", str(in, "review"));
                if (ride.driver != null) {
                    ride.driver.ratingSum += (float) num(in, "rating");
                    ride.driver.ratings++;
                }
                return new JsonObject();
            }
            case "get_my_rides": {
                List<JsonObject> list = new ArrayList<>();
                for (Ride ride : mRides.values())
                    if (ride.owner == need(me) && ride.driver != null && !ride.state.equals("driving_to_client") && !ride.state.equals("picked"))
                        list.add(0, historyOrder(ride));
                return obj("orders", page(list, q));
            }
            case "get_ride_details":
                return obj("order", rideDetails(ride(need(me), Long.parseLong(q.getOrDefault("id", "0")))));
            default:
                throw new ApiError(404, 404, "Unknown endpoint " + name);
        }
    }

    /** The account signed in before with this Facebook or Google id, else the one with this email, else null. */
    private Account socialAccount(boolean facebook, String id, String email) {
        for (Account a : mAccounts)
            if (id != null && id.equals(facebook ? a.facebookId : a.googleId))
                return a;
        return email == null ? null : findByEmail(email);
    }

    private static Account need(Account me) {
        if (me == null)
            throw new ApiError(401, 401, "Token invalid");
        return me;
    }

    private static String require(JsonObject in, String key) {
        String value = str(in, key);
        if (value == null || value.isEmpty())
            throw new ApiError(400, 400, key + " is required");
        return value;
    }

    private Account findByEmail(String email) {
        for (Account account : mAccounts)
            if (email.equalsIgnoreCase(str(account.client, "email")))
                return account;
        return null;
    }

    private Account newAccount(String firstName, String lastName, String email, String phone, Place country) {
        Account account = new Account();
        long id = mIds.incrementAndGet();
        account.client = obj("id", id, "first_name", firstName, "last_name", lastName, "phone", phone, "email", email,
                "photo", SERVER_URL + "images/clients/" + id + ".png", "active", 1, "test", 0, "phone_verified", false,
                "phone_missing_required", phone == null ? 1 : -1, "language_code", "en-us", "invitation_code", "INV" + id,
                "date_created", historyDate(new Date()), "profiles", new JsonArray(), "wallets", new JsonArray());
        setCountry(account.client, country);
        long now = System.currentTimeMillis() / 1000;
        account.vouchers.add(obj("id", mIds.incrementAndGet(), "title", "Welcome ride", "description", "20% off one ride",
                "validity", obj("timestamp", obj("from", now, "to", now + 30 * 86400), "valid_for_use", true),
                "value", obj("amount", "20", "type", "%", "currency", "")));
        account.vouchers.add(obj("id", mIds.incrementAndGet(), "title", "Ride on us", "description", "100 off one ride",
                "validity", obj("timestamp", obj("from", now, "to", -1), "valid_for_use", true),
                "value", obj("amount", "100", "type", "OFF", "currency", country.currency())));
        mAccounts.add(account);
        return account;
    }

    private static void setCountry(JsonObject client, Place country) {
        client.addProperty("country", country.name());
        client.addProperty("country_id", String.valueOf(country.id()));
        client.addProperty("city_id", String.valueOf(country.cityId()));
        client.addProperty("country_phone_validation_required", country.phoneValidation());
        client.addProperty("is_wallet_enabled", country.mpesa());
    }

    private JsonObject privateClient(Account account) {
        String token = java.util.UUID.randomUUID().toString();
        mTokens.put(token, account);
        JsonObject client = account.client.deepCopy();
        client.addProperty("token", token);
        return client;
    }

    private static JsonObject profile(Account me, long profileId) {
        for (JsonElement p : me.client.getAsJsonArray("profiles"))
            if (p.getAsJsonObject().get("id").getAsLong() == profileId)
                return p.getAsJsonObject();
        throw new ApiError(404, 404, "No such profile");
    }

    static JsonObject wallet(Account me, long countryId) {
        for (JsonElement w : me.client.getAsJsonArray("wallets"))
            if (w.getAsJsonObject().getAsJsonObject("country").get("id").getAsLong() == countryId)
                return w.getAsJsonObject();
        return null;
    }

    private static JsonObject transactionJson(JsonObject transaction, Account me) {
        JsonObject out = transaction.deepCopy();
        out.remove("client_id");
        if (out.getAsJsonObject("status").get("code").getAsInt() == 3)
            out.add("client", me.client);
        return out;
    }

    private static boolean removeContact(Account me, String phone) {
        for (JsonElement c : me.contacts)
            if (phone != null && phone.equals(str(c.getAsJsonObject(), "phone"))) {
                me.contacts.remove(c);
                return true;
            }
        return false;
    }

    static JsonObject promotion(String code) {
        if ("WELCOME20".equalsIgnoreCase(code))
            return obj("id", 1, "code", "WELCOME20", "title", "Welcome", "description", "20% off your ride",
                    "image_url", SERVER_URL + "images/promotions/1.png", "value", obj("amount", "20", "type", "%"));
        if ("SAVE100".equalsIgnoreCase(code))
            return obj("id", 2, "code", "SAVE100", "title", "Save 100", "description", "100 off your ride",
                    "image_url", SERVER_URL + "images/promotions/2.png", "value", obj("amount", "100", "type", "OFF"));
        return null;
    }

    private static JsonArray page(List<JsonObject> list, Map<String, String> q) {
        int skip = Integer.parseInt(q.getOrDefault("skip", "0")), take = Integer.parseInt(q.getOrDefault("take", "20"));
        JsonArray array = new JsonArray();
        for (int i = skip; i < Math.min(list.size(), skip + take); i++)
            array.add(list.get(i));
        return array;
    }

    Driver driver(long id) {
        for (Driver d : mDrivers)
            if (d.id == id)
                return d;
        throw new ApiError(404, 404, "No such driver");
    }

    private Ride ride(Account me, long id) {
        Ride ride = mRides.get(id);
        if (ride == null || ride.owner != me)
            throw new ApiError(404, 404, "No such order");
        return ride;
    }

    /** Idle drivers far from the point are placed around it, each at its own bearing and distance. */
    void placeDriversAround(double lat, double lng) {
        for (int i = 0; i < mDrivers.size(); i++) {
            Driver d = mDrivers.get(i);
            if (d.rideId == 0 && distanceM(d.lat, d.lng, lat, lng) > 3000) {
                double[] p = offset(lat, lng, 400 + 150 * i, 60 * i);
                d.lat = p[0];
                d.lng = p[1];
            }
        }
    }

    private JsonObject fare(Map<String, String> q) {
        Rates rates = rates(Integer.parseInt(q.getOrDefault("cartype_id", "1")));
        double startLat = dbl(q, "start_lat"), startLng = dbl(q, "start_lng");
        Place country = nearestCountry(startLat, startLng);
        double km = 0, minutes = 0;
        float low = 0, high = 0;
        if (q.containsKey("end_lat")) {
            km = distanceM(startLat, startLng, dbl(q, "end_lat"), dbl(q, "end_lng")) / 1000;
            minutes = km * 1000 / AVERAGE_SPEED / 60;
            low = rates.fare(km, minutes);
            high = rates.fare(km * 1.2, minutes * 1.3);
        }
        return obj("tripEstimate", obj("carType_id", rates.id(), "distance", km, "duration", minutes, "idleTime", 0,
                        "timeStamp", Long.parseLong(q.getOrDefault("timestamp", "0"))),
                "fareEstimate", obj("currency", country.currency(), "value1", low, "value2", high),
                "fareDetails", obj("details_url", SERVER_URL + "fare_details/" + rates.id(), "currency", country.currency(),
                        "extra_fee", rates.extra(), "cost_per_idle_min", rates.perIdleMin(), "cost_per_km", rates.perKm(),
                        "cost_per_min", rates.perMin(), "min_fee", rates.minFee(), "base_fee", rates.base()));
    }

    /**
     * Imitates the public Google Directions web service only in outline. It returns one route with
     * one leg. The leg's distance is the great-circle distance between the two points, and its
     * duration is that distance at AVERAGE_SPEED, where the public service follows roads. The leg
     * has no steps, addresses or locations, and the route has no overview_polyline. Parameters
     * such as key or mode are ignored, while the public service requires a key.
     */
    private static JsonObject directions(Map<String, String> q) {
        // Only "lat,lng" pairs are read. A missing origin or destination counts as 0,0 here, where
        // the public service answers INVALID_REQUEST. A place name or address such as "Nairobi,
        // Kenya" fails in parseDouble, so handle answers HTTP 400 with an errors body instead of
        // the public service's HTTP 200 with a status field.
        String[] from = q.getOrDefault("origin", "0,0").split(","), to = q.getOrDefault("destination", "0,0").split(",");
        long meters = Math.round(distanceM(Double.parseDouble(from[0]), Double.parseDouble(from[1]), Double.parseDouble(to[0]), Double.parseDouble(to[1])));
        long seconds = Math.round(meters / AVERAGE_SPEED);
        // The duration text is always whole minutes, at least 1, and says "mins" even for one
        // minute, where the public service writes "1 min". The distance text is always kilometres
        // with one decimal.
        JsonObject leg = obj("distance", obj("text", String.format(Locale.ENGLISH, "%.1f km", meters / 1000.0), "value", meters),
                "duration", obj("text", Math.max(1, seconds / 60) + " mins", "value", seconds));
        // The status is always OK once both points parse, even for points that no road joins; for
        // those the public service answers ZERO_RESULTS with no routes.
        return obj("routes", List.of(obj("legs", List.of(leg))), "status", "OK");
    }

    private JsonObject historyOrder(Ride ride) {
        JsonObject order = OrdersSocket.orderData(ride);
        order.addProperty("date", ride.historyDate);
        order.add("driver", ride.driver.json(ride.owner));
        order.add("extra_details", obj("order_id", ride.id, "total_mileage", String.format(Locale.ENGLISH, "%.1f", ride.distanceKm),
                "total_trip_time", String.format(Locale.ENGLISH, "%.0f", ride.durationMin), "fk_fare_card_config_id", ride.carTypeId,
                "trip_cost", String.valueOf(ride.cost), "trip_discount", String.valueOf(ride.discount), "trip_fare", String.valueOf(ride.total),
                "driver_end_lat", ride.endLat, "driver_end_lng", ride.endLng, "trip_map_image", SERVER_URL + "images/trips/" + ride.id + ".png"));
        return order;
    }

    private JsonObject rideDetails(Ride ride) {
        Rates rates = rates(ride.carTypeId);
        String[] payments = {"cash", "card", "corporate", "cash", "wallet"};
        boolean done = ride.state.equals("dropped") || ride.state.equals("finished");
        return obj("order_id", ride.id, "status", done ? "completed" : ride.state, "state", ride.state,
                "start_location", obj("latitude", ride.lat, "longitude", ride.lng),
                "end_location", obj("latitude", ride.endLat, "longitude", ride.endLng),
                "trip_stats", obj("duration_seconds", Math.round(ride.durationMin * 60), "distance_km", ride.distanceKm, "idle_time_seconds", 0),
                "driver", ride.driver == null ? null : ride.driver.json(ride.owner),
                "car", ride.driver == null ? null : obj("model", ride.driver.carModel, "plate_number", ride.driver.plate),
                "fare", obj("currency", nearestCountry(ride.lat, ride.lng).currency(), "payment", payments[Math.min(4, Math.max(0, ride.paymentMethodId))],
                        "payment_method_id", ride.paymentMethodId, "cost", ride.cost, "total_fare", ride.total, "discount", ride.discount,
                        "promocode", ride.promoCode, "pricing_details", obj("fare_card_config_id", rates.id(), "base_fee", rates.base(),
                                "cost_per_min", rates.perMin(), "cost_per_km", rates.perKm(), "cost_per_idle_min", rates.perIdleMin(),
                                "extra_fee", rates.extra(), "min_fee", rates.minFee())),
                "ratings", ride.rating);
    }

    // endregion

    // region shared helpers

    static Place country(long id) {
        for (Place c : COUNTRIES)
            if (c.id() == id)
                return c;
        throw new ApiError(400, 400, "Unknown country " + id);
    }

    private static Place countryByIso(String iso) {
        for (Place c : COUNTRIES)
            if (c.iso().equalsIgnoreCase(iso))
                return c;
        return COUNTRIES.get(0);
    }

    static Place nearestCountry(double lat, double lng) {
        Place nearest = COUNTRIES.get(0);
        for (Place c : COUNTRIES)
            if (distanceM(lat, lng, c.lat(), c.lng()) < distanceM(lat, lng, nearest.lat(), nearest.lng()))
                nearest = c;
        return nearest;
    }

    /** The zone of a point: every point belongs to the zone of its nearest country's city. */
    static JsonObject zone(double lat, double lng) {
        Place country = nearestCountry(lat, lng);
        return obj("name", country.city() + " zone", "country", country.json(), "city", obj("id", country.cityId(), "name", country.city()),
                "average_speed", AVERAGE_SPEED, "distance_correction_factor", 0);
    }

    static Rates rates(int carTypeId) {
        for (Rates r : CAR_TYPES)
            if (r.id() == carTypeId)
                return r;
        return CAR_TYPES.get(0);
    }

    /** Great-circle distance in meters. */
    static double distanceM(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** The point at a distance (m) and bearing (degrees) from another. */
    static double[] offset(double lat, double lng, double meters, double bearing) {
        double b = Math.toRadians(bearing), d = meters / 6371000;
        return new double[]{lat + Math.toDegrees(d * Math.cos(b)), lng + Math.toDegrees(d * Math.sin(b) / Math.cos(Math.toRadians(lat)))};
    }

    static String isoDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    static String historyDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /** A JSON object from key, value pairs; null values are left out. */
    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2)
            if (keysAndValues[i + 1] != null)
                o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        return o;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }

    static double num(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsDouble() : 0;
    }

    private static double dbl(Map<String, String> q, String key) {
        return Double.parseDouble(q.getOrDefault(key, "0"));
    }

    static String shorten(String text) {
        return text.length() > 400 ? text.substring(0, 400) + "..." : text;
    }

    private static byte[] page(String title) {
        return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>Page of the stand-in server.</p></body></html>").getBytes(UTF_8);
    }

    /** A small plain PNG, its colour taken from the path. */
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.85f));
        g.fillOval(4, 4, 40, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A short placeholder tone: 8 kHz, 8-bit mono PCM WAV. */
    private static byte[] wav(int pitch) {
        int samples = 2400;
        ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(UTF_8)).putInt(36 + samples).put("WAVEfmt ".getBytes(UTF_8)).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(UTF_8)).putInt(samples);
        for (int i = 0; i < samples; i++)
            b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * (300 + pitch) * i / 8000)));
        return b.array();
    }

    // endregion
}
