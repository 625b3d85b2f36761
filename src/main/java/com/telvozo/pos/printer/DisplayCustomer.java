package com.telvozo.pos.printer;

/**
 * Stand-in for the customer display of the till, on the devices of the till.
 */
public class DisplayCustomer {

    private final DeviceTicket deviceTicket;

    /**
     * Holds the devices of the till it was made with.
     */
    public DisplayCustomer(DeviceTicket deviceTicket) {
        this.deviceTicket = deviceTicket;
    }
}
