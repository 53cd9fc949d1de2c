// Stand-in for an unidentified root-detection library: looks for an su binary in the Android system paths.
package com.rootcheck;

import java.io.File;

public class RootCheck {
    private static final String[] SU_PATHS = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
            "/data/local/xbin/", "/data/local/bin/", "/system/bin/failsafe/", "/data/local/"};

    public static boolean isDeviceRooted() {
        for (String path : SU_PATHS) {
            if (new File(path + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
