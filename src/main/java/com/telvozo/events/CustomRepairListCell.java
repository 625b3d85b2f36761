package com.telvozo.events;

import com.telvozo.components.ListRepairCell;

import javafx.scene.control.ListCell;

/**
 * The list cell that shows a basket line.
 */
public class CustomRepairListCell extends ListCell<ListRepairCell> {

    @Override
    protected void updateItem(ListRepairCell item, boolean empty) {
        // Reused cells clear their graphic when empty, or they would keep showing an old line.
        super.updateItem(item, empty);
        setGraphic(empty ? null : item);
    }
}
