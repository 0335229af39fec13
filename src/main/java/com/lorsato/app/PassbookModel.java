/*
 * Holds one passbook entry: a title, a date-time, an amount, the balance, a description, a
 * transaction type and a credit flag. Every field is set once in the constructor and only read
 * through getters afterward. The amount, balance and date-time stay strings, exactly as passed in.
 */
package com.lorsato.app;

public class PassbookModel {
    private String title;
    private String dateTime;
    private String amount;
    private String balance;
    private String description;
    private boolean isCredit;
    private String transactionType;

    public PassbookModel(String title, String dateTime, String amount, String balance, String description, boolean isCredit, String transactionType) {
        this.title = title;
        this.dateTime = dateTime;
        this.amount = amount;
        this.balance = balance;
        this.description = description;
        this.isCredit = isCredit;
        this.transactionType = transactionType;
    }

    public String getTitle() { return title; }
    public String getDateTime() { return dateTime; }
    public String getAmount() { return amount; }
    public String getBalance() { return balance; }
    public String getDescription() { return description; }
    public boolean isCredit() { return isCredit; }
    public String getTransactionType() { return transactionType; }
}
