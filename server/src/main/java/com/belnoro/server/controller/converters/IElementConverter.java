/*
 * Declares conversion from a request R, bounded by ConverterRequest<F>, into T and back from T to
 * F, each with a collection form.
 */
package com.belnoro.server.controller.converters;

import com.belnoro.server.converters.models.ConverterRequest;

import java.util.Collection;

public interface IElementConverter<F, T, R extends ConverterRequest<F>> {

	T convert(R request);

	Collection<T> convertAll(Collection<R> requests);

	F reverse(T element);

    Collection<F> reverseAll(Collection<T> elements);
}
