/*
 * Immutable repair record whose id, name and boxed price are all fixed by the constructor and
 * never change.
 */
package com.telvozo.pos.ticket;

/**
 * A repair offered for a model, at its price.
 */
public class ReparationInfo {

    private final int id;
    private final String name;
    private final Double price;

    public ReparationInfo(int id, String name, Double price) {
        this.id = id;
        this.name = name;
        this.price = price;
    }

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Double getPrice() {
        return price;
    }
}
