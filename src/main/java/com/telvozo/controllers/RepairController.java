/*
 * Drives the JavaFX screen where a repair ticket is built, saved and printed. initialize must run
 * first: it fetches the data beans, builds the hour and minute spinners, starts an empty ticket
 * and draws the brand grid. Clicking a brand draws its model grid, and clicking a model opens a
 * modal popup whose result adds one ticket line per chosen repair; loadPanier then redraws the
 * line list and the total from the ticket. validRepair saves the ticket as new, or updates it when
 * AppLocal.repairTicket holds one loaded by loadOldRepair, then prints it and resets the form
 * while keeping the customer. Static fields in AppLocal carry the chosen customer id, the ticket
 * being edited and the current and previous view names between this screen and others.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.ListRepairCell;
import com.telvozo.events.CustomRepairListCell;
import com.telvozo.format.Formats;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.customers.DataLogicCustomers;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicRepair;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.printer.DisplayCustomer;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.repair.JPanelRepair;
import com.telvozo.pos.ticket.MarqueInfo;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.ModelInfo;
import com.telvozo.pos.ticket.RepairTicketInfo;
import com.telvozo.pos.ticket.RepairTicketLineInfo;
import com.telvozo.pos.ticket.ReparationInfo;
import com.telvozo.pos.ticket.ReparationStockInfo;
import com.telvozo.pos.ticket.ReplenishmentInfo;
import com.telvozo.pos.util.AppVarUtils;

import java.awt.Dimension;
import java.awt.Toolkit;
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
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TextArea;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;
import javafx.util.Callback;

import javax.swing.JFrame;

import org.comtel2000.keyboard.control.DefaultLayer;
import org.comtel2000.keyboard.control.KeyBoardPopup;
import org.comtel2000.keyboard.control.KeyBoardPopupBuilder;

public class RepairController {

    private AppView m_App;
    private DataLogicSales dlSales;
    /**
     * Brand list last read by loadMarques. Each brand button captures its own entry in its click
     * handler.
     */
    protected List<MarqueInfo> marques;
    private Scene scene;
    /**
     * The ticket being built. initRepair replaces it on each reset, and loadOldRepair replaces it
     * when an existing ticket is edited.
     */
    private RepairTicketInfo repairTicket;

    @FXML
    FlowPane button_marques;
    @FXML
    FlowPane button_models;
    @FXML
    ListView listView;
    @FXML
    GridPane pane_date;
    @FXML
    GridPane pane_repairs;
    @FXML
    Label total_repair;
    @FXML
    Button btn_customer;
    @FXML
    TextArea note;
    @FXML
    DatePicker datepicker;
    private Spinner <Integer> spinner_hour;
    private Spinner <Integer> spinner_min;

    protected DataLogicRepair dlRepairs;

    /**
     * Cells built by loadPanier, one per ticket line in line order. The list is emptied and
     * rebuilt on every call, so a cell's index matches its line's position after each rebuild.
     */
    private List<ListRepairCell> m_listItems;

    protected String typeDisplay;
    protected DisplayCustomer displayCustomer;
    /**
     * Brand slots in the grid: 4 columns times the number of rows that fit. The grid is padded
     * with blank buttons up to this count.
     */
    private int supportMarque;
    /**
     * Rows of model buttons that fit in half the usable screen height. Multiplied by 5 columns,
     * this gives supportProduct.
     */
    private int heightModel;
    /**
     * Row pitch used to count how many rows fit. Buttons are drawn at HEIGHT_BUTTON_REAL, which is
     * 2 pixels shorter.
     */
    private static int HEIGHT_BUTTON = 60;
    private static int HEIGHT_BUTTON_REAL = 58;

    private int supportProduct;
    /**
     * Usable width in pixels of the brand grid, divided by 4 for each button's width. It is
     * reduced by 30 when the brands overflow the grid.
     */
    private int lineMarque;

    /**
     * Holds the number of button rows that fit vertically in the brand grid, computed in
     * loadMarques.
     */
    private int columnMarque;
    private CustomerInfoExt customer;


    /**
     * Brand whose models were last drawn by a brand click, and null until then. reloadModel,
     * reloadCategory and the new-model popup use it.
     */
    private MarqueInfo marqueCurrent;
    private DataLogicAdmin dlUser;
    /**
     * Backing list handed to listView. loadPanier refills it from m_listItems.
     */
    private ObservableList observableList;

    private DataLogicCustomers dlCustomers;

    /**
     * initRepair and loadOldRepair recreate these factories instead of updating them, so each
     * reset installs a fresh factory on the spinner.
     */
    private SpinnerValueFactory<Integer> valueFactoryHour;
    private SpinnerValueFactory<Integer> valueFactoryMin;


    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");

    public void initialize(AppView app ,Scene scene) throws BasicException {
        
        m_App = app;
        
        // Shows an English number-block on-screen keyboard for the scene's inputs through the
        // focus listener added below.
        KeyBoardPopup popup = KeyBoardPopupBuilder.create().initLocale(Locale.ENGLISH)
                .layer(DefaultLayer.NUMBLOCK)
                .build();

        popup.addFocusListener(scene);

        // The spinners are created here, not in FXML, and must exist before initRepair sets their
        // value factories. Each takes 10% of the repair pane's preferred height and 20% of its
        // preferred width.
        spinner_hour = new Spinner();
        spinner_min = new Spinner();
        spinner_hour.setPrefHeight(pane_repairs.getPrefHeight() * 0.1);
        spinner_hour.setPrefWidth(pane_repairs.getPrefWidth() * 0.2);
        spinner_min.setPrefHeight(pane_repairs.getPrefHeight() * 0.1);
        spinner_min.setPrefWidth(pane_repairs.getPrefWidth() * 0.2);
        // The hour spinner goes in column 2 and the minute spinner in column 4 of the date pane's
        // first row.
        pane_date.add(spinner_hour,2,0);
        pane_date.add(spinner_min,4,0);


        marqueCurrent = null;

        observableList = FXCollections.observableArrayList();
        m_listItems = new ArrayList<>();

        // Beans are looked up by class name. dlCustomers must be set before ReloadCustomer runs,
        // and dlRepairs before loadMarques.
        dlUser = (DataLogicAdmin) m_App.getBean("com.telvozo.pos.admin.DataLogicAdmin");
        dlCustomers = (DataLogicCustomers) m_App.getBean("com.telvozo.pos.customers.DataLogicCustomers");
        // initRepair needs the spinners, the date picker and the logged-in user, so it runs only
        // after the spinners exist.
        initRepair();

        typeDisplay = m_App.getProperties().getProperty("machine.display");
        displayCustomer = new DisplayCustomer(m_App.getDeviceTicket());

        dlRepairs = (DataLogicRepair) m_App.getBean("com.telvozo.pos.forms.DataLogicRepair");

        this.scene = scene;

        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.pos.forms.DataLogicSales");

        // Draws the brand grid, which needs dlRepairs fetched just above.
        loadMarques();

        // Each row of the repair list is a CustomRepairListCell, which receives the ListRepairCell
        // items built in loadPanier.
        listView.setCellFactory(new Callback<ListView<ListRepairCell>, ListCell<ListRepairCell>>() {
            @Override
            public CustomRepairListCell call(ListView<ListRepairCell> listView) {
                return new CustomRepairListCell();
            }
        });
    }

    /**
     * Applies a customer chosen elsewhere. AppLocal.Client_ID is -1 when none is pending;
     * otherwise the customer is loaded by that id, set on the ticket and shown on the customer
     * button as name over phone.
     */
    public void ReloadCustomer() throws BasicException {


        if(AppLocal.Client_ID != -1){

            // Records the cash panel as the view to go back to and this repair panel as the
            // current one.
            AppLocal.view_back =  "com.telvozo.pos.config.JCaissePanel";
            AppLocal.view_current =   "com.telvozo.pos.repair.JPanelRepair";

            CustomerInfoExt customer  = dlCustomers.getCustomerById(AppLocal.Client_ID);

            repairTicket.setCustomer(customer);

            btn_customer.setText(customer.getName()+"\n"+customer.getPhone());

            // Resets the id to -1 so the same choice is applied only once.
            AppLocal.Client_ID = -1;
        }

    }

    /**
     * Rebuilds the brand grid from the database: one button per brand, then a "Nouvelle Marque"
     * button, then blank buttons up to supportMarque. It also empties the model grid, so no models
     * show until a brand is clicked again.
     */
    public void loadMarques() throws BasicException{
        marques = dlRepairs.getMarques();


        button_marques.getChildren().clear();
        button_models.getChildren().clear();

        // The brand area is 85% of 60% of the screen width. On a 1920-pixel-wide screen that is
        // 979 pixels, giving buttons 979 / 4 - 6 = 238 pixels wide.
        lineMarque = (int) (AppVarUtils.getScreenDimension().getWidth() * 0.6 * 0.85);


        // The cast applies before the integer division. On a 1080-pixel-high screen, (1080 - 85) *
        // 0.5 * 0.85 = 422.875 is cast to 422, and 422 / 60 gives 7 rows, so supportMarque is 28.
        columnMarque = (int) ((AppVarUtils.getScreenDimension().getHeight() - 85) * 0.5 * 0.85) / HEIGHT_BUTTON;
        supportMarque = 4 * columnMarque;

        // The extra "Nouvelle Marque" button is counted, so 27 brands already fill 28 slots.
        int sizeMarque = marques.size()+1;

        System.out.println("+++++++++++++++ supportMarque : " + supportMarque);
        System.out.println("+++++++++++++++ sizeMarque : " + sizeMarque);

        // When there are more buttons than slots, the width shrinks by 30. On the same screen,
        // each button is then 949 / 4 - 6 = 231 pixels wide.
        if(sizeMarque > supportMarque){
            lineMarque -= 30;
        }
        for(MarqueInfo marque : marques){
            Button btnMarque  = new Button(marque.getName());
            btnMarque.setPrefWidth(lineMarque / 4 - 6);
            btnMarque.setPrefHeight(HEIGHT_BUTTON_REAL);
            btnMarque.setWrapText(true);
            button_marques.getChildren().add(btnMarque);
            btnMarque.getStyleClass().add("bg_f5a623");
            // The click stores the brand as current before drawing its models, and the new-model
            // popup relies on that.
            btnMarque.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent e) {

                    try {
                        marqueCurrent = marque;
                        loadModel(marque);
                    } catch (BasicException ex) {
                        Logger.getLogger(RepairController.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            });
        }

        Button newMarque = new Button();
        newMarque.setWrapText(true);
        newMarque.setText("Nouvelle Marque");
        button_marques.getChildren().add(newMarque);
        newMarque.setPrefWidth(lineMarque / 4 - 6);
        newMarque.setPrefHeight(HEIGHT_BUTTON_REAL);
        newMarque.getStyleClass().add("bg-2eb37f");
        // Opens the new-brand popup. Loading or data errors are only logged.
        newMarque.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                try {

                    loadModalNewMarque();

                } catch (BasicException | IOException ex) {
                    Logger.getLogger(RepairController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });

        // Padding keeps the grid at full size: with 20 brands, 21 buttons are used and 28 - 21 = 7
        // blank "btn_empty" buttons follow. Nothing is added when the buttons already meet or
        // exceed the slots.
        if(supportMarque > sizeMarque){
            int nbCategory = supportMarque -sizeMarque;

            for(int i = 0; i < nbCategory; i++){
                Button btnMarque  = new Button();
                btnMarque.setPrefWidth(lineMarque / 4 - 6);
                btnMarque.setPrefHeight(HEIGHT_BUTTON_REAL);
                button_marques.getChildren().add(btnMarque);
                btnMarque.getStyleClass().add("btn_empty");
            }
        }
    }

    /**
     * Rebuilds the model grid for one brand in 5 columns: one button per model from the catalogue,
     * a "Nouveau Model" button, then blank buttons up to supportProduct.
     */
    public void loadModel(MarqueInfo marque) throws BasicException{

        // Uses half the usable height without the brand grid's 0.85 factor. On a 1080-pixel-high
        // screen, 497.5 is cast to 497 and 497 / 60 gives 8 rows, so supportProduct is 40.
        heightModel = (int) ((AppVarUtils.getScreenDimension().getHeight() - 85) * 0.5) / HEIGHT_BUTTON;

        supportProduct = 5 * heightModel;


        button_models.getChildren().clear();

        List<ModelInfo> models = dlRepairs.getModelCatalog(marque.getID());
        // The "Nouveau Model" button is included in the count.
        int sizeModels = models.size()+1;
        int lineProduct;

        // Uses the full 60% of the width, less 30 pixels when the buttons overflow. On a
        // 1920-pixel screen, buttons are 1152 / 5 - 7 = 223 pixels wide, or 1122 / 5 - 7 = 217
        // when overflowing.
        if(sizeModels > supportProduct){
            lineProduct = (int) (AppVarUtils.getScreenDimension().getWidth() * 0.6) - 30;
        } else {
            lineProduct = (int) (AppVarUtils.getScreenDimension().getWidth() * 0.6);
        }

        for(ModelInfo model : models){
            Button btnModel = new Button();
            btnModel.setWrapText(true);
            btnModel.setText(model.getName());
            button_models.getChildren().add(btnModel);
            btnModel.setPrefWidth( lineProduct / 5 - 7);
            btnModel.setPrefHeight( HEIGHT_BUTTON_REAL );
            btnModel.getStyleClass().add("bg_f5a623");

            // Opens the repair choice popup for this model. The lines are added only when the
            // popup closes.
            btnModel.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent e) {

                    try {
                        loadRepair(model);
                    } catch (BasicException | IOException ex) {
                        Logger.getLogger(RepairController.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            });
        }

        Button newModel = new Button();
        newModel.setWrapText(true);
        newModel.setText("Nouveau Model");
        button_models.getChildren().add(newModel);
        newModel.setPrefWidth(lineProduct / 5 - 7);
        newModel.setPrefHeight(HEIGHT_BUTTON_REAL);
        newModel.getStyleClass().add("bg-2eb37f");
        newModel.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                try {

                    loadModalNewModel();

                } catch (BasicException | IOException ex) {
                    Logger.getLogger(RepairController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });

        // Same padding as the brand grid, but with 5 columns.
        if(supportProduct > sizeModels){
            int nbButton = supportProduct -sizeModels;

            for(int i = 0; i < nbButton; i++){
                Button button  = new Button();
                button_models.getChildren().add(button);
                button.setPrefWidth(lineProduct / 5 - 7);
                button.setPrefHeight(HEIGHT_BUTTON_REAL);
                button.getStyleClass().add("btn_empty");
            }
        }

    }

    /**
     * Redraws the repair list from the ticket lines and updates the total. Every change to the
     * lines in this controller goes through here.
     */
    public void loadPanier(){

        if(listView.getItems().isEmpty()){
            listView.getItems().clear();
        }

        // Both collections are emptied before the rebuild, so no cell from a previous pass
        // remains.
        if(!m_listItems.isEmpty()){
            m_listItems.clear();
        }

        if(!observableList.isEmpty()){
            observableList.clear();
        }

        int index = 0;

        for(RepairTicketLineInfo line : repairTicket.getLines()){
            // index is the line's position in this pass, so numbering restarts from 0 after each
            // removal.
            ListRepairCell componentLine  = new ListRepairCell(line,index);

            // The remove button drops the line from the ticket and its cell from every list. It
            // then calls loadPanier again to renumber the cells and recompute the total.
            componentLine.getButton().setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    repairTicket.getLines().remove(line);
                    m_listItems.remove(componentLine);
                    observableList.remove(componentLine);
                    listView.getItems().remove(componentLine);
                    loadPanier();
                }
            });

            m_listItems.add(componentLine);
            index++;
        }

        // setAll replaces the contents in one step, and the same observable list is set on
        // listView each time.
        observableList.setAll(m_listItems);
        listView.setItems(observableList);

        // The total comes from the ticket itself, formatted as currency by printPrice.
        total_repair.setText("Total : " + printPrice(repairTicket.getTotal()));


    }

    /**
     * Redraws the current brand's models. Does nothing before a brand has been clicked.
     */
    public void reloadModel() throws BasicException{
        if(marqueCurrent != null){
            loadModel(marqueCurrent);
        }
    }
    /**
     * Redraws the brand grid, which also clears the model grid, then redraws the current brand's
     * models if there is a current brand.
     */
    public void reloadCategory() throws BasicException{
        marques = dlRepairs.getMarques();
        loadMarques();
        if(marqueCurrent != null){
            loadModel(marqueCurrent);
        }
    }

    /**
     * A whole value such as 2.0 is formatted with the integer format; a value such as 2.5 uses the
     * decimal format.
     */
    public String printMultiply(double quantity){
        if(quantity == Math.round(quantity)){
            return Formats.INT.formatValue(quantity);
        } else {
            return Formats.DOUBLE.formatValue(quantity);
        }
    }


    /**
     * Moves the current view name into view_back before naming the planning view as current.
     */
    public void loadPlanning(){
        m_App.getAppUserView().showTask("com.telvozo.pos.repair.JPlanning");
        AppLocal.view_back = AppLocal.view_current;
        AppLocal.view_current =   "com.telvozo.pos.repair.JPlanning";
    }

    /**
     * Opens the customer search with viewSearch naming this repair panel. The current view name
     * moves into view_back.
     */
    public void loadCustomer(){
        m_App.getAppUserView().showTask("com.telvozo.pos.customers.JPanelSearchCustomer");
        AppLocal.viewSearch =     "com.telvozo.pos.repair.JPanelRepair";
        AppLocal.view_back = AppLocal.view_current;
        AppLocal.view_current =   "com.telvozo.pos.customers.JPanelSearchCustomer";
    }

    public String printPrice(double price){
        return Formats.CURRENCY.formatValue(price);
    }

    /**
     * Makes the same whole-or-decimal choice as printMultiply.
     */
    public String printQuantity(double  multiply){
        if(multiply == Math.round(multiply)){
            return Formats.INT.formatValue(multiply);
        } else {
            return Formats.DOUBLE.formatValue(multiply);
        }
    }

    /**
     * Starts a fresh ticket for the logged-in user. The appointment time defaults to the next full
     * hour, minute 0, which is tomorrow at 0:00 during the 23:00 hour. The note is emptied.
     */
    private void initRepair(){
        // The previous ticket, with its lines and customer, is dropped. Callers that want to keep
        // the customer set it again afterwards.
        repairTicket  = new RepairTicketInfo();
        repairTicket.setUser(m_App.getAppUserView().getUser().getUserInfo());
        Calendar rightNow = Calendar.getInstance();
        int hour = rightNow.get(Calendar.HOUR_OF_DAY);

        // Spinner bounds are 0-23 and 0-59. At 14:xx, for example, the hour spinner starts at 15.
        valueFactoryHour = new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 23,(hour+1) % 24 );
        valueFactoryMin = new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 59,0 );

        spinner_hour.setValueFactory(valueFactoryHour);
        spinner_min.setValueFactory(valueFactoryMin);


        // (hour + 1) / 24 is 1 only when the hour is 23, so the date moves to tomorrow exactly
        // when the hour wraps to 0.
        datepicker.setValue(LocalDate.now().plusDays((hour+1) / 24));
        note.setText("");
    }

    /**
     * Opens the repair choice popup for a model as an application-modal, always-on-top window. The
     * main scene's window owns it, and it is sized 50% by 60% of the screen.
     */
    private void loadRepair(ModelInfo model) throws BasicException, IOException{


        FXMLLoader loader = new FXMLLoader(getClass().getResource(AppVarUtils.FX_VIEW_POPUPREPAIR));

        Parent rootNode = loader.load();

        popRepairController controller = loader.getController();

        Scene scenePop = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth() * 0.5, AppVarUtils.getScreenDimension().getHeight() * 0.6);

        scenePop.getStylesheets().add(AppVarUtils.FX_STYLESHEET_DEFAULT);
        Stage modalStage = new Stage();

        modalStage.setScene(scenePop);

        modalStage.initOwner(scene.getWindow());

        modalStage.initModality(Modality.APPLICATION_MODAL);

        modalStage.initStyle(StageStyle.UTILITY);
        modalStage.setAlwaysOnTop(true);

        // init receives the stage, the app and the model before the window is shown.
        controller.init(modalStage, m_App, model);

        modalStage.show();
        // When the popup is hidden, the handler reads its result array: index 0 holds the chosen
        // repairs, 1 the IMEI, and 2 a Boolean flag. Lines are added only when the flag is true.
        modalStage.setOnHidden(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event)  {
                Object[] result = controller.getResult();

                boolean isValid = (Boolean) result[2];

                if(isValid){
                    List<ReparationInfo> listReparationChoisi = (List<ReparationInfo>) result[0];
                    String imei = (String) result[1];
                    addRepair(listReparationChoisi, model, imei);
                }

            }

        });

    }


    /**
     * Each chosen repair becomes its own line with quantity 1 and its own price, sharing the same
     * model and IMEI. loadPanier runs once per added line.
     */
    public void addRepair(List<ReparationInfo> listReparationChoisi, ModelInfo model, String imei){

        for(ReparationInfo repair : listReparationChoisi){
            addTicketLine(repair, 1, model, repair.getPrice(),imei );
        }


    }

    private void addTicketLine(ReparationInfo repair, double quantity, ModelInfo model, Double price, String imei){
        RepairTicketLineInfo lineRepair = new RepairTicketLineInfo(repair, quantity, model, price, imei);
        repairTicket.addLine(lineRepair);
        loadPanier();
    }

    /**
     * Resets the ticket, time, date and note, then redraws the now-empty list and the total. The
     * customer button text is not touched here.
     */
    private void refresh(){
        initRepair();
        loadPanier();

    }

    /**
     * Checks the lines, then the customer (-1 means none), then saves and prints. Each failed
     * check shows a warning for 1500 ms and leaves the form unchanged.
     */
    public void validRepair(){
        if(repairTicket.getLinesCount() <= 0){
            new NotifyWindow( new JFrame(), NotifyType.WARNING_NOTIFICATION ,"Merci préciser les réparation à enregistrer", 1500, NPosition.CENTER);
        } else {

            // The date and time are read before the customer check but are set on the ticket only
            // once both checks pass.
            Date dateTicket = getDateRepair();

            if(repairTicket.getCustomerId() == -1){
                new NotifyWindow( new JFrame(), NotifyType.WARNING_NOTIFICATION ,"merci de spécifier le client", 1500, NPosition.CENTER);
            } else {
                try{

                    repairTicket.setComment(note.getText());
                    repairTicket.setDate(dateTicket);

                    MarqueNFC marqueNF    = dlSales.getMarqueNF();

                    // A null AppLocal.repairTicket means a new ticket. Otherwise the ticket loaded
                    // by loadOldRepair is being edited.
                    if(AppLocal.repairTicket == null){


                        // The insert returns the new ticket's id, which is then used to fetch its
                        // replenishment entries.
                        int idTicket = dlRepairs.AddRepairTicket(repairTicket, dateTicket);

                        List<ReplenishmentInfo> missingPieces = dlRepairs.getMissingRepairByorder(idTicket);

                        // The customer is read now because refresh below replaces the ticket.
                        CustomerInfoExt  customer  = repairTicket.getCustomer();
                        PrinterHelper printer = new PrinterHelper();

                        // The customer copy is printed before the returned id is stored on the
                        // ticket, and the company copy after it.
                        printer.printRepairCustomer(repairTicket, dateTicket, marqueNF);

                        repairTicket.setId(idTicket);

                        printer.printRepairCompany(repairTicket, dateTicket, marqueNF);

                        // A replenishment slip is printed only when that list is not empty.
                        if(missingPieces.size() > 0){
                            printer.printReplenishment(repairTicket,missingPieces);
                        }

                        refresh();
                        new NotifyWindow( new JFrame(), NotifyType.SUCCESS_NOTIFICATION ,"la reparation est  enregistré", 1500, NPosition.CENTER);

                        // After the reset, the same customer is put on the new ticket. Client_ID
                        // is cleared so ReloadCustomer does not apply an older choice.
                        repairTicket.setCustomer(customer);
                        AppLocal.Client_ID = -1;

                    } else {

                        // The edit path updates the existing record and prints both copies. It
                        // fetches and prints no replenishment list.
                        dlRepairs.updateRepairTicket(repairTicket);
                        PrinterHelper printer = new PrinterHelper();

                        printer.printRepairCustomer(repairTicket, dateTicket, marqueNF);


                        printer.printRepairCompany(repairTicket, dateTicket, marqueNF);

                        CustomerInfoExt  customer  = repairTicket.getCustomer();

                        refresh();

                        repairTicket.setCustomer(customer);
                        AppLocal.Client_ID = -1;
                        // Clearing the shared ticket makes the next validation insert a new
                        // ticket.
                        AppLocal.repairTicket = null;
                        new NotifyWindow( new JFrame(), NotifyType.SUCCESS_NOTIFICATION ,"la reparation est  enregistré", 1500, NPosition.CENTER);
                    }

                } catch (SQLException | BasicException | IOException e){
                    // Any database, data or printing failure shows a single error notice. refresh
                    // is not reached, so the form is not reset.
                    new NotifyWindow( new JFrame(), NotifyType.ERROR_NOTIFICATION ,"une erreur est servenu", 1500, NPosition.CENTER);
                }

            }

        }
    }



    /**
     * Builds the appointment from the picker's day at local midnight plus the spinner hour and
     * minute. Picking a day with 14 and 30 gives 14:30:00.000 on that day. The picker must hold a
     * value.
     */
    private Date getDateRepair(){

        LocalDate localDate =  datepicker.getValue();
        Instant instant = Instant.from(localDate.atStartOfDay(ZoneId.systemDefault()));
        Date date = Date.from( instant );

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, spinner_hour.getValue());
        cal.set(Calendar.MINUTE, spinner_min.getValue());

        return cal.getTime();


    }

    /**
     * Makes a quote from the current ticket. It runs the same checks as validRepair, saves the
     * ticket with its note, and prints it with the number AddDevis returns. The date is not set
     * and the form is not reset, so the ticket can still be validated afterwards.
     */
    public void generateDevis(){
        if(repairTicket.getLinesCount() <= 0){
            new NotifyWindow( new JFrame(), NotifyType.WARNING_NOTIFICATION ,"Merci de préciser les réparation à enregistrer", 1500, NPosition.CENTER);
        } else if (repairTicket.getCustomerId() == -1){
            new NotifyWindow( new JFrame(), NotifyType.WARNING_NOTIFICATION ,"merci de spécifier le client", 1500, NPosition.CENTER);
        } else {

            try {

                repairTicket.setComment(note.getText());

                int devis = dlRepairs.AddDevis(repairTicket);
                MarqueNFC marqueNF    = dlSales.getMarqueNF();
                PrinterHelper printer = new PrinterHelper();

                printer.printDevis(devis, repairTicket,marqueNF);

            } catch (SQLException | BasicException | IOException ex) {
                // Failures are only logged, under the JPanelRepair logger name, with no notice on
                // screen.
                Logger.getLogger(JPanelRepair.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Opens the replenishment window, application-modal and 70% by 60% of the screen. No result is
     * read back when it closes.
     */
    public void loadReplenishment(){

        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource(AppVarUtils.FX_VIEW_REPLENISHEMENT));

            Parent rootNode = loader.load();

            ReplenishmentController controller = loader.getController();

            Scene scenePop = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth() * 0.7, AppVarUtils.getScreenDimension().getHeight() * 0.6);


            scenePop.getStylesheets().add(AppVarUtils.FX_STYLESHEET_DEFAULT);
            Stage modalStage = new Stage();

            modalStage.setScene(scenePop);

            modalStage.initOwner(scene.getWindow());

            modalStage.initModality(Modality.APPLICATION_MODAL);

            modalStage.initStyle(StageStyle.UTILITY);
            modalStage.setAlwaysOnTop(true);

            controller.init( m_App);

            modalStage.show();

        } catch (IOException ex) {
            Logger.getLogger(RepairController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Works like loadReplenishment, but for the repair stock window.
     */
    public void loadStoclRepair(){

        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource(AppVarUtils.FX_VIEW_STOCKREPAIR));

            Parent rootNode = loader.load();

            StockRepairController controller = loader.getController();

            Scene scenePop = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth() * 0.7, AppVarUtils.getScreenDimension().getHeight() * 0.6);


            scenePop.getStylesheets().add(AppVarUtils.FX_STYLESHEET_DEFAULT);
            Stage modalStage = new Stage();

            modalStage.setScene(scenePop);

            modalStage.initOwner(scene.getWindow());

            modalStage.initModality(Modality.APPLICATION_MODAL);

            modalStage.initStyle(StageStyle.UTILITY);
            modalStage.setAlwaysOnTop(true);

            controller.init( m_App);

            modalStage.show();

        } catch (IOException ex) {
            Logger.getLogger(RepairController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }


    /**
     * Opens the new-brand popup at 40% by 40% of the screen. The brand is stored only if the
     * popup's result is confirmed.
     */
    private void loadModalNewMarque() throws BasicException, IOException{


        FXMLLoader loader = new FXMLLoader(getClass().getResource(AppVarUtils.FX_VIEW_POPNEWMARQUE));

        Parent rootNode = loader.load();

        newMarqueController controller = loader.getController();

        Scene scenePop = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth() * 0.4, AppVarUtils.getScreenDimension().getHeight() * 0.4);

        scenePop.getStylesheets().add(AppVarUtils.FX_STYLESHEET_DEFAULT);
        Stage modalStage = new Stage();

        modalStage.setScene(scenePop);

        modalStage.initOwner(scene.getWindow());

        modalStage.initModality(Modality.APPLICATION_MODAL);

        modalStage.initStyle(StageStyle.UTILITY);
        modalStage.setAlwaysOnTop(true);

        controller.init(modalStage);

        modalStage.show();
        modalStage.setOnHidden(new EventHandler<WindowEvent>() {
            @Override
            public void handle( WindowEvent event)  {
                try {
                    // Result layout: index 0 is the name, 1 the type, and 2 a Boolean confirm
                    // flag.
                    Object[] result = controller.getResult();

                    String nameMarque = (String) result[0];
                    String typeMarque = (String) result[1];

                    boolean isValid = (Boolean) result[2];

                    if(isValid){

                        MarqueInfo marqueToAdd = new MarqueInfo();
                        marqueToAdd.setName(nameMarque);
                        marqueToAdd.setType(typeMarque);

                        dlRepairs.addMarque(marqueToAdd);

                        new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION ,"Marque ajouté.", 1500, NPosition.CENTER);

                        // Redraws the brand grid with the new brand, which also empties the model
                        // grid.
                        loadMarques();

                    }
                } catch (BasicException ex) {
                    Logger.getLogger(RepairController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

        });
    }

    /**
     * Opens the new-model popup at 40% by 40% of the screen and adds the model to the current
     * brand when the result is confirmed.
     */
    private void loadModalNewModel() throws BasicException, IOException{


        FXMLLoader loader = new FXMLLoader(getClass().getResource(AppVarUtils.FX_VIEW_POPNEWMODEL));

        Parent rootNode = loader.load();

        newModelController controller = loader.getController();

        Scene scenePop = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth() * 0.4, AppVarUtils.getScreenDimension().getHeight() * 0.4);

        scenePop.getStylesheets().add(AppVarUtils.FX_STYLESHEET_DEFAULT);
        Stage modalStage = new Stage();

        modalStage.setScene(scenePop);

        modalStage.initOwner(scene.getWindow());

        modalStage.initModality(Modality.APPLICATION_MODAL);

        modalStage.initStyle(StageStyle.UTILITY);
        modalStage.setAlwaysOnTop(true);

        controller.init(modalStage);

        modalStage.show();
        modalStage.setOnHidden(new EventHandler<WindowEvent>() {
            @Override
            public void handle( WindowEvent event)  {
                try {
                    Object[] result = controller.getResult();

                    // This result layout differs from the brand popup's: index 0 is the name and 1
                    // the Boolean confirm flag.
                    String  nameModele = (String) result[0];

                    boolean isValid = (Boolean) result[1];

                    if(isValid){

                        ModelInfo modeleToAdd = new ModelInfo();
                        modeleToAdd.setName(nameModele);
                        // The model goes under marqueCurrent. That is the brand whose models are
                        // shown, set by the brand click that drew the "Nouveau Model" button.
                        modeleToAdd.setMarqueID(marqueCurrent.getID());

                        // The model is added with an empty list of stock repairs.
                        List<ReparationStockInfo> listRepairChoisi = new ArrayList<>();

                        dlRepairs.addModel(modeleToAdd, listRepairChoisi);
                        new NotifyWindow( new JFrame(), NotifyType.SUCCESS_NOTIFICATION ,"Model ajouté.", 1500, NPosition.CENTER);
                        // Redraws the current brand's models from the catalogue.
                        loadModel(marqueCurrent);
                    }
                } catch (BasicException ex) {
                    Logger.getLogger(RepairController.class.getName()).log(Level.SEVERE, null, ex);
                } catch (SQLException ex) {
                    Logger.getLogger(RepairController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

        });
    }

    /**
     * Returns to the cash panel without touching the ticket, which stays in this controller.
     */
    public void cancelRepair(){
        m_App.getAppUserView().showTask("com.telvozo.pos.config.JCaissePanel");
        AppLocal.view_back =   AppLocal.view_current;
        AppLocal.view_current =   "com.telvozo.pos.config.JCaissePanel";
    }

    /**
     * Loads the ticket held in AppLocal.repairTicket into the form for editing, so validRepair
     * then updates it instead of inserting. Does nothing when no ticket is held.
     */
    public void loadOldRepair(){
        if(AppLocal.repairTicket != null){



            repairTicket = AppLocal.repairTicket;
            loadPanier();
            // The customer name comes from the ticket and the phone from its customer object,
            // which must be set.
            btn_customer.setText(repairTicket.getNameCustomer()+"\n"+repairTicket.getCustomer().getPhone());
            note.setText(repairTicket.getComment());

            // Date.getHours and getMinutes use the default time zone, matching the system zone
            // used below for the day. Hour, minute and day therefore come from the same local
            // time.
            valueFactoryHour = new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 23,repairTicket.getDate().getHours() );
            valueFactoryMin = new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 59,repairTicket.getDate().getMinutes() );

            spinner_hour.setValueFactory(valueFactoryHour);
            spinner_min.setValueFactory(valueFactoryMin);

            Date input = repairTicket.getDate();

            Instant instant = input.toInstant();

            ZonedDateTime zdt = instant.atZone(ZoneId.systemDefault());
            LocalDate date = zdt.toLocalDate();

            datepicker.setValue(date);

        }
    }

}
