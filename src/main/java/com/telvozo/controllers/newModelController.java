package com.telvozo.controllers;

import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

import javafx.fxml.FXML;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import javax.swing.JFrame;

/**
 * The dialog for a new model of the brand shown.
 */
public class newModelController {
    @FXML
    TextField name;
    private Stage stage;
    private Object[] result;

    public void init(Stage s) {
        this.stage = s;
        // The second item stays false when the window is closed without Valider, which the caller
        // reads as cancel.
        this.result = new Object[]{null, false};
    }

    /**
     * An empty name only shows an error notice and keeps the dialog open.
     */
    public void Valider() {
        if (name.getText().isEmpty()) {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci de saisir le nom.", 1500, NPosition.TOP_RIGHT);
        } else {
            // Name, then true once a name was typed.
            this.result = new Object[]{name.getText(), true};
            this.stage.close();
        }
    }

    public Object[] getResult() {
        return result;
    }
}
