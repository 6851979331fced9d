/*
 * Exception for a rejected password; it maps to HTTP 400 through the Spring @ResponseStatus
 * annotation, and the message-taking constructors also pass BAD_REQUEST to LoggedException.
 */
package com.belnoro.server.security.rest.exceptions;

import com.belnoro.logger.ExceptionType;
import com.belnoro.server.logger.LoggedException;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.BAD_REQUEST)
public class InvalidPasswordException extends LoggedException {
	private static final long serialVersionUID = 7032994901678894370L;

	public InvalidPasswordException(Class<?> clazz, String message, ExceptionType type) {
		super(clazz, message, type, HttpStatus.BAD_REQUEST);
	}

	/**
	 * Defaults the severity to WARNING.
	 */
	public InvalidPasswordException(Class<?> clazz, String message) {
		super(clazz, message, ExceptionType.WARNING, HttpStatus.BAD_REQUEST);
	}

	/**
	 * Falls back to the generic message "Invalid parameters" with WARNING severity.
	 */
	public InvalidPasswordException(Class<?> clazz) {
		this(clazz, "Invalid parameters");
	}

	/**
	 * Wraps a cause, and unlike the other constructors it passes no status or severity of its own.
	 */
	public InvalidPasswordException(Class<?> clazz, Throwable e) {
		super(clazz, e);
	}

}
