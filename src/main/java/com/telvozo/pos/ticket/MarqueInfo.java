/*
 * Mutable holder of a brand's id, name and type; the id is set only by the constructor, since only
 * name and type have setters.
 */
package com.telvozo.pos.ticket;

/**
 * A phone brand of the repair screen.
 */
public class MarqueInfo {

    private int id;
    private String name;
    private String type;

    /**
     * Leaves id at 0 and name and type null.
     */
    public MarqueInfo() {
    }

    public MarqueInfo(int id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
