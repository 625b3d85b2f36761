package com.telvozo.pos.forms;

import com.telvozo.pos.ticket.UserInfo;

/**
 * The user signed in, as recorded on the repair tickets.
 */
public class AppUser {

    private final UserInfo userInfo;

    /**
     * The user is fixed for the life of this object; the field cannot be replaced.
     */
    public AppUser(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
