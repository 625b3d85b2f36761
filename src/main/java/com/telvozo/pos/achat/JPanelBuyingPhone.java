/*
 * Embeds a JavaFX buying-phone screen, loaded from FXML, inside a Swing panel so the Swing
 * application can show it as a view. init loads the FXML, takes its controller, builds a
 * full-screen scene with the default and app stylesheets, hands the app and scene to the
 * controller, then wraps the scene in a JFXPanel. activate relies on that controller, so init must
 * succeed first. The panel itself is returned as both bean and component.
 */
package com.telvozo.pos.achat;

import com.telvozo.basic.BasicException;
import com.telvozo.controllers.BuyingPhoneController;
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

public class JPanelBuyingPhone extends JPanel implements JPanelView, BeanFactoryApp {
    
    private BuyingPhoneController controller;
    protected AppView m_App;
    
    public JPanelBuyingPhone() {
        initComponents();
    }
    
    @Override
    public void init(AppView oApp) throws BeanFactoryException {
        m_App = oApp;
         try {
             m_App = oApp;
             FXMLLoader loader = new FXMLLoader();
             // The controller comes from the FXML file, so init fails if loading throws.
             Parent rootNode  = loader.load(getClass().getResourceAsStream(AppVarUtils.FX_VIEW_BUYINGPHONE));
             this.controller = loader.getController();
             // Width and height come from the current screen size, e.g. a 1920x1080 display gives
             // a 1920x1080 scene.
             Scene scene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(),AppVarUtils.getScreenDimension().getHeight());
             scene.getStylesheets().add(AppVarUtils.FX_STYLESHEET_DEFAULT);
             scene.getStylesheets().add(AppVarUtils.FX_STYLESHEET_APP);
             // The controller is initialized before the scene is attached to the JFXPanel, and a
             // BasicException it throws aborts init through the catch below.
             controller.initialize(this.m_App, scene);

              JFXPanel fxPanel = new JFXPanel();
              fxPanel.setScene(scene);
              this.add(fxPanel,BorderLayout.CENTER);
          }catch (IOException | BasicException ex) {
              // A load failure is logged, then reported to the caller, so no empty panel is shown.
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
        // Customer reload runs only when a client id other than -1 is set and the last search was
        // started from this view, so a customer selected from another view does not trigger it
        // here.
        if (AppLocal.Client_ID!=-1 && "com.telvozo.pos.achat.JPanelBuyingPhone".equals(AppLocal.viewSearch)){
            controller.ReloadCustomer();
        }
    }
    
    @Override
    public boolean deactivate() {
        return true;
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        setLayout(new java.awt.CardLayout());
    }
}
