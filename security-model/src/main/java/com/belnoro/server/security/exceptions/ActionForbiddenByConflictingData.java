/*
 * Unchecked exception whose message is the class's toString, then ": " and the message, as in
 * "class Foo: text".
 */
package com.belnoro.server.security.exceptions;

public class ActionForbiddenByConflictingData extends RuntimeException {
    private static final long serialVersionUID = -3721266685002576741L;

    public ActionForbiddenByConflictingData(Class<?> classType, String message) {
        super(classType + ": " + message);
    }
}
