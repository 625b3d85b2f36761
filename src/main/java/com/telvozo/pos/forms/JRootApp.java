/*
 * Builds the till's main window: the constructor opens one JDBC connection from the settings, runs
 * the schema script when no MARQUES table exists, and fills a Tâches menu whose items call
 * showTask with a class name. getBean makes each named class once by reflection, lets
 * BeanFactoryApp instances init against this view and caches what they return, so later calls for
 * the same name share one object. showTask moves to the JavaFX thread to build and activate a
 * panel, then to the Swing thread to add it as a card the first time and show it.
 */
package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.printer.DeviceTicket;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.util.AppVarUtils;

import java.awt.CardLayout;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The main window of the till. It reads the settings, opens the database (creating its schema on
 * first start), signs in the user of the settings and shows each task panel as a card. The task
 * panels are JavaFX views, so beans are made and activated on the JavaFX thread.
 */
public class JRootApp extends JFrame implements AppView, AppUserView {

    /**
     * Each row pairs a menu label with the class name that showTask loads; that class name is also
     * the card key inside tasks.
     */
    private static final String[][] TASKS = {
        {"Caisse", "com.telvozo.pos.config.JCaissePanel"},
        {"Réparations", "com.telvozo.pos.repair.JPanelRepair"},
        {"Planning", "com.telvozo.pos.repair.JPlanning"},
        {"Achat téléphone", "com.telvozo.pos.achat.JPanelBuyingPhone"}};

    private final Properties props;
    private final Connection con;
    private final AppUser user;
    private final DeviceTicket deviceTicket = new DeviceTicket();
    /**
     * Keyed by class name; for a BeanFactoryApp class it holds the object the factory returned,
     * not the factory itself.
     */
    private final Map<String, Object> beans = new HashMap<>();
    /**
     * Holds one card per task panel shown so far, each keyed by its class name.
     */
    private final JPanel tasks = new JPanel(new CardLayout());

    public JRootApp(Properties props) throws SQLException, IOException {
        super("Caisse réparations");
        this.props = props;
        // Opened before the schema check and kept for the window's life; getConnection hands out
        // this same object to every bean.
        con = DriverManager.getConnection(props.getProperty("db.URL"), props.getProperty("db.user"), props.getProperty("db.password"));
        // Only the MARQUES table is checked: if it exists, the whole script is skipped, whatever
        // other tables are present.
        if (!con.getMetaData().getTables(null, null, "MARQUES", null).next()) {
            createSchema();
        }
        user = new AppUser(new UserInfo(props.getProperty("user")));
        // A static setting, so every PrinterHelper made afterwards writes to this path.
        PrinterHelper.setPrinterFile(props.getProperty("machine.printer"));

        // Starts the JavaFX toolkit that the task panels run on.
        new JFXPanel();
        // Keeps the JavaFX runtime alive when no JavaFX window is open, since the panels live
        // inside Swing frames.
        Platform.setImplicitExit(false);

        JMenu menu = new JMenu("Tâches");
        for (String[] task : TASKS) {
            JMenuItem item = new JMenuItem(task[0]);
            // The lambda captures this row, so each menu item opens its own task.
            item.addActionListener(e -> showTask(task[1]));
            menu.add(item);
        }
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(menu);
        setJMenuBar(menuBar);
        add(tasks);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setSize(AppVarUtils.getScreenDimension());
    }

    private void createSchema() throws SQLException, IOException {
        // The script is split on every semicolon and each piece runs in order on one Statement, so
        // a semicolon inside a literal would cut a statement in two.
        try (InputStream in = getClass().getResourceAsStream("/sql/schema.sql"); Statement st = con.createStatement()) {
            for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
                st.execute(sql);
            }
        }
    }

    @Override
    public Object getBean(String className) {
        Object bean = beans.get(className);
        if (bean == null) {
            try {
                bean = Class.forName(className).getDeclaredConstructor().newInstance();
                // A factory bean is initialised with this view and then replaced by what it
                // produces, so both callers and the cache get the product.
                if (bean instanceof BeanFactoryApp) {
                    ((BeanFactoryApp) bean).init(this);
                    bean = ((BeanFactoryApp) bean).getBean();
                }
            } catch (ReflectiveOperationException | BeanFactoryException ex) {
                // Reflection and factory failures become an unchecked exception carrying the class
                // name; nothing is cached, so a later call tries again.
                throw new IllegalArgumentException(className, ex);
            }
            beans.put(className, bean);
        }
        return bean;
    }

    @Override
    public void showTask(String className) {
        // Called from elsewhere, such as a Swing menu action, it re-posts itself to the JavaFX
        // thread and returns at once, so the panel appears later, not before the call returns.
        if (!Platform.isFxApplicationThread()) {
            Platform.runLater(() -> showTask(className));
            return;
        }
        JPanelView panel = (JPanelView) getBean(className);
        try {
            // An activation failure is only logged; the panel is still shown.
            panel.activate();
        } catch (BasicException ex) {
            Logger.getLogger(JRootApp.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Swing components are touched only on the Swing thread, so adding and switching the card
        // is handed over there.
        SwingUtilities.invokeLater(() -> {
            // Adds the component the first time only; later calls find it already in tasks and
            // just switch cards.
            if (panel.getComponent().getParent() != tasks) {
                tasks.add(panel.getComponent(), className);
                tasks.revalidate();
            }
            ((CardLayout) tasks.getLayout()).show(tasks, className);
            setTitle(panel.getTitle());
        });
    }

    @Override
    public AppUserView getAppUserView() {
        return this;
    }

    @Override
    public AppUser getUser() {
        return user;
    }

    @Override
    public Properties getProperties() {
        return props;
    }

    @Override
    public DeviceTicket getDeviceTicket() {
        return deviceTicket;
    }

    @Override
    public Connection getConnection() {
        return con;
    }

    /**
     * Starts the till with the settings file given as argument, by default telvozo.properties.
     */
    public static void main(String[] args) throws IOException {
        Properties props = new Properties();
        // The first argument, when given, is the settings path; otherwise telvozo.properties is
        // read from the working directory.
        try (Reader in = Files.newBufferedReader(Paths.get(args.length > 0 ? args[0] : "telvozo.properties"), StandardCharsets.UTF_8)) {
            props.load(in);
        }
        // The window is built on the Swing thread; a database or schema-script failure is logged
        // and ends the process with status 1.
        SwingUtilities.invokeLater(() -> {
            try {
                JRootApp app = new JRootApp(props);
                app.setVisible(true);
                // The till panel is the first task shown.
                app.showTask("com.telvozo.pos.config.JCaissePanel");
            } catch (SQLException | IOException ex) {
                Logger.getLogger(JRootApp.class.getName()).log(Level.SEVERE, null, ex);
                System.exit(1);
            }
        });
    }
}
