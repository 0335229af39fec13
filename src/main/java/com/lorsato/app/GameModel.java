/*
 * Holds one game's id, name, result, status text, open and close times and whether it is running,
 * set by the constructor and read by GameAdapter when binding rows and launching screens.
 */
package com.lorsato.app;

public class GameModel {
    int id;

    String gameName, resultNumber, statusText, openTime, closeTime;
    boolean isRunning;

    public GameModel(int id, String gameName, String resultNumber, String statusText, String openTime, String closeTime, boolean isRunning) {
        this.id = id;
        this.gameName = gameName;
        this.resultNumber = resultNumber;
        this.statusText = statusText;
        this.openTime = openTime;
        this.closeTime = closeTime;
        this.isRunning = isRunning;
    }
}
