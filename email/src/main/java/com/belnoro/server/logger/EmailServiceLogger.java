package com.belnoro.server.logger;

/**
 * Logs ServerEmailService's lines through BasicLogger.
 */
public final class EmailServiceLogger extends BasicLogger {

    private EmailServiceLogger() {
    }
}
