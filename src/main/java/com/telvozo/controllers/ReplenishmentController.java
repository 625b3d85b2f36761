/*
 * Fills the list with the used-up parts from DataLogicRepair.getReplenishment when init is given
 * the main window; setAll replaces any earlier content, and a read failure is only logged, leaving
 * the list unchanged.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicRepair;
import com.telvozo.pos.ticket.ReplenishmentInfo;

import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.fxml.FXML;
import javafx.scene.control.ListView;

/**
 * The parts to reorder: those whose stock is used up.
 */
public class ReplenishmentController {
    @FXML
    ListView<ReplenishmentInfo> list;

    public void init(AppView app) {
        try {
            list.getItems().setAll(((DataLogicRepair) app.getBean("com.telvozo.pos.forms.DataLogicRepair")).getReplenishment());
        } catch (BasicException ex) {
            Logger.getLogger(ReplenishmentController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
