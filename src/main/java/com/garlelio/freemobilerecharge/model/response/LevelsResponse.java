/*
 * Response carrying the "levels" list on top of status and message; the getter returns null when
 * the key is absent.
 */
package com.garlelio.freemobilerecharge.model.response;

import com.google.gson.annotations.SerializedName;
import com.garlelio.freemobilerecharge.model.Level;

import java.util.List;

public class LevelsResponse extends BaseResponse {

    @SerializedName("levels")
    private List<Level> levels = null;

    public List<Level> getLevels() {
        return levels;
    }
}
