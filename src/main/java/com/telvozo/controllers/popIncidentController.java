/*
 * Collects a mandatory comment in a JavaFX popup and reports it through a two-slot result array
 * that init seeds as {null, false}; init must run before Valider.
 */
package com.telvozo.controllers;

import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

import javafx.fxml.FXML;
import javafx.scene.control.TextArea;
import javafx.stage.Stage;

import javax.swing.JFrame;

public class popIncidentController {
    @FXML
    TextArea comment;
    private Stage stage  ;
    private Object[] result ;

    public void init( Stage s) {
        this.stage = s;
        this.result = new Object[2];
        this.result[0] = null;
        this.result[1] = false;
    }

    public void Valider(){
        // Empty text only shows an error notification and leaves the popup open; otherwise the
        // text and true fill the result before the stage closes.
        if(comment.getText().isEmpty()){
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci de saisir le commentaire.", 1500, NPosition.TOP_RIGHT);
        }else{
            this.result[0]=comment.getText();
            this.result[1]=true;
            this.stage.close();
        }
    }

    public Object[] getResult() {
        return result;
    }
}
