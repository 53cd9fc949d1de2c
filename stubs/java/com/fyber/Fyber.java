// Stand-in for the Fyber SDK's start-up: it only records the settings in the log.
package com.fyber;

import android.app.Activity;
import android.util.Log;

public class Fyber {
    private final String appId;
    private String userId;

    private Fyber(String appId) {
        this.appId = appId;
    }

    public static Fyber with(String appId, Activity activity) {
        return new Fyber(appId);
    }

    public Fyber withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    /**
     * The token is ignored here; the SDK keeps it.
     */
    public Fyber withSecurityToken(String securityToken) {
        return this;
    }

    public void start() {
        Log.i("Fyber", "start app " + appId + " user " + userId);
    }
}
