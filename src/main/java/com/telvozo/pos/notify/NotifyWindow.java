package com.telvozo.pos.notify;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * A small window with a message that closes itself after the given time. It may be made from the
 * JavaFX thread: it is shown on the Swing thread.
 */
public class NotifyWindow extends JWindow {

    public NotifyWindow(JFrame owner, NotifyType type, String message, int milliseconds, NPosition position) {
        super(owner);
        // The label is built and shown on the Swing thread, so the constructor returns before the
        // notice appears.
        SwingUtilities.invokeLater(() -> {
            JLabel label = new JLabel(message, SwingConstants.CENTER);
            label.setOpaque(true);
            label.setBackground(type.color);
            label.setBorder(BorderFactory.createEmptyBorder(15, 20, 15, 20));
            add(label);
            pack();
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            if (position == NPosition.TOP_RIGHT) {
                // x is the screen width minus the window width minus 20. For example, on a
                // 1920-pixel screen a 300-pixel notice sits at x 1600, y 20.
                setLocation(screen.width - getWidth() - 20, 20);
            } else {
                setLocationRelativeTo(null);
            }
            setAlwaysOnTop(true);
            setVisible(true);
            // This is a one-shot timer. When it fires, it disposes of both the notice and the
            // owner frame passed in.
            Timer timer = new Timer(milliseconds, e -> {
                dispose();
                owner.dispose();
            });
            timer.setRepeats(false);
            timer.start();
        });
    }
}
