/*
 * Exception for refusing an account whose expiration time has passed; building it writes a log
 * line through LoggedException.
 */
package com.belnoro.server.exceptions;

import com.belnoro.logger.ExceptionType;
import com.belnoro.server.logger.LoggedException;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Thrown for an account past its expiration time. Spring MVC answers 403.
 */
@ResponseStatus(HttpStatus.FORBIDDEN)
public class UserExpiredException extends LoggedException {
    private static final long serialVersionUID = 1853004627384129504L;

    /**
     * Logs loggingMessage at WARNING as the object is built, even if it is never thrown, and keeps
     * FORBIDDEN as the status getStatus returns.
     */
    public UserExpiredException(Class<?> clazz, String loggingMessage) {
        super(clazz, loggingMessage, ExceptionType.WARNING, HttpStatus.FORBIDDEN);
    }
}
