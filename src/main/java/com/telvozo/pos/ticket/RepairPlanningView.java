/*
 * Row model for a repair planning table: seven text values, each wrapped once in a JavaFX string
 * property at construction and read back through a plain getter.
 */
package com.telvozo.pos.ticket;

import javafx.beans.property.SimpleStringProperty;

public class RepairPlanningView  {
    /**
     * All fields are final, so each row keeps its property objects for life; values such as the
     * date and total are held as text, already formatted by the caller.
     */
    private final SimpleStringProperty customer;
    private final SimpleStringProperty imei;
    private final SimpleStringProperty phone;
    private final SimpleStringProperty dateRepair;
    private final SimpleStringProperty total;
    private final SimpleStringProperty comment;
    private final SimpleStringProperty status;


    /**
     * Arguments are positional strings, so swapping two, e.g. imei and phone, compiles but fills
     * the wrong fields.
     */
    public RepairPlanningView(String customer, String imei, String phone, String dateRepair, String total, String comment, String status) {
        this.customer = new SimpleStringProperty(customer);
        this.imei = new SimpleStringProperty(imei);
        this.phone = new SimpleStringProperty(phone);
        this.dateRepair = new SimpleStringProperty(dateRepair);
        this.total = new SimpleStringProperty(total);
        this.comment = new SimpleStringProperty(comment);
        this.status = new SimpleStringProperty(status);
    }

    public String getCustomer() {
        return customer.get();
    }

    public String getImei() {
        return imei.get();
    }

    public String getPhone() {
        return phone.get();
    }

    public String getDateRepair() { return dateRepair.get(); }

    public String getTotal() { return total.get(); }

    public String getComment() { return comment.get(); }

    public String getStatus() { return status.get(); }
}
