/*
 * Plain holder for one starline slot: its id, time label, result text and running flag, all public
 * and mutable.
 */
package com.lorsato.app;

public class StarlineTimeModel {

    public int id;
    public String time, result;
    public boolean isRunning;

    public StarlineTimeModel(int id, String time, String result, boolean isRunning) {
        this.id = id;
        this.time = time;
        this.result = result;
        this.isRunning = isRunning;
    }
}
