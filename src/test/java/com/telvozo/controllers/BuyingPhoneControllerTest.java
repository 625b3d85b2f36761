/*
 * Checks the hand-off between screens: opening the customer search from the buying screen records
 * it in AppLocal.viewSearch, and picking the only stored customer writes its name and phone, one
 * per line, onto the buying screen's customer button.
 */
package com.telvozo.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telvozo.TillTestBase;
import com.telvozo.pos.forms.AppLocal;

import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.layout.FlowPane;

import org.junit.jupiter.api.Test;

/**
 * The buying-phone screen gets its customer from the search screen.
 */
class BuyingPhoneControllerTest extends TillTestBase {

    @Test
    void chosenCustomerComesBack() throws Exception {
        customer("Leroy Anne", "0755667788");
        Scene buying = scene("com.telvozo.pos.achat.JPanelBuyingPhone");
        fire(buying, "btn_customer");
        assertEquals("com.telvozo.pos.achat.JPanelBuyingPhone", AppLocal.viewSearch);
        // button_clients holds one pane per customer; the first button of the first pane is the
        // single customer stored above.
        FlowPane clients = node(scene("com.telvozo.pos.customers.JPanelSearchCustomer"), "button_clients");
        fx(() -> {
            ((Button) ((FlowPane) clients.getChildren().get(0)).getChildren().get(0)).fire();
            return null;
        });
        Button customer = node(buying, "btn_customer");
        assertEquals("Leroy Anne\n0755667788", fx(customer::getText));
        // Client_ID is -1 afterwards, the value start left it at.
        assertEquals(-1, AppLocal.Client_ID);
    }
}
