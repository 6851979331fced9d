/*
 * Clears every cache the Spring CacheManager knows, logging each cache name as it is emptied, and
 * does nothing when no CacheManager is present.
 */
package com.belnoro.server.controller;

import com.belnoro.server.logger.CacheControllerLogger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.CacheManager;
import org.springframework.stereotype.Controller;

@Controller
public class CacheController {

    /**
     * Optional injection: without a CacheManager bean the field stays null, and deleteAllCache
     * then returns without doing anything.
     */
    @Autowired(required = false)
    private CacheManager cacheManager;


    public void deleteAllCache() {
        if (cacheManager != null) {
            CacheControllerLogger.debug(getClass(), "Clearing all caches.");
            // Caches are cleared in a parallel stream, so the order of clearing and of the log
            // lines is not fixed.
            cacheManager.getCacheNames().parallelStream().forEach(name -> {
                CacheControllerLogger.info(getClass(), "Clearing cache '{}'.", name);
                cacheManager.getCache(name).clear();
            });
        }
    }

}
