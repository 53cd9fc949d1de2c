/*
 * Response carrying "credits" and "debits" transaction lists on top of status and message; each
 * list is null when its key is missing from the JSON.
 */
package com.garlelio.freemobilerecharge.model.response;

import com.google.gson.annotations.SerializedName;
import com.garlelio.freemobilerecharge.model.Transaction;

import java.util.List;

public class WalletResponse extends BaseResponse {

    @SerializedName("credits")
    private List<Transaction> credits = null;

    @SerializedName("debits")
    private List<Transaction> debits = null;

    public List<Transaction> getCredits() {
        return credits;
    }

    public List<Transaction> getDebits() {
        return debits;
    }
}
