package com.telvozo.pos.notify;

/**
 * Where a notice shows on the screen.
 */
public enum NPosition {
    /**
     * Near the top right corner, 20 pixels in from the top and right edges.
     */
    TOP_RIGHT,
    CENTER
}
