/*
 * Holds one bet's digit, points and type as strings. getNumber, getAmount and getBetType read the
 * same fields as getDigit, getPoints and getType, so either name gives the same value.
 */
package com.lorsato.app;

public class BetModel {

    private String digit;
    private String points;
    private String type;

    public BetModel(String digit, String points, String type) {
        this.digit = digit;
        this.points = points;
        this.type = type;
    }

    public String getDigit() {
        return digit;
    }

    public String getNumber() {
        return digit;   // simply return same value
    }

    public String getPoints() {
        return points;
    }
    public String getAmount() {
        return points; // same as points
    }
    public String getBetType() {
        return type;
    }

    public String getType() {
        return type;
    }
}
