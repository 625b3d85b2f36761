/*
 * Reads and writes CUSTOMERS through the BeanFactoryData helpers, sharing one column list and one
 * row reader between the listing and the lookup by id.
 */
package com.telvozo.pos.customers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.BeanFactoryData;

import java.sql.SQLException;
import java.util.List;

/**
 * The customers of the shop in the database.
 */
public class DataLogicCustomers extends BeanFactoryData {

    /**
     * Ends in a space so the WHERE or ORDER BY clause can be appended directly.
     */
    private static final String SELECT = "SELECT ID, NAME, PHONE, IMEI, CODE_VERROUILLAGE FROM CUSTOMERS ";

    /**
     * Reads columns by position, so it must follow the column order of SELECT.
     */
    private static final RowReader<CustomerInfoExt> READER = rs -> {
        CustomerInfoExt customer = new CustomerInfoExt();
        customer.setId(rs.getInt(1));
        customer.setName(rs.getString(2));
        customer.setPhone(rs.getString(3));
        customer.setImei(rs.getString(4));
        customer.setCodeVerrouillage(rs.getString(5));
        return customer;
    };

    public List<CustomerInfoExt> getCustomers() throws BasicException {
        return list(SELECT + "ORDER BY NAME", READER);
    }

    public CustomerInfoExt getCustomerById(int id) throws BasicException {
        // Throws BasicException through find when no customer has that id.
        return find(SELECT + "WHERE ID = ?", READER, id);
    }

    /**
     * Stores a customer made on the search screen and returns its new id.
     */
    public int AddCustomerSearch(CustomerInfoExt customer) throws SQLException {
        // The id field of the customer is not used; the database assigns it.
        return insert("INSERT INTO CUSTOMERS (NAME, PHONE, IMEI, CODE_VERROUILLAGE) VALUES (?, ?, ?, ?)",
                customer.getName(), customer.getPhone(), customer.getImei(), customer.getCodeVerrouillage());
    }
}
