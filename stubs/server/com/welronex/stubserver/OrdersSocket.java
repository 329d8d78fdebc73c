// Stand-in for the app's server, which is not in the tree (see StubServer): the order WebSocket on
// 127.0.0.1:8766 and a plain stand-in driver that accepts an order, drives to the pick-up, picks up and
// drops (the real server commands drivers' devices).
package com.welronex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welronex.stubserver.StubServer.Account;
import com.welronex.stubserver.StubServer.Driver;
import com.welronex.stubserver.StubServer.Rates;
import com.welronex.stubserver.StubServer.Ride;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import static com.welronex.stubserver.StubServer.AVERAGE_SPEED;
import static com.welronex.stubserver.StubServer.distanceM;
import static com.welronex.stubserver.StubServer.num;
import static com.welronex.stubserver.StubServer.obj;
import static com.welronex.stubserver.StubServer.str;

class OrdersSocket extends WebSocketServer {

    private final StubServer mServer;
    private final CountDownLatch mStarted = new CountDownLatch(1);
    private volatile Exception mStartError;

    OrdersSocket(StubServer server) {
        super(new InetSocketAddress("127.0.0.1", 8766));
        mServer = server;
        setReuseAddr(true);
    }

    void startAndWait() throws IOException, InterruptedException {
        start();
        if (!mStarted.await(10, TimeUnit.SECONDS) || mStartError != null)
            throw new IOException("WebSocket did not start: " + mStartError);
    }

    @Override
    public void onStart() {
        mStarted.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        System.out.println("WS open " + handshake.getResourceDescriptor() + " from " + conn.getRemoteSocketAddress());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        System.out.println("WS close " + code + " " + reason);
    }

    @Override
    public void onError(WebSocket conn, Exception e) {
        System.out.println("WS error " + e);
        if (conn == null) {
            mStartError = e;
            mStarted.countDown();
        }
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        System.out.println("WS < " + StubServer.shorten(text));
        try {
            JsonObject message = JsonParser.parseString(text).getAsJsonObject();
            int type = message.has("type") ? message.get("type").getAsInt() : 0;
            JsonObject data = message.has("data") && message.get("data").isJsonObject() ? message.getAsJsonObject("data") : new JsonObject();
            synchronized (mServer) {
                answer(conn, type, data);
            }
        } catch (RuntimeException e) {
            System.out.println("WS bad message: " + e);
        }
    }

    private void answer(WebSocket conn, int type, JsonObject data) {
        if (type == 0) {
            Account account = mServer.mTokens.get(str(data, "token"));
            if (account == null) {
                send(conn, error(0, 401, "Token invalid"));
                return;
            }
            conn.setAttachment(account);
            account.socket = conn;
            JsonArray orders = new JsonArray();
            for (Ride ride : mServer.mRides.values())
                if (ride.owner == account && ride.inCache && List.of("driving_to_client", "picked", "dropped").contains(ride.state)) {
                    JsonObject order = orderData(ride);
                    order.addProperty("state", ride.state);
                    orders.add(order);
                }
            send(conn, ok(0, "data", orders, "features", obj("loading_screen_type", 1)));
            return;
        }
        Account me = conn.getAttachment() != null ? conn.getAttachment() : mServer.mTokens.get(str(data, "token"));
        if (me == null) {
            send(conn, error(type, 2, "USER NOT INITIALIZED"));
            return;
        }
        me.socket = conn;
        Ride ride = mServer.mRides.get((long) num(data, type == 9 ? "id_order" : "order_id"));
        if (ride != null && ride.owner != me)
            ride = null;
        switch (type) {
            case 35: {
                double lat = num(data, "latitude"), lng = num(data, "longitude");
                mServer.placeDriversAround(lat, lng);
                JsonArray carTypes = new JsonArray();
                for (Rates rates : StubServer.CAR_TYPES) {
                    JsonArray availables = new JsonArray();
                    double nearest = -1;
                    for (Driver d : mServer.mDrivers) {
                        double meters = distanceM(d.lat, d.lng, lat, lng);
                        if (d.rideId == 0 && d.carTypeId == rates.id() && meters < 5000) {
                            availables.add(obj("driver_id", d.id, "lat", d.lat, "lng", d.lng, "bearing", d.bearing,
                                    "has_bearing", true, "speed", 0f));
                            nearest = nearest < 0 ? meters : Math.min(nearest, meters);
                        }
                    }
                    carTypes.add(obj("cartype_id", rates.id(), "car_type", rates.name(), "availables", availables,
                            "estimation", obj("estimated_arrival_type", rates.arrivalType(), "estimated_time_arrival", nearest < 0 ? 0 : Math.round(nearest / AVERAGE_SPEED))));
                }
                send(conn, ok(35, "data", obj("car_types", carTypes, "next_refresh_seconds", 30)));
                break;
            }
            case 42: {
                JsonObject start = data.has("start") ? data.getAsJsonObject("start") : new JsonObject();
                send(conn, ok(42, "data", obj("zone", StubServer.zone(num(start, "latitude"), num(start, "longitude")))));
                break;
            }
            case 2:
                placeOrder(conn, me, data);
                break;
            case 9:
                if (ride != null && !ride.state.equals("dropped") && !ride.state.equals("finished"))
                    cancel(ride);
                send(conn, ok(9, "data", obj("order_id", (long) num(data, "id_order"))));
                break;
            case 26:
                if (ride != null && ride.driver != null) {
                    String reply = ride.driver.firstName + ": OK, I got your message \"" + str(data, "message") + "\"";
                    Ride chatRide = ride;
                    later(() -> push(chatRide, ok(27, "data", obj("message", reply))));
                }
                break;
            case 36:
                if (ride == null) {
                    send(conn, error(36, 404, "No such order"));
                } else {
                    ride.emergencyTimestamp = StubServer.isoDate(new Date());
                    send(conn, ok(36));
                }
                break;
            case 40:
                if (ride != null && data.has("destination")) {
                    JsonObject destination = data.getAsJsonObject("destination");
                    ride.destination = str(destination, "address");
                    ride.destLat = num(destination, "lat");
                    ride.destLng = num(destination, "lng");
                    if (ride.state.equals("picked") && ride.stepsLeft == 0)
                        ride.stepsLeft = 2;
                    send(conn, ok(40));
                }
                break;
            case 31:
                if (ride != null)
                    ride.inCache = false;
                send(conn, ok(31));
                break;
            default:
                System.out.println("WS type " + type + " is not served");
        }
    }

    private void placeOrder(WebSocket conn, Account me, JsonObject data) {
        Ride ride = new Ride();
        ride.id = mServer.mIds.incrementAndGet();
        ride.owner = me;
        Date now = new Date();
        ride.date = StubServer.isoDate(now);
        ride.historyDate = StubServer.historyDate(now);
        ride.receiptDate = new SimpleDateFormat("dd MMM yyyy hh:mma", Locale.ENGLISH).format(now);
        ride.lat = num(data, "latitude");
        ride.lng = num(data, "longitude");
        ride.endLat = ride.lat;
        ride.endLng = ride.lng;
        ride.address = str(data, "address");
        ride.destination = str(data, "destination");
        ride.destLat = num(data, "destination_latitude");
        ride.destLng = num(data, "destination_longitude");
        ride.carTypeId = (int) num(data, "car_type_id");
        ride.paymentMethodId = (int) num(data, "payment_method_id");
        ride.walletId = (long) num(data, "wallet_id");
        ride.wantedDriverId = (long) num(data, "driver_id");
        if (data.has("promotion")) {
            JsonObject promotion = StubServer.promotion(str(data.getAsJsonObject("promotion"), "code"));
            if (promotion != null) {
                ride.promoCode = str(promotion, "code");
                ride.discountValue = promotion.getAsJsonObject("value");
            }
        }
        if (data.has("expense"))
            ride.expense = data.getAsJsonObject("expense");
        long voucherId = (long) num(data, "voucher_id");
        for (JsonElement voucher : me.vouchers)
            if (voucher.getAsJsonObject().get("id").getAsLong() == voucherId && me.usedVouchers.add(voucherId))
                ride.discountValue = voucher.getAsJsonObject().getAsJsonObject("value");
        mServer.mRides.put(ride.id, ride);
        send(conn, ok(2, "data", obj("order_id", ride.id)));
        schedule(ride);
    }

    void sendEvent(int type, Object... data) {
        for (Account account : mServer.mAccounts) {
            if (account.socket == null || !account.socket.isOpen())
                continue;
            if (type == 19 || type == 10)
                for (Ride ride : mServer.mRides.values())
                    if (ride.owner == account && ride.inCache && !ride.state.equals("dropped"))
                        cancel(ride);
            send(account.socket, data.length == 0 ? ok(type) : ok(type, "data", obj(data)));
        }
    }

    void sendError(String message) {
        for (Account account : mServer.mAccounts)
            if (account.socket != null && account.socket.isOpen())
                send(account.socket, error(0, 1, message));
    }

    /** One step of the stand-in driver: accept, drive to the pick-up, pick up, drive, drop. */
    private void advance(Ride ride) {
        boolean arrived = ride.state.equals("driving_to_client") && ride.stepsLeft == 0;
        if ((arrived ? "arrived" : ride.state).equals(StubServer.sHoldDriverIn)) {
            schedule(ride);
            return;
        }
        switch (ride.state) {
            case "searching": {
                mServer.placeDriversAround(ride.lat, ride.lng);
                Driver best = null;
                for (Driver d : mServer.mDrivers) {
                    if (d.rideId != 0)
                        continue;
                    if (d.id == ride.wantedDriverId) {
                        best = d;
                        break;
                    }
                    if (d.carTypeId == ride.carTypeId && (best == null
                            || distanceM(d.lat, d.lng, ride.lat, ride.lng) < distanceM(best.lat, best.lng, ride.lat, ride.lng)))
                        best = d;
                }
                if (best == null) {
                    ride.state = "cancelled";
                    ride.inCache = false;
                    push(ride, ok(10, "data", obj("reason", "no_driver")));
                    return;
                }
                ride.driver = best;
                best.rideId = ride.id;
                ride.state = "driving_to_client";
                ride.stepsLeft = 4;
                JsonObject accepted = orderData(ride);
                // The accepted order's date is the one the receipt shows, in the receipt's format.
                accepted.addProperty("date", ride.receiptDate);
                push(ride, ok(12, "data", accepted));
                break;
            }
            case "driving_to_client":
                if (ride.stepsLeft > 0) {
                    move(ride, ride.lat, ride.lng);
                } else {
                    ride.state = "picked";
                    ride.stepsLeft = ride.destLat != 0 || ride.destLng != 0 ? 2 : 0;
                    push(ride, ok(29));
                }
                break;
            case "picked":
                if (ride.stepsLeft > 0) {
                    move(ride, ride.destLat, ride.destLng);
                } else {
                    endTrip(ride, ride.driver.lat, ride.driver.lng);
                    ride.state = "dropped";
                    push(ride, ok(30, "data", obj("reviewed", ride.rating != null, "trip_status", obj("total_fare", ride.total,
                            "cost", ride.cost, "currency", StubServer.nearestCountry(ride.lat, ride.lng).currency(), "discount", ride.discount,
                            "promo_code", ride.promoCode, "total_distance", ride.distanceKm, "trip_duration", ride.durationMin))));
                    return;
                }
                break;
            default:
                return;
        }
        schedule(ride);
    }

    /** Moves the driver one step toward a point and tells the client where it is. */
    private void move(Ride ride, double lat, double lng) {
        Driver d = ride.driver;
        double y = Math.sin(Math.toRadians(lng - d.lng)) * Math.cos(Math.toRadians(lat));
        double x = Math.cos(Math.toRadians(d.lat)) * Math.sin(Math.toRadians(lat))
                - Math.sin(Math.toRadians(d.lat)) * Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lng - d.lng));
        d.bearing = (float) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
        double fraction = 1.0 / ride.stepsLeft--;
        d.lat += (lat - d.lat) * fraction;
        d.lng += (lng - d.lng) * fraction;
        double remaining = distanceM(d.lat, d.lng, lat, lng);
        push(ride, ok(6, "data", obj("latitude", d.lat, "longitude", d.lng, "bearing", (int) d.bearing, "has_bearing", true,
                "speed", 30, "estimate_arrival_type", 1, "estimated_distance_arrival_in_meters", (float) remaining,
                "estimated_time_arrival_in_seconds", (int) Math.round(remaining / AVERAGE_SPEED))));
    }

    /** Ends the trip where the driver is: fare from the distance and the car type's rates, paid by wallet if chosen. */
    void endTrip(Ride ride, double lat, double lng) {
        if (ride.next != null)
            ride.next.cancel(false);
        Rates rates = StubServer.rates(ride.carTypeId);
        ride.endLat = lat;
        ride.endLng = lng;
        ride.distanceKm = (float) (distanceM(ride.lat, ride.lng, lat, lng) / 1000);
        ride.durationMin = ride.distanceKm * 1000 / AVERAGE_SPEED / 60;
        ride.cost = rates.fare(ride.distanceKm, ride.durationMin);
        if (ride.discountValue != null) {
            float amount = Float.parseFloat(str(ride.discountValue, "amount"));
            ride.discount = "%".equals(str(ride.discountValue, "type")) ? Math.round(ride.cost * amount / 100) : Math.min(ride.cost, amount);
        }
        ride.total = ride.cost - ride.discount;
        for (JsonElement w : ride.owner.client.getAsJsonArray("wallets"))
            if (ride.paymentMethodId == 4 && w.getAsJsonObject().get("id").getAsLong() == ride.walletId)
                w.getAsJsonObject().addProperty("balance", w.getAsJsonObject().get("balance").getAsFloat() - ride.total);
        ride.driver.rideId = 0;
    }

    /** Ends the ride: the stand-in driver stops and is free again, and the ride leaves the client's current list. */
    private static void cancel(Ride ride) {
        if (ride.next != null)
            ride.next.cancel(false);
        if (ride.driver != null)
            ride.driver.rideId = 0;
        ride.state = "cancelled";
        ride.inCache = false;
    }

    /** The order as the app reads it (AcceptedOrderTaxiResponse.Data, InitiateDeviceResponse.Data, Order). */
    static JsonObject orderData(Ride ride) {
        Driver d = ride.driver;
        double remaining = d == null ? 0 : distanceM(d.lat, d.lng, ride.lat, ride.lng);
        return obj("id", ride.id, "date", ride.date, "driver_id", d == null ? 0 : d.id, "car_type_id", ride.carTypeId,
                "driver_position", d == null ? null : obj("latitude", d.lat, "longitude", d.lng),
                "latitude", ride.lat, "longitude", ride.lng, "destination", ride.destination,
                "destination_lat", ride.destLat, "destination_lng", ride.destLng, "estimate_arrival_type", 1,
                "estimated_time_arrival_in_seconds", (int) Math.round(remaining / AVERAGE_SPEED),
                "estimated_distance_arrival_in_meters", (float) remaining,
                "emergency_timestamp", ride.emergencyTimestamp, "reviewed", ride.rating != null);
    }

    private void schedule(Ride ride) {
        ride.next = later(() -> advance(ride));
    }

    private java.util.concurrent.ScheduledFuture<?> later(Runnable step) {
        try {
            return mServer.mClock.schedule(() -> {
                try {
                    synchronized (mServer) {
                        step.run();
                    }
                } catch (RuntimeException e) {
                    System.out.println("WS driver step failed: " + e);
                }
            }, StubServer.sDriverStepDelayMs, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
            return null;
        }
    }

    private void push(Ride ride, JsonObject message) {
        WebSocket socket = ride.owner.socket;
        if (socket != null && socket.isOpen())
            send(socket, message);
    }

    private static void send(WebSocket conn, JsonObject message) {
        String text = message.toString();
        System.out.println("WS > " + StubServer.shorten(text));
        if (conn.isOpen())
            conn.send(text);
    }

    private static JsonObject ok(int type, Object... keysAndValues) {
        JsonObject message = obj("type", type, "status", "ok", "timestamp", System.currentTimeMillis());
        JsonObject rest = obj(keysAndValues);
        rest.entrySet().forEach(e -> message.add(e.getKey(), e.getValue()));
        return message;
    }

    private static JsonObject error(int type, int code, String text) {
        return obj("type", type, "status", "error", "timestamp", System.currentTimeMillis(),
                "errors", List.of(obj("code", String.valueOf(code), "message", text)));
    }
}
