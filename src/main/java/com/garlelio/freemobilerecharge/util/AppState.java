/*
 * Static, process-wide UI state: the selected tab starts at 0 and the start screen at "login".
 */
package com.garlelio.freemobilerecharge.util;

public class AppState {
    public static int selectedTab = 0;

    public static String startScreen = "login";
}
