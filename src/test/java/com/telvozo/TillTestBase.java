/*
 * Gives each test a fresh till: start clears the static AppLocal hand-off fields, points the
 * printer at a temporary file and opens JRootApp on a new in-memory HSQLDB database. Helpers then
 * reach into the running app: fx posts work to the JavaFX thread and waits, scene and node find a
 * panel's scene and its controls by id, dialog and notices read the newest JavaFX stage and the
 * visible Swing notice windows, and printed returns what the printer file holds.
 */
package com.telvozo;

import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.customers.DataLogicCustomers;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;

import java.awt.Component;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ButtonBase;
import javafx.stage.Stage;
import javafx.stage.Window;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the main window on a new in-memory database for each test and drives its panels on the
 * JavaFX thread, as the program joins them.
 */
public abstract class TillTestBase {

    /**
     * Appended to the database name so each test gets its own memory database.
     */
    private static int databases;

    @TempDir
    protected Path dir;
    protected JRootApp app;
    protected Path printer;
    protected Properties props = new Properties();

    @BeforeEach
    void start() throws Exception {
        // These AppLocal fields are static and outlive a test, so they are reset before each one.
        AppLocal.Client_ID = -1;
        AppLocal.viewSearch = null;
        AppLocal.repairTicket = null;
        AppLocal.ReparationTicket = null;
        printer = dir.resolve("printer.txt");
        // Post-increment: the first test uses till0, the next till1, and so on.
        props.setProperty("db.URL", "jdbc:hsqldb:mem:till" + databases++);
        props.setProperty("db.user", "SA");
        props.setProperty("db.password", "");
        props.setProperty("user", "Testeur");
        props.setProperty("machine.printer", printer.toString());
        // The window is built but neither shown nor given a task until a test asks for one.
        app = new JRootApp(props);
    }

    /**
     * Runs on the JavaFX thread and waits for the result.
     */
    protected static <T> T fx(Callable<T> action) throws Exception {
        // On the JavaFX thread the action runs directly, because posting it and then waiting would
        // block the very thread that has to run it.
        if (Platform.isFxApplicationThread()) {
            return action.call();
        }
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(action.call());
            } catch (Throwable ex) {
                // Any failure, checked or not, reaches the waiting caller through the future
                // instead of ending on the JavaFX thread.
                result.completeExceptionally(ex);
            }
        });
        // Waits at most 20 seconds, then throws a TimeoutException.
        return result.get(20, TimeUnit.SECONDS);
    }

    protected Scene scene(String className) throws Exception {
        // The bean is built on the JavaFX thread, as showTask does; the panel's first child must
        // be the JFXPanel holding the scene.
        JPanel panel = fx(() -> (JPanel) app.getBean(className));
        return ((JFXPanel) panel.getComponent(0)).getScene();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Node> T node(Scene scene, String id) throws Exception {
        // Looks the node up by its CSS id; an unknown id gives null.
        return fx(() -> (T) scene.lookup("#" + id));
    }

    protected static void fire(Scene scene, String id) throws Exception {
        fx(() -> {
            ((ButtonBase) scene.lookup("#" + id)).fire();
            return null;
        });
    }

    /**
     * The scene of the dialog opened last.
     */
    protected static Scene dialog() throws Exception {
        return fx(() -> {
            Scene last = null;
            // The last showing Stage in the list wins; with none showing the result is null.
            for (Window window : Window.getWindows()) {
                if (window instanceof Stage && window.isShowing()) {
                    last = window.getScene();
                }
            }
            return last;
        });
    }

    /**
     * The messages of the notices on screen.
     */
    protected static List<String> notices() throws Exception {
        List<String> messages = new ArrayList<>();
        // Swing windows are read on the Swing thread, and invokeAndWait makes the list complete
        // before it is returned.
        SwingUtilities.invokeAndWait(() -> {
            for (java.awt.Window window : java.awt.Window.getWindows()) {
                if (window instanceof JWindow && window.isVisible()) {
                    for (Component c : ((JWindow) window).getContentPane().getComponents()) {
                        // Each content-pane child is cast to JLabel, as NotifyWindow fills its
                        // window with a single label.
                        messages.add(((JLabel) c).getText());
                    }
                }
            }
        });
        return messages;
    }

    /**
     * Stores a customer as the search screen does and returns its id.
     */
    protected int customer(String name, String phone) throws Exception {
        CustomerInfoExt customer = new CustomerInfoExt();
        customer.setName(name);
        customer.setPhone(phone);
        // Empty IMEI and lock code, as for a customer saved without device details.
        customer.setImei("");
        customer.setCodeVerrouillage("");
        return ((DataLogicCustomers) app.getBean("com.telvozo.pos.customers.DataLogicCustomers")).AddCustomerSearch(customer);
    }

    protected String printed() throws Exception {
        // An empty string means nothing printed yet, since the file only appears with the first
        // print.
        return Files.exists(printer) ? Files.readString(printer) : "";
    }
}
