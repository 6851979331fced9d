package com.belnoro.server.exceptions;

import com.belnoro.logger.ExceptionType;
import com.belnoro.server.logger.LoggedException;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Thrown by Validates implementations for a DTO that is refused. Spring MVC answers 400.
 */
@ResponseStatus(HttpStatus.BAD_REQUEST)
public class ValidateBadRequestException extends LoggedException {
    private static final long serialVersionUID = -2630934436150427377L;

    public ValidateBadRequestException(Class<?> clazz, String loggingMessage) {
        super(clazz, loggingMessage, ExceptionType.WARNING, HttpStatus.BAD_REQUEST);
    }
}
