package com.telvozo.format;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * The number formats the screens and tickets show values in.
 */
public class Formats {

    public static final Formats INT = new Formats(NumberFormat.getIntegerInstance(Locale.FRANCE));
    /**
     * At least one decimal and at most two: 5 gives 5.0 and 3.456 gives 3.46, with the default
     * locale's separator.
     */
    public static final Formats DOUBLE = new Formats(new DecimalFormat("#0.0#"));
    /**
     * French currency format, with a comma as the decimal separator and the euro sign after the
     * number.
     */
    public static final Formats CURRENCY = new Formats(NumberFormat.getCurrencyInstance(Locale.FRANCE));

    private final Format format;

    private Formats(Format format) {
        this.format = format;
    }

    /**
     * An empty text for a missing value.
     */
    public String formatValue(Object value) {
        return value == null ? "" : format.format(value);
    }
}
