/*
 * Gson request body base holding the "ec" error code and "tag" fields, filled by setters, plus a
 * "vc" field that every instance carries as the text "61".
 */
package com.garlelio.freemobilerecharge.model.request;

import com.google.gson.annotations.SerializedName;

public class BaseRequest {

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @SerializedName("ec")
    private String errorCode;
    @SerializedName("tag")
    private String tag;
    @SerializedName("vc")
    private String versionCode = String.valueOf(61);

}
