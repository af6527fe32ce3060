/*
 * Holds the input checks: validateMobileNumber normalises an Indian mobile number, amountOf turns
 * amount text into a number, and isValidEmail matches the platform's e-mail pattern.
 */
package com.sylenor.Util;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Checks of phone numbers and e-mail addresses typed or stored in the app.
 */
public class Service {

    /**
     * Returns the ten-digit number, without spaces, dashes, the +91 or 91 country code or a
     * leading 0, or null when what is left is not ten digits.
     */
    public String validateMobileNumber(String number) {
        // Example: "+91 98765-43210" becomes "+919876543210" here, and the +91 branch then cuts it
        // to "9876543210".
        String digits = number.replaceAll("[\\s-]", "");
        if (digits.startsWith("+91")) {
            digits = digits.substring(3);
        } else if (digits.length() == 12 && digits.startsWith("91")) {
            digits = digits.substring(2);
        } else if (digits.length() == 11 && digits.startsWith("0")) {
            digits = digits.substring(1);
        }
        return digits.matches("\\d{10}") ? digits : null;
    }

    /**
     * The amount typed, or 0 when the text is not a number (a lone "." say), which every minimum
     * turns down.
     */
    public static double amountOf(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
