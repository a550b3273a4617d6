// Stands in for the author's org.cj base library (not served by any registry).
package org.cj.error;

/**
 * The server answered with a result code other than 0; the message is meant for the user.
 */
public class ResultException extends Exception {

    private final int result;

    public ResultException(int result, String message) {
        super(message);
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
