/*
 * Stand-in for the maker's REST client library (com.belnoro.rest), which no registry serves: only
 * the members this project calls.
 */
package com.belnoro.rest.exceptions;

public class NotAuthorizedException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public NotAuthorizedException(String message) {
        super(message);
    }
}
