/*
 * Shows the JavaFX repair planning screen inside a Swing panel. init loads the planning FXML,
 * takes its controller, builds a screen-sized scene with the default and app stylesheets and lets
 * the controller initialize with the app and scene, which can fail with a SQLException as well as
 * IO or BasicException errors. activate reloads the repairs each time the view is shown.
 */
package com.telvozo.pos.repair;

import com.telvozo.basic.BasicException;
import com.telvozo.controllers.planningController;
import com.telvozo.pos.config.JCaissePanel;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.util.AppVarUtils;

import java.awt.BorderLayout;
import java.io.IOException;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class JPlanning extends JPanel implements JPanelView, BeanFactoryApp {

    private AppView m_App;
    private planningController controller;


    public JPlanning() {
        initComponents();
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        try {
            this.m_App = app;
            FXMLLoader loader = new FXMLLoader();
            Parent rootNode  = loader.load(getClass().getResourceAsStream(AppVarUtils.FX_VIEW_PLANNING));
            this.controller = loader.getController();
            Scene scene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(),AppVarUtils.getScreenDimension().getHeight());
            scene.getStylesheets().add(AppVarUtils.FX_STYLESHEET_DEFAULT);
            scene.getStylesheets().add(AppVarUtils.FX_STYLESHEET_APP);
            controller.initialize(m_App,scene);

            JFXPanel fxPanel = new JFXPanel();
            fxPanel.setScene(scene);
            this.add(fxPanel,BorderLayout.CENTER);
        }catch (IOException | BasicException ex) {
            Logger.getLogger(JCaissePanel.class.getName()).log(Level.SEVERE, null, ex);
            throw new BeanFactoryException(ex);
        } catch (SQLException ex) {
            Logger.getLogger(JPlanning.class.getName()).log(Level.SEVERE, null, ex);
            throw new BeanFactoryException(ex);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Unlike the repair and buying-phone panels this one uses BorderLayout, so the CENTER
        // constraint makes the JFXPanel fill the panel.
        setLayout(new java.awt.BorderLayout());
    }


    @Override
    public String getTitle() {
        return "Planning";
    }

    @Override
    public void activate() throws BasicException {
        try {
            // Runs on every activation, not once at init.
            controller.loadRepair();
        } catch (SQLException ex) {
            Logger.getLogger(JPlanning.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public boolean deactivate() {
        return true;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public Object getBean() {
        return this;
    }
}
