// Stands in for the author's org.cj base library (not served by any registry).
package org.cj.exception;

import org.cj.error.DataException;

/**
 * A reply element holds something a parser cannot read.
 */
public class ResponseException extends DataException {

    public ResponseException(String message) {
        super(message);
    }

    public ResponseException(String message, Throwable cause) {
        super(message, cause);
    }
}
