package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.ticket.MarqueNFC;

/**
 * The sales data the repair tickets need: the shop header.
 */
public class DataLogicSales extends BeanFactoryData {

    public MarqueNFC getMarqueNF() throws BasicException {
        // The header always comes from the SHOP row whose ID is 1, read as name, address and
        // phone.
        return find("SELECT NAME, ADDRESS, PHONE FROM SHOP WHERE ID = ?",
                rs -> new MarqueNFC(rs.getString(1), rs.getString(2), rs.getString(3)), 1);
    }
}
