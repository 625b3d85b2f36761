/*
 * Hosts the JavaFX till view inside a Swing panel. init loads the FXML, sizes the scene to the
 * screen, applies both stylesheets, initialises the Controller, then embeds the scene through a
 * JFXPanel. Each activation asks the controller to reread the shared ticket, so init must have run
 * before activate. The panel serves as its own bean and its own component.
 */
package com.telvozo.pos.config;

import com.telvozo.basic.BasicException;
import com.telvozo.controllers.Controller;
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

/**
 * The till: shows the repair ticket handed over by the planning and cashes it.
 */
public class JCaissePanel extends JPanel implements JPanelView, BeanFactoryApp {

    private AppView m_App;
    private Controller controller;

    public JCaissePanel() {
        setLayout(new BorderLayout());
    }

    @Override
    public void init(AppView oApp) throws BeanFactoryException {
        try {
            this.m_App = oApp;
            // getController is only filled once load has run, so the order of these two calls
            // matters.
            FXMLLoader loader = new FXMLLoader();
            Parent rootNode = loader.load(getClass().getResourceAsStream(AppVarUtils.FX_VIEW_CAISSE));
            this.controller = loader.getController();
            Scene scene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
            scene.getStylesheets().add(AppVarUtils.FX_STYLESHEET_DEFAULT);
            scene.getStylesheets().add(AppVarUtils.FX_STYLESHEET_APP);
            // Initialised before the scene is embedded, so the first ticket is already shown when
            // the panel appears.
            controller.initialize(this.m_App, scene);

            JFXPanel fxPanel = new JFXPanel();
            fxPanel.setScene(scene);
            this.add(fxPanel, BorderLayout.CENTER);
        } catch (IOException ex) {
            Logger.getLogger(JCaissePanel.class.getName()).log(Level.SEVERE, null, ex);
            // Rethrown so the bean factory sees the failure instead of getting a panel without
            // content.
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
        return "Caisse";
    }

    /**
     * Shows the ticket handed over in AppLocal.ReparationTicket, if any.
     */
    @Override
    public void activate() throws BasicException {
        controller.loadTicket();
    }

    @Override
    public boolean deactivate() {
        return true;
    }
}
