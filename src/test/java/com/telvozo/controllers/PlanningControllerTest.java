/*
 * Drives the planning screen on three tickets made before each test: today at 10h pending, today
 * at 11h paid, tomorrow at 12h valid. Rows are read back as customer, state and comment, buttons
 * as the ids in button_pane, and states straight from REPAIR_TICKETS, so tests check both screen
 * and database. Updating and cashing hand a ticket to the repair and till screens, then reopen the
 * planning to see the result.
 */
package com.telvozo.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.TillTestBase;
import com.telvozo.pos.customers.DataLogicCustomers;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicRepair;
import com.telvozo.pos.ticket.ModelInfo;
import com.telvozo.pos.ticket.RepairTicketInfo;
import com.telvozo.pos.ticket.RepairTicketLineInfo;
import com.telvozo.pos.ticket.RepairPlanningView;
import com.telvozo.pos.ticket.ReparationInfo;
import com.telvozo.pos.ticket.UserInfo;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.layout.GridPane;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The planning, driven through JPlanning, on tickets of today and tomorrow.
 */
class PlanningControllerTest extends TillTestBase {

    /**
     * Class name of the planning panel, also its card key in the main window.
     */
    private static final String PLANNING = "com.telvozo.pos.repair.JPlanning";

    private DataLogicRepair dlRepairs;
    private Scene planning;

    /**
     * days shifts from today; hour sets the hour of day and also ends the customer's name and
     * phone, so hour 10 gives Client 10 and 0600000010.
     */
    private int ticket(int days, int hour, int status) throws Exception {
        RepairTicketInfo ticket = new RepairTicketInfo();
        ticket.setUser(new UserInfo("Testeur"));
        ticket.setCustomer(((DataLogicCustomers) app.getBean("com.telvozo.pos.customers.DataLogicCustomers"))
                .getCustomerById(customer("Client " + hour, "06000000" + hour)));
        // One screen repair at 119.0 with quantity 1, so every ticket totals 119.0.
        ticket.addLine(new RepairTicketLineInfo(new ReparationInfo(1, "Écran", 119.0), 1, new ModelInfo(1, "iPhone 12", 1), 119.0, "35"));
        ticket.setComment("");
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, days);
        date.set(Calendar.HOUR_OF_DAY, hour);
        // changeEtat needs the id that AddRepairTicket returns, so the state is set in a second
        // step.
        int id = dlRepairs.AddRepairTicket(ticket, date.getTime());
        dlRepairs.changeEtat(id, status);
        return id;
    }

    @BeforeEach
    void tickets() throws Exception {
        dlRepairs = (DataLogicRepair) app.getBean("com.telvozo.pos.forms.DataLogicRepair");
        // Tests later read status(1) and status(2) as the 10h and 11h tickets, so this creation
        // order matters.
        ticket(0, 10, 0);
        ticket(0, 11, 3);
        ticket(1, 12, 1);
        // The scene is fetched first so the bean exists; since fx already runs on the JavaFX
        // thread, showTask activates the panel right away instead of re-posting.
        planning = scene(PLANNING);
        fx(() -> {
            app.showTask(PLANNING);
            return null;
        });
    }

    private List<String> rows() throws Exception {
        TableView<RepairPlanningView> table = node(planning, "repairTable");
        return fx(() -> {
            List<String> rows = new ArrayList<>();
            // Each row becomes customer, state and comment joined by spaces, so an empty comment
            // leaves a trailing space, as in Client 10 pending followed by a space.
            table.getItems().forEach(r -> rows.add(r.getCustomer() + " " + r.getStatus() + " " + r.getComment()));
            return rows;
        });
    }

    private void select(int row) throws Exception {
        TableView<?> table = node(planning, "repairTable");
        fx(() -> {
            table.getSelectionModel().select(row);
            return null;
        });
    }

    private List<String> buttons() throws Exception {
        GridPane pane = node(planning, "button_pane");
        return fx(() -> {
            List<String> ids = new ArrayList<>();
            pane.getChildren().forEach(n -> ids.add(n.getId()));
            return ids;
        });
    }

    /**
     * Reads the stored state straight from the table, apart from anything the screen shows.
     */
    private int status(int id) throws Exception {
        PreparedStatement ps = app.getConnection().prepareStatement("SELECT STATUS FROM REPAIR_TICKETS WHERE ID = ?");
        ps.setInt(1, id);
        ResultSet rs = ps.executeQuery();
        rs.next();
        return rs.getInt(1);
    }

    @Test
    void showsTicketsOfTheChosenDayColouredByState() throws Exception {
        // Only today's two tickets are listed at first; tomorrow's appears after btn_next_date.
        assertEquals(List.of("Client 10 pending ", "Client 11 paid "), rows());
        TableView<?> table = node(planning, "repairTable");
        List<String> styles = fx(() -> {
            // CSS and layout are forced so the row cells exist and carry their styles before the
            // lookup.
            table.applyCss();
            table.layout();
            List<String> found = new ArrayList<>();
            table.lookupAll(".table-row-cell").forEach(n -> found.add(((TableRow<?>) n).getIndex() + n.getStyle()));
            return found;
        });
        // Each entry is the row index followed by its style; row 1, the paid ticket, carries this
        // background.
        assertTrue(styles.contains("1-fx-background-color: #1bbc9b;"));
        fire(planning, "btn_next_date");
        assertEquals(List.of("Client 12 valid "), rows());
        // Going back shows today's two tickets again; two days ahead has no ticket, so the table
        // is empty.
        fire(planning, "btn_previous_date");
        assertEquals(2, rows().size());
        DatePicker picker = node(planning, "datepicker");
        fx(() -> {
            picker.setValue(LocalDate.now().plusDays(2));
            return null;
        });
        assertEquals(List.of(), rows());
    }

    @Test
    void detailShowsLinesAndButtonsOfTheState() throws Exception {
        Node detail = node(planning, "pane_detail");
        // The detail pane stays hidden until a row is selected.
        assertTrue(!fx(detail::isVisible));
        select(0);
        TableView<?> lines = node(planning, "detailTable");
        assertEquals(1, fx(() -> lines.getItems().size()));
        // The pending ticket offers cashing, update, cancel, validate and incident in this order;
        // the paid one offers only validate and incident.
        assertEquals(List.of("btn_encaisser", "btn_update", "btn_cancel", "btn_validate", "btn_incident"), buttons());
        select(1);
        assertEquals(List.of("btn_validate", "btn_incident"), buttons());
    }

    @Test
    void sortingAColumnLeavesTheButtonsOnTheSelectedTicket() throws Exception {
        TableView<RepairPlanningView> table = node(planning, "repairTable");
        // Sorts by the first column in descending order, then checks that row 0 still reads Client
        // 10 and that validating it changes ticket 1 while ticket 2 stays paid.
        fx(() -> {
            TableColumn<RepairPlanningView, ?> customer = table.getColumns().get(0);
            customer.setSortType(TableColumn.SortType.DESCENDING);
            table.getSortOrder().add(customer);
            table.sort();
            return null;
        });
        assertEquals(List.of("Client 10 pending ", "Client 11 paid "), rows());
        select(0);
        fire(planning, "btn_validate");
        // Ticket 1 moves from pending 0 to valid 1; ticket 2 keeps state 3.
        assertEquals(1, status(1));
        assertEquals(3, status(2));
    }

    @Test
    void validateCancelAndIncidentChangeTheState() throws Exception {
        select(0);
        fire(planning, "btn_validate");
        assertEquals(List.of("Client 10 valid ", "Client 11 paid "), rows());
        select(0);
        fire(planning, "btn_cancel");
        // Cancelling stores state 4.
        assertEquals(4, status(1));
        select(0);
        fire(planning, "btn_incident");
        Scene pop = dialog();
        // Validating the incident dialog with an empty comment shows a notice and leaves the same
        // dialog open.
        fire(pop, "btn_valider");
        assertTrue(notices().contains("Merci de saisir le commentaire."));
        assertSame(pop, dialog());
        fx(() -> {
            ((TextArea) pop.lookup("#comment")).setText("Pièce en retard");
            return null;
        });
        fire(pop, "btn_valider");
        // With a comment entered, the ticket turns to incident and the comment appears in its row.
        assertEquals(List.of("Client 10 incident Pièce en retard", "Client 11 paid "), rows());
    }

    @Test
    void updateOpensTicketInRepairScreenAndSavesIt() throws Exception {
        // The repair scene is fetched first so its bean exists when btn_update hands the ticket
        // over.
        Scene repair = scene(RepairControllerTest.REPAIR);
        select(0);
        fire(planning, "btn_update");
        ListView<?> basket = node(repair, "listView");
        assertEquals(1, fx(() -> basket.getItems().size()));
        Button customer = node(repair, "btn_customer");
        assertEquals("Client 10\n0600000010", fx(customer::getText));
        // Adds a second repair on iPhone 13; the workshop copy then totals 268,00, so the added
        // repair is priced 149,00 beside the first line's 119,00.
        RepairControllerTest.choose(repair, "Apple", "iPhone 13", 1);
        fire(repair, "btn_valid");
        // Saving clears AppLocal.repairTicket and prints the workshop copy under ticket number 1.
        assertEquals(null, AppLocal.repairTicket);
        assertTrue(printed().contains("Ticket de réparation N° 1 - atelier"));
        assertTrue(printed().contains("Total : 268,00"));
        fx(() -> {
            app.showTask(PLANNING);
            return null;
        });
        select(0);
        TableView<?> lines = node(planning, "detailTable");
        // Reopened, the planning shows the saved ticket with two lines.
        assertEquals(2, fx(() -> lines.getItems().size()));
    }

    @Test
    void cashedTicketShowsPaid() throws Exception {
        select(0);
        // Cashing sends the ticket to the till screen, which shows its customer and the 119,00
        // total.
        fire(planning, "btn_encaisser");
        Scene till = scene("com.telvozo.pos.config.JCaissePanel");
        Label customer = node(till, "customer");
        assertEquals("Client 10\n0600000010", fx(customer::getText));
        Label total = node(till, "total");
        assertTrue(fx(total::getText).contains("119,00"));
        fire(till, "btn_encaisser");
        // Paying on the till stores state 3, and the planning then lists the 10h ticket as paid.
        assertEquals(3, status(1));
        fx(() -> {
            app.showTask(PLANNING);
            return null;
        });
        assertEquals(List.of("Client 10 paid ", "Client 11 paid "), rows());
    }
}
