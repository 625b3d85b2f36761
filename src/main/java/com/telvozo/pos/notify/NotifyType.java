package com.telvozo.pos.notify;

import java.awt.Color;

/**
 * The kind of a notice, and its colour.
 */
public enum NotifyType {
    ERROR_NOTIFICATION(new Color(231, 76, 60)),
    WARNING_NOTIFICATION(new Color(245, 166, 35)),
    SUCCESS_NOTIFICATION(new Color(46, 179, 127));

    /**
     * Background colour of the notice label, read by NotifyWindow.
     */
    final Color color;

    NotifyType(Color color) {
        this.color = color;
    }
}
