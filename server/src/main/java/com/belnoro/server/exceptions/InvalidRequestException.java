/*
 * Logged exception that marks a client error as HTTP 400, both through @ResponseStatus and through
 * the status handed to LoggedException.
 */
package com.belnoro.server.exceptions;

import com.belnoro.logger.ExceptionType;
import com.belnoro.server.logger.LoggedException;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.BAD_REQUEST)
public class InvalidRequestException extends LoggedException {
    private static final long serialVersionUID = 5254899847979373672L;

    public InvalidRequestException(Class<?> clazz, String loggingMessage, ExceptionType exceptionType) {
        super(clazz, loggingMessage, exceptionType, HttpStatus.BAD_REQUEST);
    }

    /**
     * With no explicit type, the error is logged as SEVERE.
     */
    public InvalidRequestException(Class<?> clazz, String loggingMessage) {
        super(clazz, loggingMessage, ExceptionType.SEVERE, HttpStatus.BAD_REQUEST);
    }

    /**
     * Delegates with the message "Invalid request", so it is also logged as SEVERE.
     */
    public InvalidRequestException(Class<?> clazz) {
        this(clazz, "Invalid request");
    }

    /**
     * Unlike the other constructors, this one passes no HttpStatus to the parent.
     */
    public InvalidRequestException(Class<?> clazz, Throwable e) {
        super(clazz, e);
    }
}
