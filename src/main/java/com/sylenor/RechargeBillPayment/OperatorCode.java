/*
 * Keeps each operator table as name-code pairs, and the static initialisers of
 * bill_electricity_key and waterkey pass them through names, which fills operator_value as a side
 * effect. operator_value is declared first so it exists before those initialisers run; moved below
 * them, names would put into a null map. A spinner can show a name array while the chosen name
 * maps back to its code through operator_value.
 */
package com.sylenor.RechargeBillPayment;

import java.util.HashMap;

/**
 * The bill-pay operators: the names the spinners show, and the code each name is sent as.
 */
public class OperatorCode {
    /**
     * Both tables share this map, so a name present in both would keep the code that was put last.
     */
    public static final HashMap<String, String> operator_value = new HashMap<String, String>();

    public static String[] bill_electricity_key = names(new String[][]{
            {"Bharatpur Electricity Services", "BELSB"},
            {"BEST Undertaking - Mumbai", "BESB"},
            {"CESC - Kolkata", "CEBB"},
            {"Jaipur Vidyut Vitran Nigam", "JVNB"},
            {"Jamshedpur Utilities", "JUSB"},
            {"MSEDC - Maharashtra", "MSEB"},
            {"North Bihar Power Distribution", "NBPD"},
            {"Reliance Energy - Mumbai", "RLEB"},
            {"South Bihar Power Distribution", "SBPD"},
            {"Tata Power - Delhi", "TTPD"},
            {"Torrent Power", "TPEB"},
            {"Uttar Pradesh Power Corporation", "UPPB"}});

    /** The sub-types of the Bihar operators' consumer numbers. */
    public static String[] electricity_addition = {
            "Customer-ID or Account Number", "Account Number or Consumer", "CA Number"};

    public static String[] waterkey = names(new String[][]{
            {"Delhi Jal Board", "DJBW"},
            {"Municipal Corporation of Gurugram", "MCGW"},
            {"Bangalore Water Supply", "BWSW"}});

    /** Enters each name-code pair into operator_value and returns the names. */
    private static String[] names(String[][] operators) {
        String[] names = new String[operators.length];
        for (int i = 0; i < operators.length; i++) {
            names[i] = operators[i][0];
            operator_value.put(operators[i][0], operators[i][1]);
        }
        return names;
    }
}
