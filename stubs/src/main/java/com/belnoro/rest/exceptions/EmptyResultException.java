/*
 * Stand-in for the maker's REST client library (com.belnoro.rest), which no registry serves: only
 * the members this project calls.
 */
package com.belnoro.rest.exceptions;

public class EmptyResultException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public EmptyResultException(String message) {
        super(message);
    }
}
