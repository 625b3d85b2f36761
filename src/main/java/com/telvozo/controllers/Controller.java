/*
 * Displays the repair ticket that another screen left in AppLocal.ReparationTicket and marks it
 * paid through DataLogicRepair.changeEtat. JCaissePanel calls initialize once after loading the
 * view, then calls loadTicket again on every activation, so the shared field is reread each time
 * the till is shown. After a successful cashing the shared field is cleared and the view is
 * redrawn empty.
 */
package com.telvozo.controllers;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicRepair;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.RepairTicketInfo;
import com.telvozo.pos.ticket.RepairTicketLineInfo;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;

import javax.swing.JFrame;

/**
 * Controller of the till: shows the repair ticket handed over in AppLocal.ReparationTicket and
 * cashes it, which sets it paid (state 3).
 */
public class Controller {

    @FXML
    Label customer;
    @FXML
    ListView<String> lines;
    @FXML
    Label total;
    @FXML
    Button btn_encaisser;

    private DataLogicRepair dlRepairs;
    private RepairTicketInfo ticket;

    /**
     * Looks up the repair data bean before the first loadTicket, since encaisser needs dlRepairs.
     */
    public void initialize(AppView app, Scene scene) {
        dlRepairs = (DataLogicRepair) app.getBean("com.telvozo.pos.forms.DataLogicRepair");
        loadTicket();
    }

    public void loadTicket() {
        ticket = AppLocal.ReparationTicket;
        // Cleared first so that repeated calls replace the lines instead of appending to them.
        lines.getItems().clear();
        if (ticket == null) {
            customer.setText("Aucun ticket à encaisser");
            total.setText("");
        } else {
            customer.setText(ticket.getNameCustomer() + "\n" + ticket.getPhoneCustomer());
            for (RepairTicketLineInfo line : ticket.getLines()) {
                lines.getItems().add(line.printModele() + " - " + line.printName() + " : " + line.printPrice());
            }
            total.setText("Total : " + ticket.printTotal());
        }
        // With no ticket the button is disabled, which keeps encaisser from running on a null
        // ticket.
        btn_encaisser.setDisable(ticket == null);
    }

    public void encaisser() {
        try {
            // etat = paid = 3
            dlRepairs.changeEtat(ticket.getId(), 3);
            // Cleared only after the status update succeeds; on SQLException the ticket stays
            // shown so it can be cashed again.
            AppLocal.ReparationTicket = null;
            loadTicket();
            new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Le ticket est encaissé.", 1500, NPosition.CENTER);
        } catch (SQLException ex) {
            Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu", 1500, NPosition.CENTER);
        }
    }
}
