/*
 * Works on brands, models, per-model repair prices and stocks, repair tickets and quotes through
 * the BeanFactoryData helpers, reusing DataLogicCustomers for customer lookups. Tickets and quotes
 * share one line layout written by insertLines with a 0-based LINE index, which
 * getRepairTicketLine reads back in that order. Loading a day of tickets runs one query for the
 * tickets, then one customer query and one line query per ticket. Read methods throw
 * BasicException; write methods let SQLException through, except addMarque.
 */
package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.customers.DataLogicCustomers;
import com.telvozo.pos.ticket.MarqueInfo;
import com.telvozo.pos.ticket.ModelInfo;
import com.telvozo.pos.ticket.RepairTicketInfo;
import com.telvozo.pos.ticket.RepairTicketLineInfo;
import com.telvozo.pos.ticket.ReparationInfo;
import com.telvozo.pos.ticket.ReparationStockInfo;
import com.telvozo.pos.ticket.ReplenishmentInfo;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Brands, models, the repairs offered per model with their stock, repair tickets and quotes.
 */
public class DataLogicRepair extends BeanFactoryData {

    /**
     * The parts whose stock is used up, with their model and repair.
     */
    private static final String MISSING = "SELECT M.NAME, R.NAME, S.STOCK FROM REPARATION_STOCK S "
            + "JOIN MODELS M ON M.ID = S.MODEL_ID JOIN REPARATIONS R ON R.ID = S.REPARATION_ID WHERE S.STOCK <= 0 ";

    /**
     * Maps the three MISSING columns by position. MISSING keeps a trailing space and its own
     * WHERE, so callers append ORDER BY or further AND conditions, and a stock below zero counts
     * as missing as well as zero.
     */
    private static final RowReader<ReplenishmentInfo> REPLENISHMENT = rs -> new ReplenishmentInfo(rs.getString(1), rs.getString(2), rs.getInt(3));

    private DataLogicCustomers dlCustomers;

    @Override
    public void init(AppView app) throws BeanFactoryException {
        // super.init comes first so that con is set; DataLogicCustomers is then fetched from the
        // same AppView, which keeps one instance per class name.
        super.init(app);
        dlCustomers = (DataLogicCustomers) app.getBean("com.telvozo.pos.customers.DataLogicCustomers");
    }

    public List<MarqueInfo> getMarques() throws BasicException {
        return list("SELECT ID, NAME, TYPE FROM MARQUES ORDER BY NAME", rs -> new MarqueInfo(rs.getInt(1), rs.getString(2), rs.getString(3)));
    }

    public void addMarque(MarqueInfo marque) throws BasicException {
        try {
            // The generated id is discarded; a SQLException becomes a BasicException here, unlike
            // in the other writes.
            insert("INSERT INTO MARQUES (NAME, TYPE) VALUES (?, ?)", marque.getName(), marque.getType());
        } catch (SQLException ex) {
            throw new BasicException(ex);
        }
    }

    public List<ModelInfo> getModelCatalog(int marqueID) throws BasicException {
        return list("SELECT ID, NAME, MARQUE_ID FROM MODELS WHERE MARQUE_ID = ? ORDER BY NAME",
                rs -> new ModelInfo(rs.getInt(1), rs.getString(2), rs.getInt(3)), marqueID);
    }

    /**
     * Stores the model with the repairs it is offered, each with its price and stock.
     */
    public void addModel(ModelInfo model, List<ReparationStockInfo> reparations) throws SQLException {
        // The model row goes first because each stock row needs its generated id; with an empty
        // list only the model is stored.
        int modelID = insert("INSERT INTO MODELS (NAME, MARQUE_ID) VALUES (?, ?)", model.getName(), model.getMarqueID());
        for (ReparationStockInfo reparation : reparations) {
            update("INSERT INTO REPARATION_STOCK (MODEL_ID, REPARATION_ID, PRICE, STOCK) VALUES (?, ?, ?, ?)",
                    modelID, reparation.getReparationID(), reparation.getPrice(), reparation.getStock());
        }
    }

    /**
     * The repairs offered for a model, at that model's price.
     */
    public List<ReparationInfo> getReparations(int modelID) throws BasicException {
        // The price comes from REPARATION_STOCK, so the same repair can cost differently per
        // model.
        return list("SELECT R.ID, R.NAME, S.PRICE FROM REPARATION_STOCK S JOIN REPARATIONS R ON R.ID = S.REPARATION_ID "
                + "WHERE S.MODEL_ID = ? ORDER BY R.NAME", rs -> new ReparationInfo(rs.getInt(1), rs.getString(2), rs.getDouble(3)), modelID);
    }

    public List<ReparationStockInfo> getStockRepair() throws BasicException {
        // The first column is the repair id, not a stock row id; the names come from the joined
        // model and repair.
        return list("SELECT R.ID, M.NAME, R.NAME, S.PRICE, S.STOCK FROM REPARATION_STOCK S JOIN MODELS M ON M.ID = S.MODEL_ID "
                + "JOIN REPARATIONS R ON R.ID = S.REPARATION_ID ORDER BY M.NAME, R.NAME",
                rs -> new ReparationStockInfo(rs.getInt(1), rs.getString(2), rs.getString(3), rs.getDouble(4), rs.getInt(5)));
    }

    public List<ReplenishmentInfo> getReplenishment() throws BasicException {
        return list(MISSING + "ORDER BY M.NAME, R.NAME", REPLENISHMENT);
    }

    /**
     * The lines of that ticket whose part is not in stock.
     */
    public List<ReplenishmentInfo> getMissingRepairByorder(int ticketID) throws BasicException {
        // EXISTS lists each missing stock row at most once, even when several lines of the ticket
        // use the same model and repair.
        return list(MISSING + "AND EXISTS (SELECT 1 FROM REPAIR_TICKET_LINES L WHERE L.TICKET_ID = ? "
                + "AND L.MODEL_ID = S.MODEL_ID AND L.REPARATION_ID = S.REPARATION_ID)", REPLENISHMENT, ticketID);
    }

    public List<RepairTicketLineInfo> getRepairTicketLine(int ticketID) throws BasicException {
        // Columns are read by position: 1 repair id, 2 repair name, 3 model id, 4 model name, 5
        // brand id, 6 quantity, 7 price, 8 IMEI. The repair is rebuilt with the price stored on
        // the line rather than the current per-model price, and lines come back in the LINE order
        // that insertLines wrote.
        return list("SELECT L.REPARATION_ID, R.NAME, L.MODEL_ID, M.NAME, M.MARQUE_ID, L.QUANTITY, L.PRICE, L.IMEI "
                + "FROM REPAIR_TICKET_LINES L JOIN REPARATIONS R ON R.ID = L.REPARATION_ID JOIN MODELS M ON M.ID = L.MODEL_ID "
                + "WHERE L.TICKET_ID = ? ORDER BY L.LINE", rs -> new RepairTicketLineInfo(
                        new ReparationInfo(rs.getInt(1), rs.getString(2), rs.getDouble(7)), rs.getDouble(6),
                        new ModelInfo(rs.getInt(3), rs.getString(4), rs.getInt(5)), rs.getDouble(7), rs.getString(8)), ticketID);
    }

    public CustomerInfoExt loadCustomerExt(int customerID) throws BasicException {
        return dlCustomers.getCustomerById(customerID);
    }

    /**
     * The tickets whose date falls on the calendar day of that date, with their customer and lines.
     */
    public List<RepairTicketInfo> loadRepairTicket(Date date) throws BasicException {
        // Truncates to midnight in the default time zone, giving a half-open window: a date at
        // 14:30 gives a start at 00:00 that day and an end at 00:00 the next, so a ticket at
        // 23:59:59 is included and one at the next midnight is not.
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        Timestamp start = new Timestamp(day.getTimeInMillis());
        day.add(Calendar.DATE, 1);
        List<RepairTicketInfo> tickets = list("SELECT ID, DATE_REPAIR, CUSTOMER_ID, COMMENT, STATUS FROM REPAIR_TICKETS "
                + "WHERE DATE_REPAIR >= ? AND DATE_REPAIR < ? ORDER BY DATE_REPAIR, ID", rs -> {
                    RepairTicketInfo ticket = new RepairTicketInfo();
                    ticket.setId(rs.getInt(1));
                    ticket.setDate(rs.getTimestamp(2));
                    // Only the customer id is known here; the loop below replaces this with the
                    // full record.
                    CustomerInfoExt customer = new CustomerInfoExt();
                    customer.setId(rs.getInt(3));
                    ticket.setCustomer(customer);
                    ticket.setComment(rs.getString(4));
                    ticket.setStatus(rs.getInt(5));
                    return ticket;
                }, start, new Timestamp(day.getTimeInMillis()));
        for (RepairTicketInfo ticket : tickets) {
            // find throws BasicException if a ticket's customer is missing, which aborts the whole
            // load.
            ticket.setCustomer(loadCustomerExt(ticket.getIdCustomer()));
            ticket.setLines(getRepairTicketLine(ticket.getId()));
        }
        return tickets;
    }

    /**
     * Stores a new pending ticket with its lines and returns its id.
     */
    public int AddRepairTicket(RepairTicketInfo ticket, Date date) throws SQLException {
        // New tickets always start with status 0; the ticket is inserted before its lines because
        // they need its id.
        int id = insert("INSERT INTO REPAIR_TICKETS (DATE_REPAIR, CUSTOMER_ID, USER_NAME, COMMENT, STATUS) VALUES (?, ?, ?, ?, 0)",
                new Timestamp(date.getTime()), ticket.getCustomerId(), ticket.getUser().getName(), ticket.getComment());
        insertLines("REPAIR_TICKET_LINES", "TICKET_ID", id, ticket);
        return id;
    }

    /**
     * Stores the changed date, customer, comment and lines of a ticket opened for editing.
     */
    public void updateRepairTicket(RepairTicketInfo ticket) throws SQLException {
        update("UPDATE REPAIR_TICKETS SET DATE_REPAIR = ?, CUSTOMER_ID = ?, COMMENT = ? WHERE ID = ?",
                new Timestamp(ticket.getDate().getTime()), ticket.getCustomerId(), ticket.getComment(), ticket.getId());
        // Lines are replaced, not merged: all are deleted and the current list is reinserted with
        // indices from 0. Status and user name are left unchanged.
        update("DELETE FROM REPAIR_TICKET_LINES WHERE TICKET_ID = ?", ticket.getId());
        insertLines("REPAIR_TICKET_LINES", "TICKET_ID", ticket.getId(), ticket);
    }

    public void changeEtat(int ticketID, int etat) throws SQLException {
        // The value is stored as given; the till passes 3 for a paid ticket.
        update("UPDATE REPAIR_TICKETS SET STATUS = ? WHERE ID = ?", etat, ticketID);
    }

    public void setCommentRepairTicket(int ticketID, String comment) throws SQLException {
        update("UPDATE REPAIR_TICKETS SET COMMENT = ? WHERE ID = ?", comment, ticketID);
    }

    /**
     * Stores a quote with its lines and returns its number.
     */
    public int AddDevis(RepairTicketInfo ticket) throws SQLException {
        // The quote is dated at the current time, not at the ticket's date.
        int id = insert("INSERT INTO DEVIS (DATE_DEVIS, CUSTOMER_ID, COMMENT) VALUES (?, ?, ?)",
                new Timestamp(System.currentTimeMillis()), ticket.getCustomerId(), ticket.getComment());
        insertLines("DEVIS_LINES", "DEVIS_ID", id, ticket);
        return id;
    }

    private void insertLines(String table, String parent, int id, RepairTicketInfo ticket) throws SQLException {
        int index = 0;
        for (RepairTicketLineInfo line : ticket.getLines()) {
            // Table and parent column are spliced into the SQL from the constants passed by the
            // callers in this class. LINE counts from 0 in list order, and an empty list inserts
            // nothing.
            update("INSERT INTO " + table + " (" + parent + ", LINE, MODEL_ID, REPARATION_ID, QUANTITY, PRICE, IMEI) VALUES (?, ?, ?, ?, ?, ?, ?)",
                    id, index++, line.getModel().getID(), line.getReparation().getID(), line.getQuantity(), line.getPrice(), line.getImei());
        }
    }
}
