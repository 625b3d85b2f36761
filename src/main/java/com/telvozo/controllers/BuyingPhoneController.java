package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.customers.DataLogicCustomers;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Button;

/**
 * Controller of the buying-phone screen: the customer selling the phone is chosen on the search
 * screen.
 */
public class BuyingPhoneController {

    private AppView m_App;
    private DataLogicCustomers dlCustomers;

    @FXML
    Button btn_customer;

    public void initialize(AppView app, Scene scene) throws BasicException {
        m_App = app;
        // getBean keeps one instance per class name, so this is the same customer bean the other
        // screens use.
        dlCustomers = (DataLogicCustomers) m_App.getBean("com.telvozo.pos.customers.DataLogicCustomers");
    }

    /**
     * Shows the customer chosen on the search screen; Client_ID is reset so it is applied once.
     */
    public void ReloadCustomer() throws BasicException {
        if (AppLocal.Client_ID != -1) {
            CustomerInfoExt customer = dlCustomers.getCustomerById(AppLocal.Client_ID);
            // Name and phone go on two lines of the button.
            btn_customer.setText(customer.getName() + "\n" + customer.getPhone());
            AppLocal.Client_ID = -1;
        }
    }

    /**
     * Opens the search screen, which comes back here with the chosen customer.
     */
    public void loadCustomer() {
        // Tells the search screen which panel gets the chosen customer back.
        AppLocal.viewSearch = "com.telvozo.pos.achat.JPanelBuyingPhone";
        m_App.getAppUserView().showTask("com.telvozo.pos.customers.JPanelSearchCustomer");
        // view_current is read before it is overwritten, so view_back keeps the screen that opened
        // the search.
        AppLocal.view_back = AppLocal.view_current;
        AppLocal.view_current = "com.telvozo.pos.customers.JPanelSearchCustomer";
    }
}
