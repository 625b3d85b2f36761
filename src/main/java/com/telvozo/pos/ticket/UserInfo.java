package com.telvozo.pos.ticket;

/**
 * The user recorded on a repair ticket.
 */
public class UserInfo {

    /**
     * The name JRootApp takes from the user setting.
     */
    private final String name;

    public UserInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
