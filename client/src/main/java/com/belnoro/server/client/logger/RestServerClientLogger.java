package com.belnoro.server.client.logger;

import com.belnoro.server.logger.BasicLogger;

/**
 * Logs SecurityClient's lines through BasicLogger.
 */
public final class RestServerClientLogger extends BasicLogger {

    private RestServerClientLogger() {
    }
}
