package com.telvozo.basic;

/**
 * The checked exception of the data layer: wraps the database error that made a read fail.
 */
public class BasicException extends Exception {

    /**
     * Raised by BeanFactoryData.find when a query returns no row.
     */
    public BasicException(String message) {
        super(message);
    }

    public BasicException(Throwable cause) {
        super(cause);
    }
}
