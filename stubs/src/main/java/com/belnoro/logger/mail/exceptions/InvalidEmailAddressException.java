/*
 * Stand-in for the maker's logger library (com.belnoro.logger), which no registry serves: only
 * the members this project calls.
 */
package com.belnoro.logger.mail.exceptions;

public class InvalidEmailAddressException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidEmailAddressException(String message) {
        super(message);
    }
}
