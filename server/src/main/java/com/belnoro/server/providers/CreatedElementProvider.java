package com.belnoro.server.providers;

import com.belnoro.server.exceptions.InvalidPageSizeException;
import com.belnoro.server.persistence.entities.CreatedElement;
import com.belnoro.server.persistence.repositories.CreatedElementRepository;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;

/**
 * Provider for entities with creation data. Both save paths keep the hash populated on the
 * entities passed in and on the entities returned.
 */
public abstract class CreatedElementProvider<ENTITY extends CreatedElement, KEY, REPOSITORY extends CreatedElementRepository<ENTITY, KEY>>
        extends StorableObjectProvider<ENTITY, KEY, REPOSITORY> {

    protected CreatedElementProvider(REPOSITORY repository) {
        super(repository);
    }

    @Override
    public ENTITY save(ENTITY entity) {
        // The hash is filled in before persisting so that the stored state carries it.
        populateHash(entity);
        ENTITY entityStored = super.save(entity);
        // Repeated on the returned object because a Spring Data save may hand back a different
        // instance than the one passed in.
        populateHash(entityStored);
        return entityStored;
    }

    @Override
    public List<ENTITY> saveAll(Collection<ENTITY> entities) {
        // Mutates every element of the caller's collection before saving. The returned list gets
        // the same treatment below.
        entities.forEach(this::populateHash);
        final List<ENTITY> storedEntities = super.saveAll(entities);
        storedEntities.forEach(this::populateHash);
        return storedEntities;
    }

    /**
     * Retrieves an entity by its id.
     *
     * @param id must not be {@literal null}.
     * @return the entity with the given id or {@literal Optional#empty()} if none found.
     * @throws IllegalArgumentException if {@literal id} is {@literal null}.
     */
    public Optional<ENTITY> findById(KEY id) {
        return getRepository().findById(id);
    }

    /**
     * Returns a {@link List} of entities matching the given IDs.
     *
     * @param ids must not be {@literal null} nor contain any {@literal null} values.
     * @return guaranteed to be not {@literal null}. The order of elements in the result is not guaranteed.
     * @throws IllegalArgumentException in case the given {@link Iterable ids} or one of its items is {@literal null}.
     */
    public List<ENTITY> findByIdIn(Collection<KEY> ids) {
        return getRepository().findAllById(ids);
    }

    /**
     * Retrieves all the entities by id and accepted hash codes. These hash codes are the one we have set to accept.
     *
     * @param ids the ids
     * @param acceptedHashCodes the accepted hash codes
     * @return the list of entities
     */
    public List<ENTITY> findByIdIn(Collection<KEY> ids, Collection<String> acceptedHashCodes) {
        // Only entities whose createdOn hash is one of acceptedHashCodes are returned, even when
        // the id matches.
        return getRepository().findByIdInAndCreatedOnHashIn(ids, acceptedHashCodes);
    }

    /**
     * Finds all elements created by a given user.
     *
     * @param createdBy hash code of the creator.
     * @return a {@link List} of entities.
     */
    public List<ENTITY> findByCreatedBy(String createdBy) {
        return getRepository().findByCreatedByHash(createdBy);
    }

    /**
     * Finds all elements created by a given user.
     *
     * @param createdBy  object that created the element.
     * @param acceptedHashCodes instances that are allowed to read this element.
     * @return a {@link List} of entities.
     */
    public List<ENTITY> findByCreatedBy(String createdBy, Collection<String> acceptedHashCodes) {
        // Both conditions must hold: created by createdBy and created on an accepted instance.
        return getRepository().findByCreatedByHashAndCreatedOnHashIn(createdBy, acceptedHashCodes);
    }

    /**
     * Counts by createdBy instance.
     *
     * @param createdBy than creates the element.
     * @return number of elements.
     */
    public long countByCreatedBy(String createdBy) {
        return getRepository().countByCreatedByHash(createdBy);
    }

    /**
     * Counts by createdBy instance.
     *
     * @param createdBy that creates the element.
     * @param acceptedHashCodes instances that are allowed to count this element.
     * @return number of elements.
     */
    public long countByCreatedBy(String createdBy, Collection<String> acceptedHashCodes) {
        return getRepository().countByCreatedByHashAndCreatedOnHashIn(createdBy, acceptedHashCodes);
    }

    /**
     * Counts by instance where it was created.
     *
     * @param acceptedHashCodes instances that are allowed to count this element.
     * @return number of elements.
     */
    public long count(Collection<String> acceptedHashCodes) {
        // Counts only entities whose createdOn hash is in acceptedHashCodes.
        return getRepository().countByCreatedOnHashIn(acceptedHashCodes);
    }

    /**
     * Finds all elements created from an instance. Use this method when only one instance can see the object.
     *
     * @param createdOn instance where it was created.
     * @param pageable stores the start of the page and the page size.
     * @return a {@link Page} of entities.
     */
    public Page<ENTITY> findByCreatedOn(String createdOn, Pageable pageable) {
        // Paged variant. The overload without a Pageable returns every match in one list.
        return getRepository().findByCreatedOnHash(createdOn, pageable);
    }

    /**
     * Finds all elements created from an instance. Use this method when only one instance can see the object.
     *
     * @param createdOn instance where it was created.
     * @return a {@link List} of entities.
     */
    public List<ENTITY> findByCreatedOn(String createdOn) {
        return getRepository().findByCreatedOnHash(createdOn);
    }

    /**
     * Counts entities by the instance where they were created
     *
     * @param createdOn instance where it was created
     * @return a long with the number of entities
     */
    public long countByCreatedOn(String createdOn) {
        return getRepository().countByCreatedOnHash(createdOn);
    }

    /**
     * Finds all elements updated by a given user.
     *
     * @param updatedBy user who updated the element.
     * @return a {@link List} of entities.
     */
    public List<ENTITY> findByUpdatedBy(String updatedBy) {
        return getRepository().findByUpdatedByHash(updatedBy);
    }

    /**
     * Counts entities by the user who updated them
     *
     * @param updatedBy user who updated the entity
     * @return a long with the number of entities
     */
    public long countByUpdatedBy(String updatedBy) {
        return getRepository().countByUpdatedByHash(updatedBy);
    }

    /**
     * Both bounds are inclusive, so an entity created exactly at startDate or endDate is returned.
     */
    public List<ENTITY> findAllByCreatedAtGreaterThanEqualAndCreatedAtLessThanEqual(LocalDateTime startDate, LocalDateTime endDate) {
        return getRepository().findAllByCreatedAtGreaterThanEqualAndCreatedAtLessThanEqual(startDate, endDate);
    }

    public long countByCreatedAtGreaterThanEqualAndCreatedAtLessThanEqual(LocalDateTime startDate, LocalDateTime endDate) {
        return getRepository().countByCreatedAtGreaterThanEqualAndCreatedAtLessThanEqual(startDate, endDate);
    }

    /**
     * Both bounds are inclusive on updatedAt.
     */
    public List<ENTITY> findAllByUpdatedAtGreaterThanEqualAndUpdatedAtLessThanEqual(LocalDateTime startDate, LocalDateTime endDate) {
        return getRepository().findAllByUpdatedAtGreaterThanEqualAndUpdatedAtLessThanEqual(startDate, endDate);
    }

    public long countByUpdatedAtGreaterThanEqualAndUpdatedAtLessThanEqual(LocalDateTime startDate, LocalDateTime endDate) {
        return getRepository().countByUpdatedAtGreaterThanEqualAndUpdatedAtLessThanEqual(startDate, endDate);
    }

    /**
     * Hook shared by save and saveAll. Overriding it changes both paths. A null entity throws
     * NullPointerException here.
     */
    protected void populateHash(ENTITY entity) {
        entity.populateHash();
    }

    /**
     * Finds all elements in given page limited by pageSize from an instance. Use this method when only one instance can see the object.
     *
     * @param page page where to start.
     * @param pageSize size of elements to search for.
     * @param createdOn instance where it was created.
     * @return a {@link List} with the content of the page.
     */
    public List<ENTITY> findAll(int page, int pageSize, String createdOn) {
        // The limit is inclusive: 10000 is accepted and 10001 is rejected with a 400. A page size
        // below 1 or a negative page passes this check, and PageRequest.of then throws
        // IllegalArgumentException.
        if (pageSize > 10_000) {
            throw new InvalidPageSizeException(getClass(), "Page size is too large. Máx allowed page size is '10000'.");
        }
        // Pages are zero-based: page 2 with size 50 covers elements 100 to 149.
        final Pageable pageable = PageRequest.of(page, pageSize);

        // Only the page content is returned. The total count from the Page is dropped.
        return getRepository().findByCreatedOnHash(createdOn, pageable).getContent();
    }

    /**
     * Finds all elements in given page limited by pageSize from an instance. Use this method when only one instance can see the object.
     *
     * @param page page where to start.
     * @param pageSize size of elements to search for.
     * @param acceptedHashCodes instances that are allowed to read this element.
     * @return a {@link List} with the content of the page.
     */
    public List<ENTITY> findAll(int page, int pageSize, Collection<String> acceptedHashCodes) {
        // Same inclusive limit of 10000 as the single-instance findAll.
        if (pageSize > 10_000) {
            throw new InvalidPageSizeException(getClass(), "Page size is too large. Máx allowed page size is '10000'.");
        }
        final Pageable pageable = PageRequest.of(page, pageSize);

        // Matches any instance in acceptedHashCodes instead of a single createdOn hash.
        return getRepository().findByCreatedOnHashIn(acceptedHashCodes, pageable).getContent();
    }
}
