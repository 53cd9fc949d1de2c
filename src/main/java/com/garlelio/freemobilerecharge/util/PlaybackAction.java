package com.garlelio.freemobilerecharge.util;

/**
 * Direction of the last scroll; STOP until the view has scrolled.
 */
public enum PlaybackAction {
    STOP,
    UP,
    DOWN
}
