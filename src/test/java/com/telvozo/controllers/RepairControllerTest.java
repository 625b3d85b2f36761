/*
 * Tests the repair screen by building its scene, firing its buttons and filling its dialogs, then
 * checking labels, list rows, notices, printed text and database row counts. Brand and model
 * buttons sit in the FlowPanes button_marques and button_models and are found by their text, so
 * the helpers rely on every child of those panes being a Button. The helper choose chains a brand
 * click, a model click, the dialog that follows, repair selection by position and a fixed IMEI
 * before confirming. Tests that save set a customer first through pickCustomer, because saving
 * without one only shows a notice and stores no ticket.
 */
package com.telvozo.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.TillTestBase;
import com.telvozo.pos.forms.AppLocal;

import java.sql.ResultSet;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.VBox;

import org.junit.jupiter.api.Test;

/**
 * The repair screen, driven through JPanelRepair.
 */
class RepairControllerTest extends TillTestBase {

    /**
     * Class name passed to scene, showTask and viewSearch; SearchControllerTest reuses it to open
     * the same screen.
     */
    static final String REPAIR = "com.telvozo.pos.repair.JPanelRepair";

    /**
     * Returns the button labels of the named FlowPane in child order; a child that is not a Button
     * makes the cast throw ClassCastException.
     */
    private static List<String> texts(Scene scene, String grid) throws Exception {
        FlowPane pane = node(scene, grid);
        return fx(() -> pane.getChildren().stream().map(n -> ((Button) n).getText()).collect(Collectors.toList()));
    }

    static void click(Scene scene, String grid, String text) throws Exception {
        FlowPane pane = node(scene, grid);
        fx(() -> {
            // Picks the first button whose text matches exactly; orElseThrow raises
            // NoSuchElementException when none matches, so a misspelt brand or model fails the
            // test instead of doing nothing.
            pane.getChildren().stream().map(Button.class::cast).filter(b -> text.equals(b.getText())).findFirst().orElseThrow().fire();
            return null;
        });
    }

    /**
     * Opens the repair dialog of a model and confirms the repairs at those positions.
     */
    static void choose(Scene scene, String marque, String model, int... repairs) throws Exception {
        // The models listed depend on the brand clicked, so the brand click must come before the
        // model click.
        click(scene, "button_marques", marque);
        click(scene, "button_models", model);
        Scene pop = dialog();
        fx(() -> {
            // Each index is a 0-based position among the check boxes of the repairs VBox, and one
            // past the end throws IndexOutOfBoundsException; choose(scene, "Apple", "iPhone 12",
            // 0, 1) ticks the first two boxes.
            for (int index : repairs) {
                ((CheckBox) ((VBox) pop.lookup("#repairs")).getChildren().get(index)).setSelected(true);
            }
            ((TextField) pop.lookup("#imei")).setText("351234567890123");
            return null;
        });
        // Confirming with no index given would hit the notice asking for repairs and leave the
        // dialog open, as basketFollowsChosenRepairs shows.
        fire(pop, "btn_valider");
    }

    private static String total(Scene scene) throws Exception {
        Label total = node(scene, "total_repair");
        return fx(total::getText);
    }

    private static int rows(Scene scene) throws Exception {
        ListView<?> list = node(scene, "listView");
        return fx(() -> list.getItems().size());
    }

    /**
     * Stores the new customer's id in AppLocal.Client_ID and points viewSearch at the repair
     * screen before showing the repair task; savedTicketIsStoredAndPrinted then finds that name
     * and phone on btn_customer.
     */
    void pickCustomer(String name, String phone) throws Exception {
        AppLocal.Client_ID = customer(name, phone);
        AppLocal.viewSearch = REPAIR;
        fx(() -> {
            app.showTask(REPAIR);
            return null;
        });
    }

    private int count(String table) throws Exception {
        // The table name is joined into the SQL text, so callers pass only literal table names;
        // next() moves onto the single COUNT(*) row before its first column is read.
        ResultSet rs = app.getConnection().createStatement().executeQuery("SELECT COUNT(*) FROM " + table);
        rs.next();
        return rs.getInt(1);
    }

    @Test
    void brandShowsItsModels() throws Exception {
        Scene scene = scene(REPAIR);
        List<String> marques = texts(scene, "button_marques");
        // Only the first three buttons are compared, so further brand buttons after Nouvelle
        // Marque do not fail the test.
        assertEquals(List.of("Apple", "Samsung", "Nouvelle Marque"), marques.subList(0, 3));
        click(scene, "button_marques", "Samsung");
        assertEquals(List.of("Galaxy S21", "Nouveau Model"), texts(scene, "button_models").subList(0, 2));
    }

    @Test
    void newBrandNeedsAName() throws Exception {
        Scene scene = scene(REPAIR);
        click(scene, "button_marques", "Nouvelle Marque");
        Scene pop = dialog();
        fire(pop, "btn_valider");
        // An empty name shows a notice and keeps the same dialog, which assertSame checks against
        // the next dialog returned.
        assertTrue(notices().contains("Merci de saisir le nom."));
        assertSame(pop, dialog());
        fx(() -> {
            ((TextField) pop.lookup("#name")).setText("Xiaomi");
            ((TextField) pop.lookup("#type")).setText("Téléphone");
            return null;
        });
        fire(pop, "btn_valider");
        assertTrue(texts(scene, "button_marques").contains("Xiaomi"));
    }

    @Test
    void newModelNeedsAName() throws Exception {
        Scene scene = scene(REPAIR);
        click(scene, "button_marques", "Samsung");
        click(scene, "button_models", "Nouveau Model");
        Scene pop = dialog();
        fire(pop, "btn_valider");
        assertSame(pop, dialog());
        fx(() -> {
            ((TextField) pop.lookup("#name")).setText("Galaxy A54");
            return null;
        });
        fire(pop, "btn_valider");
        // The new model is expected ahead of the existing Galaxy S21, with the Nouveau Model
        // button after both.
        assertEquals(List.of("Galaxy A54", "Galaxy S21", "Nouveau Model"), texts(scene, "button_models").subList(0, 3));
    }

    @Test
    void basketFollowsChosenRepairs() throws Exception {
        Scene scene = scene(REPAIR);
        click(scene, "button_marques", "Apple");
        click(scene, "button_models", "iPhone 12");
        Scene pop = dialog();
        fire(pop, "btn_valider");
        assertTrue(notices().contains("Merci de choisir les réparations."));
        assertSame(pop, dialog());
        fx(() -> {
            ((VBox) pop.lookup("#repairs")).getChildren().forEach(n -> ((CheckBox) n).setSelected(true));
            return null;
        });
        fire(pop, "btn_valider");
        assertEquals(2, rows(scene));
        // Grouping separators may come out as narrow or plain no-break spaces, so both become
        // plain spaces before comparing. The two iPhone 12 repairs sum to 178,00 and removing the
        // first leaves 119,00, so that first line costs 59,00.
        assertEquals("Total : 178,00 €", total(scene).replace('\u202f', ' ').replace('\u00a0', ' '));
        ListView<Node> list = node(scene, "listView");
        fx(() -> {
            ((Button) list.getItems().get(0).lookup(".button")).fire();
            return null;
        });
        assertEquals(1, rows(scene));
        assertTrue(total(scene).contains("119,00"));
    }

    @Test
    void customerButtonOpensSearchAndShowsChosenCustomer() throws Exception {
        int id = customer("Martin Paul", "0622334455");
        Scene scene = scene(REPAIR);
        fire(scene, "btn_customer");
        // btn_customer points viewSearch at the repair screen, so picking a customer on the search
        // screen fills this screen's customer button, as the rest of the test checks.
        assertEquals(REPAIR, AppLocal.viewSearch);
        Scene search = scene("com.telvozo.pos.customers.JPanelSearchCustomer");
        FlowPane clients = node(search, "button_clients");
        fx(() -> {
            ((Button) ((FlowPane) clients.getChildren().get(0)).getChildren().get(0)).fire();
            return null;
        });
        Button customer = node(scene, "btn_customer");
        assertEquals("Martin Paul\n0622334455", fx(customer::getText));
        // After the pick, Client_ID is expected back at -1 rather than the customer's id.
        assertEquals(-1, AppLocal.Client_ID);
        assertTrue(id > 0);
    }

    @Test
    void savingNeedsLinesAndCustomer() throws Exception {
        Scene scene = scene(REPAIR);
        // The checks come in order: with no lines the notice asks for repairs, and only once a
        // line exists does the missing-customer notice appear; neither path writes a ticket.
        fire(scene, "btn_valid");
        assertTrue(notices().contains("Merci préciser les réparation à enregistrer"));
        choose(scene, "Apple", "iPhone 12", 0);
        fire(scene, "btn_valid");
        assertTrue(notices().contains("merci de spécifier le client"));
        assertEquals(0, count("REPAIR_TICKETS"));
    }

    @Test
    void savedTicketIsStoredAndPrinted() throws Exception {
        Scene scene = scene(REPAIR);
        pickCustomer("Durand Léa", "0611111111");
        choose(scene, "Apple", "iPhone 12", 0, 1);
        TextArea note = node(scene, "note");
        fx(() -> {
            note.setText("Écran fissuré");
            return null;
        });
        fire(scene, "btn_valid");
        assertEquals(1, count("REPAIR_TICKETS"));
        // Positions 0 and 1 give two ticket lines under one ticket.
        assertEquals(2, count("REPAIR_TICKET_LINES"));
        String printed = printed();
        // The printed text must hold a customer copy, a workshop copy numbered 1, the note, and a
        // replenishment list naming the iPhone 12 battery at stock 0.
        assertTrue(printed.contains("Ticket de réparation - client"));
        assertTrue(printed.contains("Ticket de réparation N° 1 - atelier"));
        assertTrue(printed.contains("Réapprovisionnement - ticket N° 1\niPhone 12 - Batterie (stock 0)\n"));
        assertTrue(printed.contains("Note : Écran fissuré"));
        // Saving empties the basket but keeps the chosen customer on the button.
        assertEquals(0, rows(scene));
        Button customer = node(scene, "btn_customer");
        assertEquals("Durand Léa\n0611111111", fx(customer::getText));
    }

    @Test
    void partsInStockPrintNoReplenishment() throws Exception {
        Scene scene = scene(REPAIR);
        pickCustomer("Durand Léa", "0611111111");
        choose(scene, "Apple", "iPhone 13", 0, 1);
        fire(scene, "btn_valid");
        assertTrue(printed().contains("N° 1 - atelier"));
        // The iPhone 13 parts are in stock, so the workshop ticket prints without any
        // replenishment section.
        assertFalse(printed().contains("Réapprovisionnement"));
    }

    @Test
    void quoteIsStoredUnderNewNumber() throws Exception {
        Scene scene = scene(REPAIR);
        pickCustomer("Durand Léa", "0611111111");
        choose(scene, "Samsung", "Galaxy S21", 1);
        // Two presses store two DEVIS rows and the second prints as number 2, while the basket
        // keeps its single line, unlike saving a ticket.
        fire(scene, "btn_devis");
        fire(scene, "btn_devis");
        assertEquals(2, count("DEVIS"));
        assertTrue(printed().contains("Devis N° 2"));
        assertEquals(1, rows(scene));
    }

    @Test
    void replenishmentAndStockDialogs() throws Exception {
        Scene scene = scene(REPAIR);
        fire(scene, "btn_replenishment");
        ListView<?> missing = node(dialog(), "list");
        // Both parts at stock 0 are listed as model and part name, Galaxy S21 before iPhone 12.
        assertEquals("[Galaxy S21 - Connecteur de charge (stock 0), iPhone 12 - Batterie (stock 0)]", fx(() -> missing.getItems().toString()));
        fire(scene, "btn_stock");
        ListView<?> stock = node(dialog(), "list");
        // The stock dialog brings a different list from the replenishment one, holding 6 entries.
        assertNotSame(missing, stock);
        assertEquals(6, fx(() -> stock.getItems().size()));
    }

    @Test
    void planningAndCancelNavigate() throws Exception {
        Scene scene = scene(REPAIR);
        fire(scene, "btn_planning");
        assertEquals("com.telvozo.pos.repair.JPlanning", AppLocal.view_current);
        // Cancel goes to the till panel and records planning as the view to go back to.
        fire(scene, "btn_cancel");
        assertEquals("com.telvozo.pos.config.JCaissePanel", AppLocal.view_current);
        assertEquals("com.telvozo.pos.repair.JPlanning", AppLocal.view_back);
    }
}
