package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;

/**
 * Raised when a bean cannot be set up by BeanFactoryApp.init.
 */
public class BeanFactoryException extends BasicException {

    /**
     * Wraps whatever made a bean's init fail, for example the IOException of an unreadable FXML
     * file.
     */
    public BeanFactoryException(Throwable cause) {
        super(cause);
    }
}
