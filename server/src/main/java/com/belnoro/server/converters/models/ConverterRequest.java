package com.belnoro.server.converters.models;

/**
 * Carries the entity that a converter turns into its DTO.
 */
public class ConverterRequest<F> {
    private final F entity;

    public ConverterRequest(F entity) {
        this.entity = entity;
    }

    public F getEntity() {
        return entity;
    }
}
