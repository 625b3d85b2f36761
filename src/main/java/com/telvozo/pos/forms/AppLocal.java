package com.telvozo.pos.forms;

import com.telvozo.pos.ticket.RepairTicketInfo;

/**
 * What the screens hand on to each other when one opens another.
 */
public class AppLocal {

    /**
     * The customer chosen on the search screen, -1 when none is waiting.
     */
    public static int Client_ID = -1;
    public static String view;
    /**
     * The panel that opened the search screen and gets the chosen customer.
     */
    public static String viewSearch;
    /**
     * Set when the search screen opens, to the screen that was shown before it.
     */
    public static String view_back;
    /**
     * The screen shown now, updated by the screens when they open another.
     */
    public static String view_current;
    /**
     * A ticket opened for editing in the repair screen.
     */
    public static RepairTicketInfo repairTicket;
    /**
     * A ticket handed to the till to be cashed.
     */
    public static RepairTicketInfo ReparationTicket;
}
