/*
 * Tests the application start: the till shows that no ticket is waiting and its cash button
 * disabled, the third item of the first menu shows the planning panel and sets the title, and a
 * second JRootApp on the same properties leaves existing stock rows in place.
 */
package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.TillTestBase;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;

import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The start, and the till it opens on.
 */
class JRootAppTest extends TillTestBase {

    @Test
    void startOpensTillAndMenuShowsTasks() throws Exception {
        fx(() -> {
            app.showTask("com.telvozo.pos.config.JCaissePanel");
            return null;
        });
        Scene till = scene("com.telvozo.pos.config.JCaissePanel");
        Label customer = node(till, "customer");
        assertEquals("Aucun ticket à encaisser", fx(customer::getText));
        Button cash = node(till, "btn_encaisser");
        assertTrue(fx(cash::isDisabled));

        JMenu menu = app.getJMenuBar().getMenu(0);
        assertEquals(4, menu.getItemCount());
        // The click runs on the Swing event thread; the empty calls that follow wait for queued
        // work before the panel's parent and the window title are checked.
        SwingUtilities.invokeAndWait(menu.getItem(2)::doClick);
        fx(() -> null);
        SwingUtilities.invokeAndWait(() -> { });
        JPanel planning = fx(() -> (JPanel) app.getBean("com.telvozo.pos.repair.JPlanning"));
        assertTrue(planning.getParent() != null);
        assertEquals("Planning", app.getTitle());
        // Repeated getBean calls for one class name return the same panel.
        assertSame(planning, fx(() -> app.getBean("com.telvozo.pos.repair.JPlanning")));
    }

    @Test
    void secondStartKeepsTheDatabase() throws Exception {
        // Deleting the rows at stock 0 first means the count of 4 only holds if the second start
        // leaves REPARATION_STOCK as it is rather than refilling it.
        PreparedStatement delete = app.getConnection().prepareStatement("DELETE FROM REPARATION_STOCK WHERE STOCK = ?");
        delete.setInt(1, 0);
        delete.executeUpdate();
        JRootApp again = new JRootApp(props);
        ResultSet rs = again.getConnection().createStatement().executeQuery("SELECT COUNT(*) FROM REPARATION_STOCK");
        rs.next();
        assertEquals(4, rs.getInt(1));
    }
}
