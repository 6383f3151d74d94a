/*
 * Immutable snapshot copied field by field from a Builder; any value never set on the Builder
 * stays zero.
 */
package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's location data (what a map's location layer shows). */
public class MyLocationData {

    public final float accuracy, direction, speed;
    public final double latitude, longitude;
    public final int satellitesNum;

    MyLocationData(Builder b) {
        accuracy = b.accuracy;
        direction = b.direction;
        speed = b.speed;
        latitude = b.latitude;
        longitude = b.longitude;
        satellitesNum = b.satellitesNum;
    }

    public static class Builder {
        private float accuracy, direction, speed;
        private double latitude, longitude;
        private int satellitesNum;

        public Builder accuracy(float accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public Builder direction(float direction) {
            this.direction = direction;
            return this;
        }

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder satellitesNum(int satellitesNum) {
            this.satellitesNum = satellitesNum;
            return this;
        }

        public Builder speed(float speed) {
            this.speed = speed;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(this);
        }
    }
}
