/*
 * Maps whole collections through convert and reverse, which this abstract class leaves undefined.
 */
package com.belnoro.server.controller.converters;

import com.belnoro.server.converters.models.ConverterRequest;

import java.util.Collection;
import java.util.List;

/**
 * Maps each element of a collection through convert or reverse.
 */
public abstract class ElementConverter<F, T, R extends ConverterRequest<F>> implements IElementConverter<F, T, R> {

    @Override
    public List<T> convertAll(Collection<R> requests) {
        // Keeps the input order. An empty collection gives an empty list, and the list from
        // Stream.toList cannot be modified.
        return requests.stream().map(this::convert).toList();
    }

    @Override
    public List<F> reverseAll(Collection<T> elements) {
        return elements.stream().map(this::reverse).toList();
    }
}
