/*
 * Immutable shop header of name, address and phone; PrinterHelper prints these three fields at the
 * top of each ticket and quote.
 */
package com.telvozo.pos.ticket;

/**
 * The shop header printed on tickets.
 */
public class MarqueNFC {

    private final String name;
    private final String address;
    private final String phone;

    public MarqueNFC(String name, String address, String phone) {
        this.name = name;
        this.address = address;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }
}
