/*
 * Holds one shipment's values exactly as text, read back through getters only; nothing here
 * converts or checks them, so dates stay as the server wrote them and the status stays a string
 * such as "3".
 */
package com.welnotix.tracking.model;

/**
 * A shipment as the server sends it in the "Shipment" object; Gson fills the fields by name.
 */
public class Order {

    /**
     * Each field name is the JSON key, so renaming one, even to camelCase, leaves that field null
     * after parsing.
     */
    private String id;
    private String company;
    private String status;
    private String tracking;
    private String expected_start_date;
    private String expected_delivery_date;
    private String app_delivery_date;
    private String shipment_from;
    private String shipment_to;
    private String ddt;

    public String getId() {
        return id;
    }

    public String getCompany() {
        return company;
    }

    public String getStatus() {
        return status;
    }

    public String getTracking() {
        return tracking;
    }

    public String getExpected_start_date() {
        return expected_start_date;
    }

    public String getExpected_delivery_date() {
        return expected_delivery_date;
    }

    public String getApp_delivery_date() {
        return app_delivery_date;
    }

    public String getShipment_from() {
        return shipment_from;
    }

    public String getShipment_to() {
        return shipment_to;
    }

    public String getDdt() {
        return ddt;
    }
}
