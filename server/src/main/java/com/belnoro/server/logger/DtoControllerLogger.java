package com.belnoro.server.logger;

/**
 * Logs the controllers' lines through BasicLogger.
 */
public final class DtoControllerLogger extends BasicLogger {

    private DtoControllerLogger() {
    }
}
