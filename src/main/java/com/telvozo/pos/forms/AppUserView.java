package com.telvozo.pos.forms;

/**
 * The task part of the main window, for the user signed in.
 */
public interface AppUserView {

    /**
     * Shows the panel of that class and calls its activate().
     */
    void showTask(String className);

    /**
     * Gives the signed-in user that new tickets record.
     */
    AppUser getUser();
}
