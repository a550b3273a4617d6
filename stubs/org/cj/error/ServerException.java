// Stands in for the author's org.cj base library (not served by any registry).
package org.cj.error;

/**
 * The server could not be reached or gave no usable reply.
 */
public class ServerException extends Exception {

    public ServerException(String message) {
        super(message);
    }

    public ServerException(String message, Throwable cause) {
        super(message, cause);
    }
}
