/*
 * Fills the list with every stock row from DataLogicRepair.getStockRepair, ordered by model then
 * repair name; setAll replaces earlier content, so calling init again reloads it, and a read
 * failure is only logged.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicRepair;
import com.telvozo.pos.ticket.ReparationStockInfo;

import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.fxml.FXML;
import javafx.scene.control.ListView;

/**
 * The stock of repair parts, per model and repair.
 */
public class StockRepairController {
    @FXML
    ListView<ReparationStockInfo> list;

    public void init(AppView app) {
        try {
            list.getItems().setAll(((DataLogicRepair) app.getBean("com.telvozo.pos.forms.DataLogicRepair")).getStockRepair());
        } catch (BasicException ex) {
            Logger.getLogger(StockRepairController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
