// Stands in for the author's org.cj base library (not served by any registry).
package org.cj.error;

/**
 * The reply could not be read.
 */
public class DataException extends Exception {

    public DataException(String message) {
        super(message);
    }

    public DataException(String message, Throwable cause) {
        super(message, cause);
    }
}
