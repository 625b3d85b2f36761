package com.telvozo.pos.ticket;

/**
 * A part to reorder: its model and repair, and the stock left.
 */
public class ReplenishmentInfo {

    private final String model;
    private final String reparation;
    private final int stock;

    public ReplenishmentInfo(String model, String reparation, int stock) {
        this.model = model;
        this.reparation = reparation;
        this.stock = stock;
    }

    /**
     * The line shown in the replenishment dialog and printed on the slip.
     */
    @Override
    public String toString() {
        // Reads like "iPhone 12 - Écran (stock 1)". The replenishment slip prints one such line
        // per part.
        return model + " - " + reparation + " (stock " + stock + ")";
    }
}
