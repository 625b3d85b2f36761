/*
 * Hosts the JavaFX repair screen inside a Swing panel for the application's view system. init
 * loads the repair FXML, keeps its controller, sizes a scene to the screen with the two shared
 * stylesheets, initializes the controller with the app and scene, and embeds the scene through a
 * JFXPanel. Each activation then asks that controller to refresh either the chosen customer or a
 * stored repair ticket.
 */
package com.telvozo.pos.repair;

import com.telvozo.basic.BasicException;
import com.telvozo.controllers.RepairController;
import com.telvozo.pos.config.JCaissePanel;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.util.AppVarUtils;

import java.awt.BorderLayout;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class JPanelRepair extends JPanel implements JPanelView, BeanFactoryApp {

    private AppView m_App;
    private RepairController controller;

    public JPanelRepair() {
        initComponents();
    }

    @Override
    public void init(AppView oApp) throws BeanFactoryException {
        try {
            this.m_App = oApp;
            FXMLLoader loader = new FXMLLoader();
            // If the FXML cannot be read, the exception is logged below and init fails with it.
            Parent rootNode  = loader.load(getClass().getResourceAsStream(AppVarUtils.FX_VIEW_REPAIR));
            this.controller = loader.getController();
            Scene scene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(),AppVarUtils.getScreenDimension().getHeight());
            scene.getStylesheets().add(AppVarUtils.FX_STYLESHEET_DEFAULT);
            scene.getStylesheets().add(AppVarUtils.FX_STYLESHEET_APP);
            // Any BasicException from controller setup is logged and rethrown as
            // BeanFactoryException, the same way an FXML read failure is.
            controller.initialize(this.m_App, scene);

            JFXPanel fxPanel = new JFXPanel();
            fxPanel.setScene(scene);
            this.add(fxPanel,BorderLayout.CENTER);
        }catch (IOException | BasicException ex) {
            Logger.getLogger(JCaissePanel.class.getName()).log(Level.SEVERE, null, ex);
            throw new BeanFactoryException(ex);
        }
    }

    @Override
    public Object getBean() {
        return this;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public String getTitle() {
        return "repairs";
    }


    @Override
    public void activate() throws BasicException {
        // The customer check wins: when a client id is set and the search came from this view, a
        // pending repairTicket is not loaded on this activation; only otherwise is the old repair
        // loaded.
        if (AppLocal.Client_ID !=-1 && "com.telvozo.pos.repair.JPanelRepair".equals(AppLocal.viewSearch)) {
            controller.ReloadCustomer();
        } else if (AppLocal.repairTicket != null) {
            controller.loadOldRepair();
        }
    }

    @Override
    public boolean deactivate() {
        // Always returns true, so leaving this view is never refused.
        return true;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // CardLayout shows one child at a time; the JFXPanel is the only child added.
        setLayout(new java.awt.CardLayout());
    }
}
