/*
 * Stand-in for the maker's REST client library (com.belnoro.rest), which no registry serves: only
 * the members this project calls.
 */
package com.belnoro.rest.client;

/**
 * One HTTP header of a request.
 */
public class Header {
    private final String name;
    private final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
