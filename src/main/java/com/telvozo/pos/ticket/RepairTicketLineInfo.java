/*
 * Immutable line of a repair, model, quantity, unit price and phone IMEI; its value and printed
 * texts are derived from these on each call.
 */
package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;

/**
 * One line of a repair ticket: a repair on a model, its quantity, price and the phone's IMEI.
 */
public class RepairTicketLineInfo {

    private final ReparationInfo reparation;
    private final double quantity;
    private final ModelInfo model;
    /**
     * Unboxed in getValue, so a line needs a non-null price to be valued.
     */
    private final Double price;
    private final String imei;

    public RepairTicketLineInfo(ReparationInfo reparation, double quantity, ModelInfo model, Double price, String imei) {
        this.reparation = reparation;
        this.quantity = quantity;
        this.model = model;
        this.price = price;
        this.imei = imei;
    }

    public ReparationInfo getReparation() {
        return reparation;
    }

    public double getQuantity() {
        return quantity;
    }

    public ModelInfo getModel() {
        return model;
    }

    public Double getPrice() {
        return price;
    }

    public String getImei() {
        return imei;
    }

    /**
     * Unit price times quantity: 119.0 at quantity 2 gives 238.0.
     */
    public double getValue() {
        return price * quantity;
    }

    /**
     * The texts printed on tickets come from the held model and repair, not from strings stored
     * here.
     */
    public String printModele() {
        return model.getName();
    }

    public String printName() {
        return reparation.getName();
    }

    public String printPrice() {
        return Formats.CURRENCY.formatValue(getValue());
    }
}
