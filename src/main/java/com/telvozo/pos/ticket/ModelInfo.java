/*
 * Holds a model's id, its name and the id of its brand; name and brand id can change after
 * construction, the id cannot.
 */
package com.telvozo.pos.ticket;

/**
 * A phone model of a brand.
 */
public class ModelInfo {

    private int id;
    private String name;
    private int marqueID;

    /**
     * Leaves id and marqueID at 0 and name null.
     */
    public ModelInfo() {
    }

    public ModelInfo(int id, String name, int marqueID) {
        this.id = id;
        this.name = name;
        this.marqueID = marqueID;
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

    public int getMarqueID() {
        return marqueID;
    }

    public void setMarqueID(int marqueID) {
        this.marqueID = marqueID;
    }
}
