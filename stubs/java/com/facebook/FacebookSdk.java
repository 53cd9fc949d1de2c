// Stand-in for the Facebook SDK: only the running application's context.
package com.facebook;

import android.app.AppGlobals;
import android.content.Context;

public class FacebookSdk {

    public static Context getApplicationContext() {
        return AppGlobals.getInitialApplication();
    }
}
