/*
 * Contract for checking one entity or a collection of them, reporting failure by throwing
 * ValidateBadRequestException.
 */
package com.belnoro.server.controllers.models;

import com.belnoro.server.exceptions.ValidateBadRequestException;

import java.util.Collection;

public interface Validates<T> {

    void validate(T entity) throws ValidateBadRequestException;

    void validate(Collection<T> entities) throws ValidateBadRequestException;
}
