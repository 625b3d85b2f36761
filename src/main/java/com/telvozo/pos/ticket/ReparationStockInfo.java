package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;

/**
 * A repair offered for a model, with its price and the stock of its part.
 */
public class ReparationStockInfo {

    /**
     * The id of the repair this stock row is for.
     */
    private final int reparationID;
    private final String model;
    private final String reparation;
    private final double price;
    private final int stock;

    public ReparationStockInfo(int reparationID, String model, String reparation, double price, int stock) {
        this.reparationID = reparationID;
        this.model = model;
        this.reparation = reparation;
        this.price = price;
        this.stock = stock;
    }

    public int getReparationID() {
        return reparationID;
    }

    public double getPrice() {
        return price;
    }

    public int getStock() {
        return stock;
    }

    /**
     * The line shown in the stock dialog.
     */
    @Override
    public String toString() {
        // Reads like "iPhone 12 - Écran : 119,00, stock 3".
        return model + " - " + reparation + " : " + Formats.CURRENCY.formatValue(price) + ", stock " + stock;
    }
}
