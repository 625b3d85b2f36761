/*
 * Lets the user find a customer by typed name or by a phone number entered one digit at a time
 * through on-screen buttons, and lets them register a new customer. init gets the
 * DataLogicCustomers bean, and loadPaneCustomer then reads every customer into listCustomers. Each
 * search copies the prefix matches into listCustomersFilter. It then swaps the single child of
 * main_pane between scroll_client, which loadClient fills with one button per match, and
 * pane_message. Picking a customer or saving a new one puts its id in AppLocal.Client_ID, records
 * the previous view, opens AppLocal.viewSearch and resets the screen through initialize.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.customers.DataLogicCustomers;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;

import javax.swing.JComboBox;
import javax.swing.JFrame;

public class SearchController {

    private AppView m_App;
    /**
     * Every customer from the last successful load; searches filter this in memory, so customers
     * added elsewhere appear only after loadPaneCustomer runs again.
     */
    private List<CustomerInfoExt> listCustomers = new ArrayList<CustomerInfoExt>();
    private DataLogicCustomers dlCustomers;

    @FXML
    Label phone;
    @FXML
    TextField nom_client;
    @FXML
    TextField name_customer;
    @FXML
    TextField imei_customer;
    @FXML
    TextField lock_code;
    @FXML
    GridPane main_pane;
    @FXML
    FlowPane pane_message;
    @FXML
    ScrollPane scroll_client;
    @FXML
    FlowPane button_clients;
    @FXML
    BorderPane new_client_pane;

    private CustomerInfoExt currentCustomer;
    /**
     * Matches of the latest search; it is cleared and refilled rather than replaced, so loadClient
     * always reads the current results.
     */
    private List<CustomerInfoExt> listCustomersFilter;
    private ContextMenu entriesPopup;
    private Scene scene;
    /**
     * True while the new-customer form fills main_pane; both searches then do nothing, so the
     * digit buttons can type the new customer's phone into the shared phone label without
     * replacing the form.
     */
    private boolean showEspaceClient;

    public void init(AppView app, Scene scene) {
        m_App = app;
        currentCustomer = null;
        this.scene = scene;
        showEspaceClient = false;
        dlCustomers = (DataLogicCustomers) m_App.getBean("com.telvozo.pos.customers.DataLogicCustomers");
        listCustomersFilter = new ArrayList<CustomerInfoExt>();

        // add virtual keyboard type for the property linked to the TextField.
        // for searchPhone is no type because we have button to enter the value.
        nom_client.getProperties().put("vkType", 5);
        // Each key release reruns the name search on the whole current text, so results follow
        // every edit, deletions included.
        nom_client.setOnKeyReleased((KeyEvent event) -> {
            searchByNom();
        });
        loadPaneCustomer();

    }

    /**
     * Reads the is_adjusting client property of a Swing combo box, giving false when the property
     * is missing or not a Boolean.
     */
    private static boolean isAdjusting(JComboBox cbInput) {
        if (cbInput.getClientProperty("is_adjusting") instanceof Boolean) {
            return (Boolean) cbInput.getClientProperty("is_adjusting");
        }
        return false;
    }

    /**
     * search customers by phone
     */
    public void searchByPhone() {
        if (!showEspaceClient) {
            listCustomersFilter.clear();
            for (CustomerInfoExt listCustomer : listCustomers) {
                if (like(listCustomer.getPhone(), phone.getText())) {
                    listCustomersFilter.add(listCustomer);
                }
            }
            // main_pane holds one child at cell (0,0), so it is cleared before either the result
            // list or the message pane is added.
            if (listCustomersFilter.size() > 0) {
                main_pane.getChildren().clear();
                main_pane.add(scroll_client, 0, 0);
                loadClient();
            } else {
                main_pane.getChildren().clear();
                main_pane.add(pane_message, 0, 0);
            }
        }
    }

    /**
     * search customers by name
     */
    public void searchByNom() {
        if (!showEspaceClient) {
            listCustomersFilter.clear();
            // An empty name shows the message pane instead of listing everyone, unlike an empty
            // phone, which like() matches against every customer.
            if (!nom_client.getText().isEmpty()) {
                for (CustomerInfoExt listCustomer : listCustomers) {
                    if (like(listCustomer.getName(), nom_client.getText())) {
                        listCustomersFilter.add(listCustomer);
                    }
                }
                if (listCustomersFilter.size() > 0) {
                    main_pane.getChildren().clear();
                    main_pane.add(scroll_client, 0, 0);
                    loadClient();
                } else {
                    main_pane.getChildren().clear();
                    main_pane.add(pane_message, 0, 0);
                }
            } else {
                main_pane.getChildren().clear();
                main_pane.add(pane_message, 0, 0);
            }
        }
    }

    /**
     * load customer button.
     */
    public void loadClient() {
        System.out.println("+++++++++++++++++ listCustomersFilter size : " + listCustomersFilter.size());
        // Old buttons are removed first so the pane shows only the current filter.
        button_clients.getChildren().clear();
        for (CustomerInfoExt customer : listCustomersFilter) {
            FlowPane pane_client = new FlowPane();
            pane_client.setVgap(2);
            pane_client.setHgap(2);
            pane_client.setPrefWidth(150);
            pane_client.getStyleClass().add("btn_client");
            pane_client.setPrefHeight(150);
            Button btnCustomer = new Button();
            btnCustomer.getStyleClass().add("btn_client");
            btnCustomer.getStyleClass().add("text-size-20");
            btnCustomer.setWrapText(true);

            String textCustomer = customer.getName() + "\n" + customer.getPhone();
            btnCustomer.setText(textCustomer);
            btnCustomer.setPrefHeight(150);
            btnCustomer.setPrefWidth(200);
            btnCustomer.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // The handler captures this loop's customer; choosing it publishes the id
                    // through the static AppLocal.Client_ID and keeps the current view as the back
                    // target before switching.
                    AppLocal.Client_ID = customer.getId();
                    AppLocal.view_back = AppLocal.view_current;
                    AppLocal.view_current = AppLocal.view;
                    m_App.getAppUserView().showTask(AppLocal.viewSearch);
                    // Resets the inputs and reloads the full list so the screen is fresh when
                    // shown again.
                    initialize();
                }
            });
            pane_client.getChildren().add(btnCustomer);
            button_clients.getChildren().add(pane_client);
        }
    }

    /**
     * Each digit button appends one digit while the number is shorter than 10 characters, then
     * reruns the phone search; with nine digits one more is accepted and an eleventh press is
     * ignored.
     */
    public void phone7() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "7");
            searchByPhone();
        }
    }

    public void phone8() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "8");
            searchByPhone();
        }
    }

    public void phone9() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "9");
            searchByPhone();
        }
    }

    public void phone6() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "6");
            searchByPhone();
        }
    }

    public void phone5() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "5");
            searchByPhone();
        }
    }

    public void phone4() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "4");
            searchByPhone();
        }
    }

    public void phone3() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "3");
            searchByPhone();
        }
    }

    public void phone2() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "2");
            searchByPhone();
        }
    }

    public void phone1() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "1");
            searchByPhone();
        }
    }

    public void phone0() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "0");
            searchByPhone();
        }
    }

    /**
     * Removes the last character and searches again; deleting the final digit leaves an empty
     * number, which lists every customer, and on an empty number the button does nothing.
     */
    public void phoneClear() {
        if (phone.getText().length() >= 1) {
            phone.setText(phone.getText().substring(0, phone.getText().length() - 1));
            searchByPhone();
        }
    }

    /**
     * Searches stay suspended until initialize or hideEspaceClient clears the flag.
     */
    public void loadEspaceClient() {
        showEspaceClient = true;
        main_pane.getChildren().clear();
        main_pane.add(new_client_pane, 0, 0);
    }

    /**
     * Needs a name and exactly 10 characters in the phone label, which the digit buttons cap at
     * 10; IMEI and lock code may be empty.
     */
    public void addClient() {
        if (name_customer.getText().isEmpty()) {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci de remplir les champs necessaires.", 1500, NPosition.CENTER);
        } else {
            if (phone.getText().length() == 10) {
                CustomerInfoExt customer = new CustomerInfoExt();
                customer.setPhone(phone.getText());
                customer.setName(name_customer.getText());
                customer.setImei(imei_customer.getText());
                customer.setCodeVerrouillage(lock_code.getText());

                try {
                    // The id returned for the new row is published exactly like a picked
                    // customer's id.
                    int idCustomer = dlCustomers.AddCustomerSearch(customer);
                    AppLocal.Client_ID = idCustomer;
                    AppLocal.view_back = AppLocal.view_current;
                    AppLocal.view_current = AppLocal.view;
                    m_App.getAppUserView().showTask(AppLocal.viewSearch);
                    initialize();

                } catch (SQLException ex) {
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.CENTER);

                }
            } else {
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Le num\u00e9ro t\u00e9l\u00e9phone do\u00eet contenir 10 chiffres.", 1500, NPosition.CENTER);
            }
        }

    }

    /**
     * FXMLLoader calls this no-argument initialize after injecting the fields, before init has set
     * dlCustomers, hence the null check around the reload.
     */
    public void initialize() {
        showEspaceClient = false;
        nom_client.setText("");
        phone.setText("");
        name_customer.setText("");
        imei_customer.setText("");
        lock_code.setText("");
        if (dlCustomers != null) {
            loadPaneCustomer();
        }
    }

    /**
     * Closes the form and shows the message pane without running a search, so results reappear
     * only on the next key or digit.
     */
    public void hideEspaceClient() {
        nom_client.setText("");
        main_pane.getChildren().clear();
        main_pane.add(pane_message, 0, 0);
        showEspaceClient = false;
    }

    /**
     * Checks whether str starts with expr.
     */
    public static boolean like(final String str, final String expr) {
        // Pattern.quote makes expr literal, so typed symbols are not regex syntax; like("0612",
        // "06") is true, like("0612", "12") is false, and an empty expr matches any str. str must
        // not be null.
        return str.matches(Pattern.quote(expr) + ".*");
    }

    /**
     * load customers.
     */
    private void loadPaneCustomer() {
        // Cleared first so whichever branch runs below leaves exactly one child.
        main_pane.getChildren().clear();
        try {
            // On failure listCustomers keeps its earlier value, empty on the first load.
            listCustomers = dlCustomers.getCustomers();
        } catch (BasicException ex) {
            Logger.getLogger(SearchController.class.getName()).log(Level.SEVERE, null, ex);
        }
        // All loaded customers become the filter, so the screen starts by listing everyone.
        if (listCustomers.size() > 0) {
            listCustomersFilter.clear();
            listCustomersFilter.addAll(listCustomers);
            main_pane.add(scroll_client, 0, 0);
            loadClient();
        } else {
            main_pane.add(pane_message, 0, 0);
        }
    }
}
