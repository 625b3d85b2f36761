/*
 * Shows one day's repair tickets in repairTable, shows the lines of the selected ticket in
 * detailTable, and changes ticket status. initialize wires the columns, row styles and listeners,
 * then loads today. date_repair, the start of the shown day, is set from the date picker, which
 * next and previous also drive, and every change goes through loadRepair. loadRepair keeps
 * listRepairs and the table rows in the same order, so a selected row index picks the matching
 * RepairTicketInfo as currentRepair. loadDetail expands that ticket, and the action methods change
 * its status and reload, or hand it to another view through AppLocal.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.customers.DataLogicCustomers;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicRepair;
import com.telvozo.pos.repair.JPlanning;
import com.telvozo.pos.ticket.RepairPlanningView;
import com.telvozo.pos.ticket.RepairTicketInfo;
import com.telvozo.pos.ticket.RepairTicketLineInfo;
import com.telvozo.pos.ticket.detailPlanningView;
import com.telvozo.pos.util.AppVarUtils;

import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;
import javafx.util.Callback;

public class planningController {

    private AppView m_App;
    @FXML
    Button btn_next_date;
    @FXML
    Button btn_previous_date;
    @FXML
    DatePicker datepicker;
    @FXML
    TableView repairTable;
    @FXML
    TableView detailTable;
    @FXML
    TableColumn customer;
    @FXML
    TableColumn imei;
    @FXML
    TableColumn phone;
    @FXML
    TableColumn dateRepair;
    @FXML
    TableColumn total;
    @FXML
    TableColumn comment;
    @FXML
    TableColumn model;
    @FXML
    TableColumn repair;
    @FXML
    TableColumn price;
    @FXML
    GridPane pane_detail;
    @FXML
    Button btn_encaisser;
    @FXML
    GridPane button_pane;
    @FXML
    Button btn_update;
    @FXML
    Button btn_cancel;
    @FXML
    Button btn_validate;
    @FXML
    Button btn_incident;

    private List<RepairPlanningView> itemsRepair;
    private List<detailPlanningView> itemsDetail;

    private ObservableList<RepairPlanningView> dataRepair;
    private ObservableList<detailPlanningView> dataDetail;

    /**
     * Tickets of the shown day; element i backs row i of repairTable, which the selection listener
     * relies on.
     */
    private List<RepairTicketInfo> listRepairs;

    private DataLogicRepair dlRepairs;
    private DataLogicCustomers dlCustomers;

    /**
     * Midnight in the system time zone at the start of the shown day.
     */
    private Date date_repair;
    private RepairTicketInfo currentRepair;
    private boolean firstTime;
    /**
     * Formats ticket dates as day-month-year with 24-hour time; SimpleDateFormat keeps internal
     * state, so it is only used from the FX thread here.
     */
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");
    private Scene scene;

    /**
     * Must run before any other method, since it sets the data beans, the lists and date_repair;
     * it loads the first day itself and passes on that load's database exceptions.
     */
    public void initialize(AppView app, Scene scene) throws BasicException, SQLException {

        m_App = app;
        this.scene = scene;

        // add image to next button
        Image imageNext = new Image(this.getClass().getResourceAsStream("/com/telvozo/images/1rightarrow.png"));
        btn_next_date.setGraphic(new ImageView(imageNext));
        // add image to previous button
        Image imagePrevious = new Image(this.getClass().getResourceAsStream("/com/telvozo/images/1leftarrow.png"));
        btn_previous_date.setGraphic(new ImageView(imagePrevious));

        dlRepairs = (DataLogicRepair) m_App.getBean("com.telvozo.pos.forms.DataLogicRepair");
        dlCustomers = (DataLogicCustomers) m_App.getBean("com.telvozo.pos.customers.DataLogicCustomers");

        // PropertyValueFactory finds values by these property names on RepairPlanningView and,
        // below, detailPlanningView, so renaming a view property means changing the matching
        // string.
        customer.setCellValueFactory(new PropertyValueFactory<>("customer"));
        imei.setCellValueFactory(new PropertyValueFactory<>("imei"));
        phone.setCellValueFactory(new PropertyValueFactory<>("phone"));
        dateRepair.setCellValueFactory(new PropertyValueFactory<>("dateRepair"));
        total.setCellValueFactory(new PropertyValueFactory<>("total"));
        comment.setCellValueFactory(new PropertyValueFactory<>("comment"));

        // data for detail of repair ticket
        model.setCellValueFactory(new PropertyValueFactory<>("model"));
        repair.setCellValueFactory(new PropertyValueFactory<>("repair"));
        price.setCellValueFactory(new PropertyValueFactory<>("price"));

        // add current date to datePicker.
        datepicker.setValue(LocalDate.now());

        // Styles each row from the status text that loadRepair stored; cells are reused for other
        // items, so every update sets the style again and empty rows get a plain background.
        repairTable.setRowFactory(new Callback<TableView<RepairPlanningView>, TableRow<RepairPlanningView>>() {
            @Override
            public TableRow<RepairPlanningView> call(TableView<RepairPlanningView> param) {
                final TableRow<RepairPlanningView> row = new TableRow<RepairPlanningView>() {
                    @Override
                    public void updateItem(RepairPlanningView item, boolean empty) {
                        super.updateItem(item, empty);
                        if (item != null) {
                            System.out.println(item.getTotal() + "status : " + item.getStatus() + " e :" + empty);
                            // Drops any style left from the item this reused row showed before.
                            super.setStyle("");
                            switch (item.getStatus()) {
                                case "valid":
                                    setStyle("-fx-background-color: #87D37C;");
                                    break;
                                case "incident":
                                    setStyle("-fx-background-color: #FFA500;");
                                    break;
                                case "paid":
                                    setStyle("-fx-background-color: #1bbc9b;");
                                    break;
                                case "cancel":
                                    setStyle("-fx-background-color: #BDC3C7;");
                                    break;
                                case "pending":
                                    setStyle("");
                                    break;
                                default:
                                    setStyle("");
                                    break;
                            }
                        } else {
                            setStyle("-fx-background-color: #ffffff;");
                        }
                    }
                };
                return row;
            }
        });
        // The selected index is used directly in listRepairs, relying on the table rows being in
        // the order loadRepair built them.
        repairTable.getSelectionModel().selectedItemProperty()
                .addListener(
                        new ChangeListener<Object>() {
                    @Override
                    public void changed(
                            ObservableValue<? extends Object> observableValue,
                            Object oldValue,
                            Object newValue) {
                        // An index of -1 means the selection was cleared, as when loadRepair
                        // replaces the items.
                        if (repairTable.getSelectionModel().getSelectedIndex() != -1) {
                            int row = repairTable.getSelectionModel().getSelectedIndex();
                            if (row != -1) {
                                currentRepair = listRepairs.get(row);
                                try {
                                    loadDetail();
                                } catch (BasicException ex) {
                                    Logger.getLogger(planningController.class.getName()).log(Level.SEVERE, null, ex);
                                }
                            }
                        }

                    }
                });

        firstTime = true;
        // add virtual keyboard type for the property linked to the TextField.
        datepicker.getEditor().getProperties().put("vkType", 4);
        datepicker.setOnAction(
                new EventHandler() {
                    @Override
                    public void handle(Event t) {
                        // no reload while the date picker is being set up during initialisation.
                        if (!firstTime) {
                            date_repair = getDateRepair(datepicker.getValue());

                            try {
                                loadRepair();
                            } catch (BasicException | SQLException ex) {
                                Logger.getLogger(planningController.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                    }
                }
        );

        // Created before the first loadRepair, which clears and refills them.
        itemsRepair = new ArrayList<>();
        itemsDetail = new ArrayList<>();

        // observableArrayList copies itemsDetail, so itemsDetail is only a staging list that
        // loadDetail pushes into dataDetail with setAll.
        dataDetail = FXCollections.observableArrayList(itemsDetail);

        // The first load starts from the beginning of today, like later loads from the date picker.
        date_repair = getDateRepair(datepicker.getValue());
        loadRepair();

        firstTime = false;
    }

    /**
     * convert a local date to a date at the start of that day.
     *
     * @param localDate the day to convert
     * @return the start of the day in the system time zone
     */
    public Date getDateRepair(LocalDate localDate) {

        // atStartOfDay in the system zone gives local midnight; on a day whose midnight is skipped
        // by a clock change, java.time gives the first valid time instead.
        Instant instant = Instant.from(localDate.atStartOfDay(ZoneId.systemDefault()));
        return Date.from(instant);
    }

    /**
     * On every selection, reloads the lines and customer of currentRepair from the database, fills
     * detailTable and shows the buttons allowed for its status; with no selected ticket it does
     * nothing.
     */
    public void loadDetail() throws BasicException {
        if (currentRepair != null) {

            currentRepair.setLines(dlRepairs.getRepairTicketLine(currentRepair.getId()));
            currentRepair.setCustomer(dlRepairs.loadCustomerExt(currentRepair.getIdCustomer()));
            if (detailTable.getItems().isEmpty()) {
                detailTable.getItems().clear();
            }
            if (!itemsDetail.isEmpty()) {
                itemsDetail.clear();
            }
            if (!dataDetail.isEmpty()) {
                dataDetail.clear();
            }
            for (RepairTicketLineInfo line : currentRepair.getLines()) {
                itemsDetail.add(new detailPlanningView(line.printModele(), line.printName(), line.printPrice()));
            }
            // setAll replaces the contents with the freshly built rows in one change.
            dataDetail.setAll(itemsDetail);
            detailTable.setItems(dataDetail);
            pane_detail.setVisible(true);
            //  remove all children of button pane 
            button_pane.getChildren().clear();
            // if status is paid or cancel then display only validate and incident btn.
            if ((currentRepair.getStatus() != 3) && (currentRepair.getStatus() != 4)) {
                // The same FXML button nodes are re-added at new rows, which works because
                // button_pane was emptied just above.
                button_pane.add(btn_encaisser, 0, 0);
                button_pane.add(btn_update, 0, 1);
                button_pane.add(btn_cancel, 0, 2);
                button_pane.add(btn_validate, 0, 3);
                button_pane.add(btn_incident, 0, 4);
            } else {
                // validate and incident
                button_pane.add(btn_validate, 0, 0);
                button_pane.add(btn_incident, 0, 1);
            }
        }
    }

    /**
     *
     * load ticket of repair by date.
     *
     * @throws com.telvozo.basic.BasicException
     * @throws java.sql.SQLException
     */
    public void loadRepair() throws BasicException, SQLException {
        // Tickets are requested for the start-of-day date, and the range counted as that day is
        // left to loadRepairTicket. currentRepair is dropped so no action can target a ticket from
        // the old list.
        listRepairs = dlRepairs.loadRepairTicket(date_repair);
        currentRepair = null;
        if (!repairTable.getItems().isEmpty()) {
            repairTable.getItems().clear();
            repairTable.setItems(null);
        }
        if (!itemsRepair.isEmpty()) {
            itemsRepair.clear();
        }
        // Builds one view row per ticket in the same order, turning the numeric status into the
        // text the row factory styles by; any other number, 0 for example, becomes pending and
        // gets no colour.
        for (RepairTicketInfo item : listRepairs) {
            String status = "";
            // valid = 1, incident = 2, paid = 3, cancel = 4
            switch (item.getStatus()) {
                case 1:
                    status = "valid";
                    break;
                case 2:
                    status = "incident";
                    break;
                case 3:
                    status = "paid";
                    break;
                case 4:
                    status = "cancel";
                    break;
                default:
                    status = "pending";
                    break;
            }
            itemsRepair.add(new RepairPlanningView(item.getNameCustomer(), item.getCodeCustomer(), item.getPhoneCustomer(), dateFormatter.format(item.getDate()), item.printTotal(), item.getComment(), status));
        }
        dataRepair = FXCollections.observableArrayList(itemsRepair);
        repairTable.setItems(dataRepair);
        repairTable.getStyleClass().add("");
        // Hides the old ticket's detail pane, since currentRepair is now null.
        initDetail();
    }

    /**
     * Init detail of ticket repair on display panel.
     */
    public void initDetail() {
        if (detailTable.getItems().isEmpty()) {
            detailTable.getItems().clear();
        }
        if (!itemsDetail.isEmpty()) {
            itemsDetail.clear();
        }
        if (!dataDetail.isEmpty()) {
            dataDetail.clear();
        }
        pane_detail.setVisible(false);
    }

    /**
     * Hands currentRepair to the payment panel through the static AppLocal.ReparationTicket, then
     * records that panel as the current view and the old one as the back target.
     */
    public void encaisser() {
        AppLocal.ReparationTicket = currentRepair;
        m_App.getAppUserView().showTask("com.telvozo.pos.config.JCaissePanel");
        AppLocal.view_back = AppLocal.view_current;
        AppLocal.view_current = "com.telvozo.pos.config.JCaissePanel";
    }

    /**
     * Sets the selected ticket's status to 4 and reloads the day, which also clears the selection
     * and hides the detail; database errors are only logged.
     */
    public void cancel() {
        if (currentRepair != null) {
            try {
                // etat = cancel
                dlRepairs.changeEtat(currentRepair.getId(), 4);
                loadRepair();
            } catch (BasicException | SQLException ex) {
                Logger.getLogger(JPlanning.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    public void update() {
        if (currentRepair != null) {
            // will get parameter currentRepair in JPanelRepair and load data to all
            // fields.
            AppLocal.repairTicket = currentRepair;
            // change this view with JPanelRepair

            m_App.getAppUserView().showTask("com.telvozo.pos.repair.JPanelRepair");
            AppLocal.view_back = AppLocal.view_current;
            AppLocal.view_current = "com.telvozo.pos.repair.JPanelRepair";

        }
    }

    /**
     * Opens a modal popup for an incident comment; the ticket changes only when the popup closes
     * with a confirmed result.
     */
    public void incident() {
        if (currentRepair != null) {
            try {
                FXMLLoader loader = new FXMLLoader(this.getClass().getResource(AppVarUtils.FX_VIEW_POPUPINCIDENT));
                Parent rootNode = loader.load();

                popIncidentController controller = loader.getController();

                Scene scenePop = new Scene(rootNode, 300, 200);

                scenePop.getStylesheets().add(AppVarUtils.FX_STYLESHEET_DEFAULT);

                Stage modalStage = new Stage();
                modalStage.setScene(scenePop);
                modalStage.initOwner(scene.getWindow());
                modalStage.initModality(Modality.APPLICATION_MODAL);
                modalStage.initStyle(StageStyle.UTILITY);
                modalStage.setAlwaysOnTop(true);
                controller.init(modalStage);
                modalStage.show();
                // show does not block, so the hidden handler is attached before the user can close
                // the popup.
                modalStage.setOnHidden(
                        new EventHandler<WindowEvent>() {
                    @Override
                    public void handle(WindowEvent event) {
                        // result holds the comment at index 0 and the Boolean confirmation at
                        // index 1; both casts depend on that layout.
                        Object[] result = controller.getResult();
                        // Will return true as second value of array, if user don't cancel popUp.
                        if ((Boolean) result[1]) {
                            String comment = (String) result[0];
                            try {
                                // The comment is saved before the status change, so if saving
                                // throws, the status stays as it was and nothing reloads.
                                dlRepairs.setCommentRepairTicket(currentRepair.getId(), comment);
                                // etat = incident = 2
                                dlRepairs.changeEtat(currentRepair.getId(), 2);
                                loadRepair();
                            } catch (SQLException | BasicException ex) {
                                Logger.getLogger(JPlanning.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }

                    }
                });

            } catch (IOException ex) {
                Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Sets the selected ticket's status to 1 and reloads the day, clearing the selection.
     */
    public void valider() {
        if (currentRepair != null) {
            try {
                // etat = valid = 1
                dlRepairs.changeEtat(currentRepair.getId(), 1);
                loadRepair();
            } catch (BasicException | SQLException ex) {
                Logger.getLogger(planningController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Steps one calendar day forward, rolling over month and year ends. Setting the picker fires
     * its action handler, which recomputes date_repair from the picker and reloads the tickets.
     */
    public void next() {

        Calendar cal = Calendar.getInstance();
        cal.setTime(date_repair);
        cal.add(Calendar.DATE, 1);
        date_repair = cal.getTime();
        datepicker.setValue(getLocalDate(date_repair));
    }

    /**
     * Same as next, one calendar day back.
     */
    public void previous() {

        Calendar cal = Calendar.getInstance();
        cal.setTime(date_repair);
        cal.add(Calendar.DATE, -1);
        date_repair = cal.getTime();
        datepicker.setValue(getLocalDate(date_repair));
    }

    /**
     * Turns a Date back into its calendar day in the system zone, the reverse of getDateRepair for
     * a start-of-day Date.
     */
    private LocalDate getLocalDate(Date input) {
        Instant instant = input.toInstant();
        ZonedDateTime zdt = instant.atZone(ZoneId.systemDefault());
        return zdt.toLocalDate();
    }
}
