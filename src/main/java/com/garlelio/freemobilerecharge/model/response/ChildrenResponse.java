/*
 * Response carrying the "childs" list of users on top of status and message; the list is null when
 * the key is absent.
 */
package com.garlelio.freemobilerecharge.model.response;

import com.google.gson.annotations.SerializedName;
import com.garlelio.freemobilerecharge.model.UserInfo;

import java.util.List;

public class ChildrenResponse extends BaseResponse {

    @SerializedName("childs")
    private List<UserInfo> childs = null;

    public List<UserInfo> getChilds() {
        return childs;
    }
}
