/*
 * Declares Spring Data derived queries for CreatedElement entities; the framework builds each
 * query from the method name, finding or counting rows by creator, updater or created-on hash, or
 * by creation or update time ranges.
 */
package com.belnoro.server.persistence.repositories;

import com.belnoro.server.persistence.entities.CreatedElement;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface CreatedElementRepository<ENTITY extends CreatedElement, KEY> extends StorableObjectRepository<ENTITY, KEY> {

    List<ENTITY> findByCreatedByHash(String createdByHash);

    List<ENTITY> findByUpdatedByHash(String updatedByHash);

    List<ENTITY> findByCreatedOnHash(String createdOnHash);

    Page<ENTITY> findByCreatedOnHash(String createdOnHash, Pageable pageable);

    Page<ENTITY> findByCreatedOnHashIn(Collection<String> createdOnHashes, Pageable pageable);

    /**
     * The first argument is matched against createdByHash; Spring binds parameters by position, so
     * its name has no effect.
     */
    List<ENTITY> findByCreatedByHashAndCreatedOnHashIn(String userId, Collection<String> createdOnHashes);

    /**
     * Both conditions must hold, so an id is returned only if its createdOnHash is also in the
     * given set.
     */
    List<ENTITY> findByIdInAndCreatedOnHashIn(Collection<KEY> keys, Collection<String> createdOnHashes);

    long countByCreatedByHash(String createdByHash);

    long countByCreatedByHashAndCreatedOnHashIn(String createdByHash, Collection<String> createdOnHashes);

    long countByCreatedOnHashIn(Collection<String> createdOnHashes);

    long countByUpdatedByHash(String updatedByHash);

    long countByCreatedOnHash(String createdOnHash);

    /**
     * Both bounds are inclusive, so entities created exactly at startDate or endDate are included.
     */
    List<ENTITY> findAllByCreatedAtGreaterThanEqualAndCreatedAtLessThanEqual(LocalDateTime startDate, LocalDateTime endDate);

    long countByCreatedAtGreaterThanEqualAndCreatedAtLessThanEqual(LocalDateTime startDate, LocalDateTime endDate);

    List<ENTITY> findAllByUpdatedAtGreaterThanEqualAndUpdatedAtLessThanEqual(LocalDateTime startDate, LocalDateTime endDate);

    long countByUpdatedAtGreaterThanEqualAndUpdatedAtLessThanEqual(LocalDateTime startDate, LocalDateTime endDate);

}
