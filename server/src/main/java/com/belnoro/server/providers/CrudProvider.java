/*
 * Generic base that wraps one Spring Data JPA repository for one entity type and forwards CRUD
 * calls to it. Saves, updates and deletes are logged through DtoProviderLogger before the
 * repository is called, and subclasses reach the repository through getRepository.
 */
package com.belnoro.server.providers;

import com.belnoro.server.logger.DtoProviderLogger;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public abstract class CrudProvider<ENTITY, KEY, REPOSITORY extends JpaRepository<ENTITY, KEY>> {
    /**
     * Set once in the constructor and never replaced.
     */
    private final REPOSITORY repository;

    protected CrudProvider(REPOSITORY repository) {
        this.repository = repository;
    }

    protected REPOSITORY getRepository() {
        return repository;
    }

    public ENTITY save(ENTITY entity) {
        // Calls toString on the entity for the log, so a null entity throws NullPointerException
        // before the repository is reached.
        DtoProviderLogger.info(getClass(), "Saving entity: " + entity.toString());
        return repository.save(entity);
    }

    public List<ENTITY> saveAll(Collection<ENTITY> entities) {
        DtoProviderLogger.info(getClass(), "Saving entities: " + entities.toString());
        return repository.saveAll(entities);
    }

    public Optional<ENTITY> get(KEY id) {
        return repository.findById(id);
    }

    /**
     * getAll and findAll return the same repository listing.
     */
    public List<ENTITY> getAll() {
        return repository.findAll();
    }

    public List<ENTITY> findAll() {
        return repository.findAll();
    }

    /**
     * Uses the same repository save as save(), which inserts a new entity or merges an existing
     * one.
     */
    public ENTITY update(ENTITY entity) {
        DtoProviderLogger.info(getClass(), "Updating entities: " + entity.toString());
        return repository.save(entity);
    }

    public void delete(ENTITY entity) {
        DtoProviderLogger.info(getClass(), "Deleting entities: " + entity.toString());
        repository.delete(entity);
    }

    public void deleteById(KEY id) {
        DtoProviderLogger.info(getClass(), "Deleting entity with id: " + id);
        repository.deleteById(id);
    }

    public void deleteAll() {
        // Logged as a warning, unlike the other deletes, because it removes every entity in this
        // repository.
        DtoProviderLogger.warning(getClass(), "Deleting all entities");
        repository.deleteAll();
    }

    public long count() {
        return repository.count();
    }
}
