/*
 * Response holding three operator lists, one for each of the JSON keys "Mobileoperators",
 * "datacardoperators" and "dthoperators". Gson matches these names by exact case, so the capital M
 * must stay. Any list whose key is missing is null.
 */
package com.garlelio.freemobilerecharge.model.response;

import com.google.gson.annotations.SerializedName;
import com.garlelio.freemobilerecharge.model.Operator;

import java.util.List;

public class OperatorsResponse extends BaseResponse {

    @SerializedName("Mobileoperators")
    private List<Operator> mobileOperators = null;

    @SerializedName("datacardoperators")
    private List<Operator> datacardOperators = null;

    @SerializedName("dthoperators")
    private List<Operator> dthOperators = null;

    public List<Operator> getMobileOperators() {
        return mobileOperators;
    }

    public List<Operator> getDatacardOperators() {
        return datacardOperators;
    }

    public List<Operator> getDthOperators() {
        return dthOperators;
    }
}
