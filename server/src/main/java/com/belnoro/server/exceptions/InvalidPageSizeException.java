/*
 * Bad-request exception for page sizes; each constructor passes its arguments straight to the
 * matching InvalidRequestException constructor.
 */
package com.belnoro.server.exceptions;

import com.belnoro.logger.ExceptionType;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Spring answers with status 400 when this exception leaves a handler uncaught.
 */
@ResponseStatus(HttpStatus.BAD_REQUEST)
public class InvalidPageSizeException extends InvalidRequestException {
    private static final long serialVersionUID = -1216757588175661560L;

    public InvalidPageSizeException(Class<?> clazz, String loggingMessage, ExceptionType exceptionType) {
        super(clazz, loggingMessage, exceptionType);
    }

    public InvalidPageSizeException(Class<?> clazz, String loggingMessage) {
        super(clazz, loggingMessage);
    }

    /**
     * Takes the parent's default message "Invalid request".
     */
    public InvalidPageSizeException(Class<?> clazz) {
        super(clazz);
    }

    public InvalidPageSizeException(Class<?> clazz, Throwable e) {
        super(clazz, e);
    }
}
