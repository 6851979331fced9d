package com.belnoro.server.logger;

/**
 * Logs CacheController's lines through BasicLogger.
 */
public final class CacheControllerLogger extends BasicLogger {

    private CacheControllerLogger() {
    }
}
