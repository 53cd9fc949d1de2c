package com.garlelio.freemobilerecharge.data;

/**
 * One saved push notification; the timestamp stays as text.
 */
public class LedgerEntry {

    private String title;
    private String message;
    private String timestamp;
    /**
     * Only the four-argument constructor sets id; otherwise it is 0, and no getter reads it.
     */
    private int id;

    public LedgerEntry() {
    }

    public LedgerEntry(String title, String message, String timestamp) {
        this.title = title;
        this.message = message;
        this.timestamp = timestamp;
    }

    public LedgerEntry(int id, String title, String message, String timestamp) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.timestamp = timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
