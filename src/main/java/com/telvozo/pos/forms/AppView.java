package com.telvozo.pos.forms;

import com.telvozo.pos.printer.DeviceTicket;

import java.sql.Connection;
import java.util.Properties;

/**
 * What the main window offers to the panels and beans it creates.
 */
public interface AppView {

    /**
     * One instance per class name, created on first use.
     */
    Object getBean(String className);

    /**
     * Screens switch through this, for example to open the customer search.
     */
    AppUserView getAppUserView();

    /**
     * The settings read at start.
     */
    Properties getProperties();

    DeviceTicket getDeviceTicket();

    /**
     * The database opened at start, shared by the data beans.
     */
    Connection getConnection();
}
