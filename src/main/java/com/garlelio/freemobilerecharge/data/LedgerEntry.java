package com.garlelio.freemobilerecharge.data;

/**
 * Display row for a wallet transaction; amount and date stay as text.
 */
public class LedgerEntry {

    private String title;
    private String date;
    private String amount;
    /**
     * Only the four-argument constructor sets kind; otherwise it is 0, and no getter reads it.
     */
    private int kind;

    public LedgerEntry() {
    }

    public LedgerEntry(String title, String date, String amount) {
        this.title = title;
        this.date = date;
        this.amount = amount;
    }

    public LedgerEntry(int kind, String title, String date, String amount) {
        this.kind = kind;
        this.title = title;
        this.date = date;
        this.amount = amount;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }
}
