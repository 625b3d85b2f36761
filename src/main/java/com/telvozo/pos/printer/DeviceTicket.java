package com.telvozo.pos.printer;

/**
 * Stand-in for the devices of the till. The ticket printer itself is the file named in the
 * settings, which PrinterHelper writes to.
 */
public class DeviceTicket {
}
