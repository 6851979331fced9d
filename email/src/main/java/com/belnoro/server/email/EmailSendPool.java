/*
 * Spring-managed pool keyed and valued by strings, in which no element is ever reported dirty.
 */
package com.belnoro.server.email;

import com.belnoro.utils.pool.BasePool;

import org.springframework.stereotype.Component;

@Component
public class EmailSendPool extends BasePool<String, String> {
    /**
     * 1000 ms × 60 × 60 × 24 × 15 = 1,296,000,000 ms, which is fifteen days.
     */
    private static final Long WARNING_POOL_TIME = 1000L * 60 * 60 * 24 * 15;

    public long getExpirationTime() {
        return WARNING_POOL_TIME;
    }

    @Override
    public boolean isDirty(String element) {
        return false;
    }
}
