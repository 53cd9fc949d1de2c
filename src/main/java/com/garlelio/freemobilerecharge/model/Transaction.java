/*
 * Gson model for one credit or debit row. Each of its six string fields has a setter and a getter,
 * so a row can be built in code as well as deserialized.
 */
package com.garlelio.freemobilerecharge.model;

import com.google.gson.annotations.SerializedName;

/**
 * One row of "credits" or "debits"; type is one of the EarningLabels types.
 */
public class Transaction {

    @SerializedName("id")
    private String id;
    @SerializedName("type")
    private String type;
    @SerializedName("name")
    private String name;
    /**
     * Amount, timestamp and status are strings. An amount like "50" must be parsed before it can
     * be summed, and timestamps are not converted to dates here.
     */
    @SerializedName("amount")
    private String amount;
    @SerializedName("timestamp")
    private String timestamp;
    @SerializedName("status")
    private String status;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getStatus() {
        return status;
    }
}
