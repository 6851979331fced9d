/*
 * Exception for a temporal token that is refused; it maps to HTTP 403 through @ResponseStatus, and
 * the message-taking constructors also pass FORBIDDEN to LoggedException.
 */
package com.belnoro.server.security.rest.exceptions;

import com.belnoro.logger.ExceptionType;
import com.belnoro.server.logger.LoggedException;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.FORBIDDEN)
public class InvalidTemporalTokenException extends LoggedException {
	private static final long serialVersionUID = 2396643272680204888L;

	public InvalidTemporalTokenException(Class<?> clazz, String message, ExceptionType type) {
		super(clazz, message, type, HttpStatus.FORBIDDEN);
	}

	/**
	 * Defaults the severity to WARNING.
	 */
	public InvalidTemporalTokenException(Class<?> clazz, String message) {
		super(clazz, message, ExceptionType.WARNING, HttpStatus.FORBIDDEN);
	}

	/**
	 * The default text speaks of expiry even though the class covers any refused token.
	 */
	public InvalidTemporalTokenException(Class<?> clazz) {
		this(clazz, "Token has expired!");
	}

	/**
	 * Wraps a cause and passes no status or severity of its own.
	 */
	public InvalidTemporalTokenException(Class<?> clazz, Throwable e) {
		super(clazz, e);
	}

}
