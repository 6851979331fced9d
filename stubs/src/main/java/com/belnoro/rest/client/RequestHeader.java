/*
 * Stand-in for the maker's REST client library (com.belnoro.rest), which no registry serves: only
 * the members this project calls.
 */
package com.belnoro.rest.client;

public enum RequestHeader {
    AUTHORIZATION("Authorization");

    private final String tag;

    RequestHeader(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
