package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's fix: the result type (61 GPS, 161 network, 66 offline are
 * valid fixes; 62, 63, 167 ... are failures), the coordinates (4.9E-324 when there are none) and
 * the address the fix resolved to.
 */
public class BDLocation {

    private final int locType;
    private final double latitude, longitude;
    private final String city, addrStr;

    BDLocation(int locType, double latitude, double longitude, String city, String addrStr) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.addrStr = addrStr;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return 0;
    }

    public float getDirection() {
        return 0;
    }

    public int getSatelliteNumber() {
        return 0;
    }

    public float getSpeed() {
        return 0;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
