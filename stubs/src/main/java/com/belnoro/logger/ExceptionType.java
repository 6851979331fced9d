/*
 * Stand-in for the maker's logger library (com.belnoro.logger), which no registry serves: only the
 * members this project calls.
 */
package com.belnoro.logger;

/**
 * The level at which an exception is logged.
 */
public enum ExceptionType {
    INFO, WARNING, SEVERE
}
