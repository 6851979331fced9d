package com.belnoro.server.logger;

/**
 * Logs the providers' lines through BasicLogger.
 */
public final class DtoProviderLogger extends BasicLogger {

    private DtoProviderLogger() {
    }
}
