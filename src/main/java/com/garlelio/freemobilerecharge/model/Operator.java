/*
 * Gson model exposing only an operator's name, null if the JSON does not include it.
 */
package com.garlelio.freemobilerecharge.model;

import com.google.gson.annotations.SerializedName;

/**
 * A recharge operator.
 */
public class Operator {

    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
