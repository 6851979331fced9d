/*
 * Unchecked exception whose message joins the given class's toString and the message with ": ".
 */
package com.belnoro.server.security.exceptions;

public class InvalidUserException extends RuntimeException {
    private static final long serialVersionUID = -6174348123555253409L;

    public InvalidUserException(Class<?> classType, String message) {
        super(classType + ": " + message);
    }
}
