/*
 * Holds one bid history row as plain strings, set once in the constructor and read through
 * getters. The status text is interpreted by BidHistoryAdapter, and winAmount is only shown for
 * winning bids when it is non-empty.
 */
package com.lorsato.app;

public class BidHistoryModel {
    private String gameName, digits, points, session, bidType, dateTime, status, winAmount;

    public BidHistoryModel(String gameName, String digits, String points,
                           String session, String bidType, String dateTime, String status, String winAmount) {
        this.gameName = gameName;
        this.digits = digits;
        this.points = points;
        this.session = session;
        this.bidType = bidType;
        this.dateTime = dateTime;
        this.status = status;
        this.winAmount = winAmount;
    }

    public String getGameName() { return gameName; }
    public String getDigits() { return digits; }
    public String getPoints() { return points; }
    public String getSession() { return session; }
    public String getBidType() { return bidType; }
    public String getDateTime() { return dateTime; }
    public String getStatus() { return status; }
    public String getWinAmount() { return winAmount; }
}
