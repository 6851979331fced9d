/*
 * Unchecked exception whose message is the given Class printed, a colon, a space and the message.
 */
package com.belnoro.server.security.exceptions;

public class ActionNotAllowedException extends RuntimeException {
    private static final long serialVersionUID = 8271412898207183464L;

    public ActionNotAllowedException(Class<?> classType, String message) {
        super(classType + ": " + message);
    }
}
