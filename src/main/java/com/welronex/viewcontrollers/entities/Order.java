/*
 * Models one ride order, filled either by Gson from the history JSON or by one of the two
 * constructors from WebSocket reply data. Each constructor first calls setAcceptedOrderData to
 * copy the shared fields, then adds what only its source carries: the message time for
 * accepted_order, or the emergency timestamp and reviewed flag for init_device. Fields a source
 * does not supply keep their Java defaults, so driver and extraDetails stay null on orders built
 * by a constructor.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;
import com.welronex.serverservices.websocketorders.entities.responses.AcceptedOrderTaxiResponse;
import com.welronex.serverservices.websocketorders.entities.responses.InitiateDeviceResponse;

import java.io.Serializable;

/**
 * A ride order: from the history list, or the current order built from the WebSocket data.
 */
public class Order implements Serializable {

    @SerializedName("id")
    private long id;

    /**
     * Kept as the text received; this class never parses the date.
     */
    @SerializedName("date")
    private String date;

    @SerializedName("driver")
    private Driver driver;

    @SerializedName("driver_id")
    private long driverId;

    @SerializedName("car_type_id")
    private int carTypeId;

    @SerializedName("driver_position")
    private DriverPosition driverPosition;

    /**
     * Start point.
     */
    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    /**
     * Destination address; 0 for either coordinate means no destination.
     */
    @SerializedName("destination")
    private String destination;

    @SerializedName("destination_lat")
    private double destinationLat;

    @SerializedName("destination_lng")
    private double destinationLng;

    /**
     * 0 none, 2 Google directions, 3 computed in the app, anything else the two fields below.
     */
    @SerializedName("estimate_arrival_type")
    private int estimateArrivalType;

    @SerializedName("estimated_time_arrival_in_seconds")
    private int estimatedTimeArrivalInSeconds;

    @SerializedName("estimated_distance_arrival_in_meters")
    private float estimatedDistanceArrivalInMeters;

    /**
     * Set once an emergency was sent for this order.
     */
    @SerializedName("emergency_timestamp")
    private String emergencyTimestamp;

    /**
     * Primitive, so it starts as false on an order built from accepted_order, because only the
     * init_device constructor and setReviewed change it.
     */
    @SerializedName("reviewed")
    private boolean reviewed;

    @SerializedName("extra_details")
    private ExtraDetails extraDetails;

    /**
     * Time of the accepted_order message the order came with; 0 otherwise.
     */
    @SerializedName("timestamp")
    private long timeStamp;

    /**
     * Constructor with no arguments, for Gson and for plain code; each field keeps its default
     * until it is parsed or set.
     */
    public Order() {
    }

    /**
     * The order of an accepted_order message; timeStamp is the time of that message.
     */
    public Order(AcceptedOrderTaxiResponse.Data data, long timeStamp) {
        // The shared fields are copied before the time is stored; timeStamp comes from the caller,
        // not from data.
        setAcceptedOrderData(data);
        this.timeStamp = timeStamp;
    }

    /**
     * An order in progress from the init_device reply.
     */
    public Order(InitiateDeviceResponse.Data data) {
        // InitiateDeviceResponse.Data is passed where AcceptedOrderTaxiResponse.Data is expected,
        // so it must be a subtype of it. Its two extra getters are read after the shared copy, and
        // timeStamp stays 0 on this path.
        setAcceptedOrderData(data);
        emergencyTimestamp = data.getEmergencyTimestamp();
        reviewed = data.isReviewed();
    }

    /**
     * Copies the thirteen shared fields from data one at a time; driver, emergencyTimestamp,
     * reviewed, extraDetails and timeStamp are not touched, so each constructor sets the ones it
     * needs afterwards. A null data throws NullPointerException at the first getter call.
     */
    private void setAcceptedOrderData(AcceptedOrderTaxiResponse.Data data) {
        id = data.getId();
        date = data.getDate();
        driverId = data.getDriverId();
        carTypeId = data.getCarTypeId();
        driverPosition = data.getDriverPosition();
        latitude = data.getLatitude();
        longitude = data.getLongitude();
        destination = data.getDestination();
        destinationLat = data.getDestinationLat();
        destinationLng = data.getDestinationLng();
        estimateArrivalType = data.getEstimateArrivalType();
        estimatedTimeArrivalInSeconds = data.getEstimatedTimeArrivalInSeconds();
        estimatedDistanceArrivalInMeters = data.getEstimatedDistanceArrivalInMeters();
    }

    public long getId() {
        return id;
    }

    /**
     * id, the three destination fields and reviewed are the only fields with setters; all other
     * fields cannot change after parsing or construction.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public Driver getDriver() {
        return driver;
    }

    public long getDriverId() {
        return driverId;
    }

    public int getCarTypeId() {
        return carTypeId;
    }

    public DriverPosition getDriverPosition() {
        return driverPosition;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getDestination() {
        return destination;
    }

    /**
     * The three destination setters are independent: changing the address text does not move the
     * coordinates, so to replace the destination a caller must set all three.
     */
    public void setDestination(String destination) {
        this.destination = destination;
    }

    public double getDestinationLat() {
        return destinationLat;
    }

    public void setDestinationLat(double destinationLat) {
        this.destinationLat = destinationLat;
    }

    public double getDestinationLng() {
        return destinationLng;
    }

    public void setDestinationLng(double destinationLng) {
        this.destinationLng = destinationLng;
    }

    public int getEstimateArrivalType() {
        return estimateArrivalType;
    }

    /**
     * The time is whole seconds as an int, while the distance is a float in meters; for example 90
     * and 1250.5 mean one and a half minutes and 1.25 km.
     */
    public int getEstimatedTimeArrivalInSeconds() {
        return estimatedTimeArrivalInSeconds;
    }

    public float getEstimatedDistanceArrivalInMeters() {
        return estimatedDistanceArrivalInMeters;
    }

    public String getEmergencyTimestamp() {
        return emergencyTimestamp;
    }

    public boolean isReviewed() {
        return reviewed;
    }

    public void setReviewed(boolean reviewed) {
        this.reviewed = reviewed;
    }

    public ExtraDetails getExtraDetails() {
        return extraDetails;
    }
}
