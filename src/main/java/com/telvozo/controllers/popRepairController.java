package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicRepair;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.ModelInfo;
import com.telvozo.pos.ticket.ReparationInfo;

import java.util.ArrayList;
import java.util.List;

import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import javax.swing.JFrame;

/**
 * The repairs offered for one model, with their prices: the chosen ones and the IMEI go to the
 * basket.
 */
public class popRepairController {
    @FXML
    VBox repairs;
    @FXML
    TextField imei;
    private Stage stage;
    private Object[] result;

    /**
     * Until Valider succeeds the result is not valid, so closing the window cancels.
     */
    public void init(Stage s, AppView app, ModelInfo model) throws BasicException {
        this.stage = s;
        this.result = new Object[]{null, null, false};
        s.setTitle(model.getName());
        DataLogicRepair dlRepairs = (DataLogicRepair) app.getBean("com.telvozo.pos.forms.DataLogicRepair");
        for (ReparationInfo reparation : dlRepairs.getReparations(model.getID())) {
            // Prices use the French currency format; for example, 49.9 shows as 49,90 followed by
            // the euro sign.
            CheckBox check = new CheckBox(reparation.getName() + " : " + Formats.CURRENCY.formatValue(reparation.getPrice()));
            // The repair travels with its box, so Valider reads the chosen ones back without a
            // separate list.
            check.setUserData(reparation);
            repairs.getChildren().add(check);
        }
    }

    /**
     * Choosing nothing only shows an error notice and keeps the dialog open.
     */
    public void Valider() {
        List<ReparationInfo> chosen = new ArrayList<>();
        for (Node node : repairs.getChildren()) {
            // The cast relies on repairs holding only the check boxes that init adds.
            if (((CheckBox) node).isSelected()) {
                chosen.add((ReparationInfo) node.getUserData());
            }
        }
        if (chosen.isEmpty()) {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci de choisir les réparations.", 1500, NPosition.TOP_RIGHT);
        } else {
            // The IMEI is taken as typed; an empty one is accepted.
            this.result = new Object[]{chosen, imei.getText(), true};
            this.stage.close();
        }
    }

    public Object[] getResult() {
        return result;
    }
}
