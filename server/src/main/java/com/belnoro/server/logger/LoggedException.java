package com.belnoro.server.logger;

import com.belnoro.logger.ExceptionType;

import org.springframework.http.HttpStatus;

/**
 * Unchecked. Logs its message, at the level of its ExceptionType, as it is built, and keeps the
 * HTTP status it is given. The Throwable form logs the cause and keeps no status.
 */
public class LoggedException extends RuntimeException {
    private static final long serialVersionUID = -4325170426322095185L;

    private final HttpStatus status;

    public LoggedException(Class<?> clazz, String message, ExceptionType exceptionType, HttpStatus status) {
        super(message);
        this.status = status;
        switch (exceptionType) {
            case INFO -> BasicLogger.info(clazz, message);
            case WARNING -> BasicLogger.warning(clazz, message);
            default -> BasicLogger.severe(clazz, message);
        }
    }

    public LoggedException(Class<?> clazz, Throwable e) {
        super(e);
        this.status = null;
        BasicLogger.severe(clazz, e.getMessage(), e);
    }

    public HttpStatus getStatus() {
        return status;
    }
}
