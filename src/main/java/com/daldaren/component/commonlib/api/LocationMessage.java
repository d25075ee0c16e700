package com.daldaren.component.commonlib.api;

import java.io.Serializable;

/**
 * A shared location: address text, coordinates and a static map image. Sent as a JSON message
 * body and passed between pages as the "key_location_message" extra.
 */
public class LocationMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String address;
    private double lat;
    private double lon;
    /** Static map image of the place. */
    private String url;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
