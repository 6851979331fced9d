/*
 * Exception for a token content that matches no pooled token; the test expects it both for a
 * replaced token and for a second lookup of an already used one.
 */
package com.belnoro.server.security.rest.exceptions;

import com.belnoro.logger.ExceptionType;
import com.belnoro.server.logger.LoggedException;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Maps to 404: no pooled token has the content asked for.
 */
@ResponseStatus(HttpStatus.NOT_FOUND)
public class TemporalTokenDoesNotExistsException extends LoggedException {
	private static final long serialVersionUID = 6309826093528171474L;

	/**
	 * Logs message at WARNING on construction and keeps NOT_FOUND as its status.
	 */
	public TemporalTokenDoesNotExistsException(Class<?> clazz, String message) {
		super(clazz, message, ExceptionType.WARNING, HttpStatus.NOT_FOUND);
	}

}
