/*
 * Exception for an expired temporal token; it builds on InvalidRequestException, and only the
 * @ResponseStatus annotation here names HTTP 403, since no constructor passes a status.
 */
package com.belnoro.server.security.rest.exceptions;

import com.belnoro.logger.ExceptionType;
import com.belnoro.server.exceptions.InvalidRequestException;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.FORBIDDEN)
public class TemporalTokenExpiredException extends InvalidRequestException {
	private static final long serialVersionUID = -899870061702800763L;

	public TemporalTokenExpiredException(Class<?> clazz, String message, ExceptionType type) {
		super(clazz, message, type);
	}

	public TemporalTokenExpiredException(Class<?> clazz, String message) {
		// Leaves the severity choice to InvalidRequestException.
		super(clazz, message);
	}

	public TemporalTokenExpiredException(Class<?> clazz) {
		// Uses "Token has expired!" as the default message.
		this(clazz, "Token has expired!");
	}

	public TemporalTokenExpiredException(Class<?> clazz, Throwable e) {
		// Wraps a cause for InvalidRequestException to handle.
		super(clazz, e);
	}

}
