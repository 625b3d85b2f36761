/*
 * Mutable ticket bean filled through setters and addLine. The total is not stored but summed from
 * the lines on each call, and printTotal formats that sum as currency. Customer name, phone and
 * IMEI are read through the held CustomerInfoExt, so those getters need a customer set first; only
 * getCustomerId handles its absence.
 */
package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;
import com.telvozo.pos.customers.CustomerInfoExt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A repair ticket: its customer, appointment date, lines, comment and state (0 pending, 1 valid,
 * 2 incident, 3 paid, 4 cancel).
 */
public class RepairTicketInfo {

    private int id;
    private Date date;
    private UserInfo user;
    private CustomerInfoExt customer;
    /**
     * Starts empty, so a new ticket totals 0.0; setLines replaces the list, and addLine then adds
     * to whichever list was set last.
     */
    private List<RepairTicketLineInfo> lines = new ArrayList<>();
    private String comment;
    /**
     * Defaults to 0, the pending state.
     */
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public CustomerInfoExt getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerInfoExt customer) {
        this.customer = customer;
    }

    /**
     * -1 when the ticket has no customer yet.
     */
    public int getCustomerId() {
        return customer == null ? -1 : customer.getId();
    }

    /**
     * Same value as getCustomerId under a second name.
     */
    public int getIdCustomer() {
        return getCustomerId();
    }

    public String getNameCustomer() {
        return customer.getName();
    }

    public String getPhoneCustomer() {
        return customer.getPhone();
    }

    /**
     * Returns the customer's IMEI.
     */
    public String getCodeCustomer() {
        return customer.getImei();
    }

    public List<RepairTicketLineInfo> getLines() {
        return lines;
    }

    public void setLines(List<RepairTicketLineInfo> lines) {
        this.lines = lines;
    }

    public void addLine(RepairTicketLineInfo line) {
        lines.add(line);
    }

    public int getLinesCount() {
        return lines.size();
    }

    /**
     * Adds price times quantity of each line: lines of 119.0 × 1 and 149.0 × 1 give 268.0.
     */
    public double getTotal() {
        double total = 0.0;
        for (RepairTicketLineInfo line : lines) {
            total += line.getValue();
        }
        return total;
    }

    public String printTotal() {
        return Formats.CURRENCY.formatValue(getTotal());
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
