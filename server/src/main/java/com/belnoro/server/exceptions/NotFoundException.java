/*
 * Exception for a missing resource; its status is always NOT_FOUND.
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
public class NotFoundException extends LoggedException {
    private static final long serialVersionUID = 3902561386047582047L;

    /**
     * Unlike the other not-found exceptions here, the caller picks the ExceptionType, so the log
     * level varies while the status stays 404. Any type other than INFO or WARNING logs as severe.
     */
    public NotFoundException(Class<?> clazz, String loggingMessage, ExceptionType exceptionType) {
        super(clazz, loggingMessage, exceptionType, HttpStatus.NOT_FOUND);
    }
}
