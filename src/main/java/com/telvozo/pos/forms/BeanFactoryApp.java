package com.telvozo.pos.forms;

/**
 * A bean that AppView.getBean sets up with init before handing out getBean().
 */
public interface BeanFactoryApp {

    /**
     * Beans fetch the connection and the other beans they need here.
     */
    void init(AppView app) throws BeanFactoryException;

    /**
     * Data beans and panels return themselves.
     */
    Object getBean();
}
