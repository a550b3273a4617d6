// Stands in for the author's org.cj base library (not served by any registry).
package org.cj.exception;

import org.cj.error.ResultException;

/**
 * The session is unknown or expired (result 2): the user has to log in again.
 */
public class ReloginException extends ResultException {

    public static final int RESULT = 2;

    public ReloginException(String message) {
        super(RESULT, message);
    }
}
