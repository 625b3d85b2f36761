package com.telvozo.components;

import com.telvozo.pos.ticket.RepairTicketLineInfo;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

/**
 * One basket line of the repair screen: model, repair, IMEI, price and its delete button.
 */
public class ListRepairCell extends GridPane {

    private final int index;
    private final Button button = new Button("Supprimer");

    public ListRepairCell(RepairTicketLineInfo line, int index) {
        this.index = index;
        setHgap(10);
        // Row 0 holds model, repair, price and button; row 1 holds only the IMEI, under the name.
        add(new Label(line.printModele() + " - " + line.printName()), 0, 0);
        add(new Label("IMEI : " + line.getImei()), 0, 1);
        add(new Label(line.printPrice()), 1, 0);
        add(button, 2, 0);
    }

    /**
     * The cell sets no handler itself; whoever builds the cell attaches the delete action here.
     */
    public Button getButton() {
        return button;
    }
}
