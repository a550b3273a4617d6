// Stands in for the author's org.cj base library (not served by any registry): input checks.
package org.cj.util;

public class Validator {

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isMobile(String text) {
        return text != null && text.matches("1\\d{10}");
    }

    public static boolean isNumeric(String text) {
        return text != null && text.length() > 0 && text.matches("\\d+");
    }
}
