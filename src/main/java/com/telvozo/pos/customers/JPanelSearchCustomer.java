/*
 * Embeds the JavaFX customer search view in a Swing panel. init loads the FXML from a fixed
 * resource path, sizes the scene to the screen, adds both stylesheets, hands the main window and
 * scene to the SearchController, and then places the scene in a JFXPanel. activate does nothing,
 * so the view keeps its state between visits.
 */
package com.telvozo.pos.customers;

import com.telvozo.basic.BasicException;
import com.telvozo.controllers.SearchController;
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
 * The customer search screen. The customer chosen or created there goes back to the panel named
 * in AppLocal.viewSearch.
 */
public class JPanelSearchCustomer extends JPanel implements JPanelView, BeanFactoryApp {

    private static final String FX_VIEW_SEARCH = "/fx/templates/customers/search.fxml";

    private AppView m_App;
    private SearchController controller;

    public JPanelSearchCustomer() {
        setLayout(new BorderLayout());
    }

    @Override
    public void init(AppView oApp) throws BeanFactoryException {
        try {
            this.m_App = oApp;
            FXMLLoader loader = new FXMLLoader();
            Parent rootNode = loader.load(getClass().getResourceAsStream(FX_VIEW_SEARCH));
            // Read after load, because the loader only creates the controller while loading the
            // view.
            this.controller = loader.getController();
            Scene scene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
            scene.getStylesheets().add(AppVarUtils.FX_STYLESHEET_DEFAULT);
            scene.getStylesheets().add(AppVarUtils.FX_STYLESHEET_APP);
            // Called before the scene is embedded, so the controller is set up when the panel
            // first appears.
            controller.init(this.m_App, scene);

            JFXPanel fxPanel = new JFXPanel();
            fxPanel.setScene(scene);
            this.add(fxPanel, BorderLayout.CENTER);
        } catch (IOException ex) {
            // A failed load is only logged: init returns normally and the panel stays without
            // content.
            Logger.getLogger(JPanelSearchCustomer.class.getName()).log(Level.SEVERE, null, ex);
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
        return "Clients";
    }

    @Override
    public void activate() throws BasicException {
    }

    @Override
    public boolean deactivate() {
        return true;
    }
}
