package com.belnoro.server.logger;

import org.slf4j.LoggerFactory;

/**
 * The shared code of the project's static loggers. Each line goes to the SLF4J logger of the class
 * given, its '{}' placeholders filled with the arguments in order; a Throwable as last argument is
 * logged with its stack trace.
 */
public abstract class BasicLogger {

    protected BasicLogger() {
    }

    public static void debug(Class<?> clazz, String message, Object... arguments) {
        LoggerFactory.getLogger(clazz).debug(message, arguments);
    }

    public static void info(Class<?> clazz, String message, Object... arguments) {
        LoggerFactory.getLogger(clazz).info(message, arguments);
    }

    public static void warning(Class<?> clazz, String message, Object... arguments) {
        LoggerFactory.getLogger(clazz).warn(message, arguments);
    }

    public static void severe(Class<?> clazz, String message, Object... arguments) {
        LoggerFactory.getLogger(clazz).error(message, arguments);
    }
}
