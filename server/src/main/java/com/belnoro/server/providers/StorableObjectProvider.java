package com.belnoro.server.providers;

import com.belnoro.server.exceptions.InvalidPageSizeException;
import com.belnoro.server.persistence.entities.StorableObject;
import com.belnoro.server.persistence.repositories.StorableObjectRepository;

import java.util.List;

import org.springframework.data.domain.PageRequest;

/**
 * CrudProvider for StorableObject repositories, with a paged read of every element.
 */
public abstract class StorableObjectProvider<ENTITY extends StorableObject, KEY, REPOSITORY extends StorableObjectRepository<ENTITY, KEY>>
        extends CrudProvider<ENTITY, KEY, REPOSITORY> {

    protected StorableObjectProvider(REPOSITORY repository) {
        super(repository);
    }

    /**
     * Zero-based page of every element. The same inclusive limit of 10000 as the other paged
     * findAll methods.
     */
    public List<ENTITY> findAll(int page, int pageSize) {
        if (pageSize > 10_000) {
            throw new InvalidPageSizeException(getClass(), "Page size is too large. Máx allowed page size is '10000'.");
        }
        return getRepository().findAll(PageRequest.of(page, pageSize)).getContent();
    }
}
