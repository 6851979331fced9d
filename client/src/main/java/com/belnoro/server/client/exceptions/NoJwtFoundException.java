package com.belnoro.server.client.exceptions;

/**
 * Unchecked: the login answer carried no Authorization header.
 */
public class NoJwtFoundException extends RuntimeException {
    private static final long serialVersionUID = 3586920144307315012L;

    public NoJwtFoundException(String message) {
        super(message);
    }
}
