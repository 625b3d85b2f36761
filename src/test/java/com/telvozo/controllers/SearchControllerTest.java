/*
 * Tests the customer search screen against three customers created before each test: keypad digits
 * and the name field each narrow the customer buttons by prefix, and the new-customer pane checks
 * its fields before saving. shown reads the result buttons, or an empty list when pane_message is
 * the first child of main_pane, so a message pane reads as no result. The last test opens the
 * repair screen first and sets viewSearch, so the new customer appears on that screen's customer
 * button.
 */
package com.telvozo.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.TillTestBase;
import com.telvozo.pos.forms.AppLocal;

import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The customer search screen, driven through JPanelSearchCustomer.
 */
class SearchControllerTest extends TillTestBase {

    private Scene search;

    @BeforeEach
    void customers() throws Exception {
        // Two customers share the 061 phone prefix and the Du name prefix, and one starts with 062
        // and Mar, which the prefix tests rely on.
        customer("Martin Paul", "0622334455");
        customer("Dupont Marie", "0612345678");
        customer("Durand Léa", "0611111111");
        search = scene("com.telvozo.pos.customers.JPanelSearchCustomer");
    }

    private void dial(String digits) throws Exception {
        for (char digit : digits.toCharArray()) {
            // Each character selects the button btn_phone plus that character, so only the digits
            // 0 to 9 reach a keypad button.
            fire(search, "btn_phone" + digit);
        }
    }

    private List<String> shown() throws Exception {
        GridPane main = node(search, "main_pane");
        FlowPane clients = node(search, "button_clients");
        // With pane_message showing, the buttons left in button_clients are not read, and an empty
        // list is returned.
        return fx(() -> main.getChildren().get(0).getId().equals("pane_message") ? List.of() : clients.getChildren().stream()
                .map(p -> ((Button) ((FlowPane) p).getChildren().get(0)).getText()).collect(Collectors.toList()));
    }

    private String phone() throws Exception {
        Label phone = node(search, "phone");
        return fx(phone::getText);
    }

    @Test
    void keypadSearchesByPhonePrefix() throws Exception {
        assertEquals(3, shown().size());
        dial("061");
        assertEquals(List.of("Dupont Marie\n0612345678", "Durand Léa\n0611111111"), shown());
        dial("234567899");
        // Digits past ten are ignored: 061 plus 234567899 would make twelve, yet the label keeps
        // 0612345678.
        assertEquals("0612345678", phone());
        fire(search, "btn_phoneClear");
        // Clear removes only the last digit, turning 0612345678 into 061234567, which still
        // matches one customer; adding 0 gives 0612345670, which matches none.
        assertEquals("061234567", phone());
        assertEquals(1, shown().size());
        fire(search, "btn_phone0");
        assertEquals(List.of(), shown());
    }

    private void type(String text) throws Exception {
        TextField name = node(search, "nom_client");
        fx(() -> {
            name.setText(text);
            // The search is fired through a KEY_RELEASED event on the field, so one is sent after
            // setText.
            name.fireEvent(new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.A, false, false, false, false));
            return null;
        });
    }

    @Test
    void nameSearchesByPrefix() throws Exception {
        type("Du");
        assertEquals(List.of("Dupont Marie\n0612345678", "Durand Léa\n0611111111"), shown());
        type("Mar");
        assertEquals(List.of("Martin Paul\n0622334455"), shown());
        type("");
        // An empty name shows no customers rather than all three.
        assertEquals(List.of(), shown());
    }

    @Test
    void newCustomerNeedsNameAndTenDigits() throws Exception {
        Scene repair = scene(RepairControllerTest.REPAIR);
        AppLocal.viewSearch = RepairControllerTest.REPAIR;
        fire(search, "btn_new_client");
        GridPane main = node(search, "main_pane");
        assertEquals("new_client_pane", fx(() -> main.getChildren().get(0).getId()));
        fire(search, "btn_add_client");
        assertTrue(notices().contains("Merci de remplir les champs necessaires."));
        TextField name = node(search, "name_customer");
        fx(() -> {
            name.setText("Petit Jean");
            return null;
        });
        // 06999 has five digits, so adding stays blocked with the ten-digit notice; the later
        // 88776 completes 0699988776.
        dial("06999");
        assertEquals("new_client_pane", fx(() -> main.getChildren().get(0).getId()));
        fire(search, "btn_add_client");
        assertTrue(notices().contains("Le num\u00e9ro t\u00e9l\u00e9phone do\u00eet contenir 10 chiffres."));
        dial("88776");
        fire(search, "btn_add_client");
        Button customer = node(repair, "btn_customer");
        assertEquals("Petit Jean\n0699988776", fx(customer::getText));
        // After adding, the list holds four customers and the phone label is emptied.
        assertEquals(4, shown().size());
        assertEquals("", phone());
    }
}
