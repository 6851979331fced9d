/*
 * Exception for a user looked up by UID and not found; the test expects it when a token is
 * generated for an unknown UID.
 */
package com.belnoro.server.exceptions;

import com.belnoro.logger.ExceptionType;
import com.belnoro.server.logger.LoggedException;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Spring MVC answers 404 when this escapes a handler.
 */
@ResponseStatus(HttpStatus.NOT_FOUND)
public class UserNotFoundException extends LoggedException {
    private static final long serialVersionUID = -5472683290150945384L;

    /**
     * Logs loggingMessage at WARNING while being built and keeps NOT_FOUND as the status getStatus
     * returns.
     */
    public UserNotFoundException(Class<?> clazz, String loggingMessage) {
        super(clazz, loggingMessage, ExceptionType.WARNING, HttpStatus.NOT_FOUND);
    }
}
