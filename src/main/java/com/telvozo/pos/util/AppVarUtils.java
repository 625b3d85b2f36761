/*
 * Central constants for the UI: classpath paths of FXML views and CSS stylesheets, two colors, a
 * screen-size helper and a public key text. The JPanel views load FX_VIEW_* files with
 * getResourceAsStream and add FX_STYLESHEET_DEFAULT and FX_STYLESHEET_APP to their scenes, sizing
 * them with getScreenDimension.
 */
package com.telvozo.pos.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;

public class AppVarUtils {

    private static final String FX_DIRECTORY_TEMPLATE = "/fx/templates";
    public static final String FX_STYLESHEET_BOOTSTRAP3 = "/styles/bootstrap3.css";
    public static final String FX_STYLESHEET_DEFAULT = "/styles/styles.css";
    public static final String FX_STYLESHEET_HELPERS = "/styles/helpers.css";
    public static final String FX_STYLESHEET_APP = "/styles/app.css";

    public final static String FIRST_PART = "/locales/styles/myPrinterTest.ts";
    public final static String PBLC_KEY = "/locales/styles/pubkey.txt";
    /**
     * The constant FX_VIEW_CAISSE.
     */
    public static final String FX_VIEW_CAISSE = "/fxml/sample.fxml";
    /**
     * Paths start with a slash, so Class.getResourceAsStream resolves them from the classpath root
     * rather than relative to the loading class's package.
     */
    public static final String FX_VIEW_REPAIR = "/fx/templates/repair/repair.fxml";
    public static final String FX_VIEW_PLANNING = "/fx/templates/repair/planning.fxml";
    public static final String FX_VIEW_BUYINGPHONE = "/fx/templates/repair/buying_phone.fxml";
    public static final String FX_VIEW_POPUPREPAIR = "/fx/templates/repair/popUp_repair.fxml";
    public static final String FX_VIEW_POPUPINCIDENT = "/fx/templates/repair/popUp_Incident.fxml";
    public static final String FX_VIEW_REPLENISHEMENT = "/fx/templates/repair/popUp_replenishment.fxml";
    public static final String FX_VIEW_STOCKREPAIR = "/fx/templates/repair/popUp_stockRepair.fxml";
    public static final String FX_VIEW_POPNEWMARQUE = "/fx/templates/repair/popUp_newMarque.fxml";
    public static final String FX_VIEW_POPNEWMODEL = "/fx/templates/repair/popUp_newModel.fxml";
    public static final String FX_VIEW_STATS = "/fx/templates/stats/index.fxml";


    //---------Classic color used---------
    public final static Color COLOR_PURPLE = new Color(102,51,153);
    public final static Color COLOR_PURPLE_LIGHT = new Color(102,51,153);
    //---------Classic color used---------


    public static Dimension getScreenDimension() {
        // Queried on each call, so a scene built later gets the screen size at that moment; on a
        // headless system Toolkit throws HeadlessException.
        return Toolkit.getDefaultToolkit().getScreenSize();
    }

    /**
     * Base64 text broken by embedded \n characters, so any decoder used on it must tolerate line
     * separators.
     */
    public static String pubkey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuUTtGIQw0JIuLIyyUhTJQzHqTajRyeKu\n" +
            "yWI5muEo7mRql6pV4NaqBgwRip+7hJsMlPE6mgPePqIwxPVfPY8EQXAOSkHCsWvTg5zk4ZsPibBH\n" +
            "JAvil04dDDkkEKBVj12p0DXWuVS1IHHcyD6WLluepdjpkAaBirImXQKgNvgZytwXzxa6y1mbqjsd\n" +
            "vCacEO4fkiS5FGqsgFWGitAWnMvm7+HOWUseej3m694m5IM594OEwq1gkMp6zyQLGMKNxxkEEwgZ\n" +
            "wVSf6RHdm8lcYWfJ68EvJWHi1gDgoDPyEhfCGT7HkaY1XreX6EsN7b9EMsrb7scKfz2Ye6eIsRyQ\n" +
            "fo9NgwIDAQAB";
}
