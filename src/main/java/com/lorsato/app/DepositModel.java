/*
 * Holds one deposit row's six display strings for DepositAdapter. There are no setters, and the
 * values arrive already formatted, such as an upper-cased status or an amount with a currency
 * sign.
 */
package com.lorsato.app;

public class DepositModel {
    private String dateTime, status, amount, orderId, type, confirmTime;

    public DepositModel(String dateTime, String status, String amount, String orderId, String type, String confirmTime) {
        this.dateTime = dateTime;
        this.status = status;
        this.amount = amount;
        this.orderId = orderId;
        this.type = type;
        this.confirmTime = confirmTime;
    }

    // Getters
    public String getDateTime() { return dateTime; }
    public String getStatus() { return status; }
    public String getAmount() { return amount; }
    public String getOrderId() { return orderId; }
    public String getType() { return type; }
    public String getConfirmTime() { return confirmTime; }
}
