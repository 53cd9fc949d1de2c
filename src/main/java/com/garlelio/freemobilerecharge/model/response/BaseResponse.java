/*
 * Common response fields that Gson fills: a "status" text and a "message" text, each null when the
 * JSON lacks it.
 */
package com.garlelio.freemobilerecharge.model.response;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    public String getStatus() {
        return status;
    }

    @SerializedName("status")
    private String status;

    public String getMessage() {
        return message;
    }

    @SerializedName("message")
    private String message;

}
