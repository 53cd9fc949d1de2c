package com.garlelio.freemobilerecharge.util;

/**
 * Playback control actions.
 */
public enum PlaybackAction {
    STOP,
    UP,
    DOWN
}
