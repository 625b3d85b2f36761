package com.telvozo.pos.admin;

/**
 * Stand-in for the administration bean: the repair screen fetches it but calls nothing on it.
 */
public class DataLogicAdmin {
}
