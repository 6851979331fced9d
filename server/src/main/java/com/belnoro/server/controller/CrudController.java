/*
 * Generic base for controllers of entities with Long keys backed by a CrudProvider, mapping DTOs
 * to entities through the converter and back after the provider saves or loads them. Create fills
 * a missing creator name, update always stamps the updater, and both validate before saving. It
 * has no organization lookup, so createdOn stays as the DTO carries it.
 */
package com.belnoro.server.controller;

import com.belnoro.logger.ExceptionType;
import com.belnoro.server.controller.converters.ElementConverter;
import com.belnoro.server.controllers.models.CreatedElementDTO;
import com.belnoro.server.converters.models.ConverterRequest;
import com.belnoro.server.exceptions.NotFoundException;
import com.belnoro.server.logger.DtoControllerLogger;
import com.belnoro.server.persistence.entities.CreatedElement;
import com.belnoro.server.providers.CrudProvider;

import jakarta.transaction.Transactional;

import java.util.Collection;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public abstract class CrudController<ENTITY extends CreatedElement, DTO extends CreatedElementDTO,
        REPOSITORY extends JpaRepository<ENTITY, Long>, PROVIDER extends CrudProvider<ENTITY, Long, REPOSITORY>,
        CONVERTER_REQUEST extends ConverterRequest<ENTITY>,
        CONVERTER extends ElementConverter<ENTITY, DTO, CONVERTER_REQUEST>>
        extends SimpleController<ENTITY, DTO, PROVIDER, CONVERTER_REQUEST, CONVERTER> {

    protected CrudController(PROVIDER provider, CONVERTER converter) {
        super(provider, converter);
    }

    @Transactional
    public DTO update(DTO dto, String updaterName) {
        // Overwrites any updater already on the DTO, and does so before validate so validation
        // sees the new value.
        dto.setUpdatedBy(updaterName);
        validate(dto);
        // The result is converted from the entity the provider's save returns, not copied from the
        // input DTO.
        return convert(getProvider().save(getConverter().reverse(dto)));
    }

    @Transactional
    @Override
    public DTO create(DTO dto, String creatorName) {
        //Only apply if creator is null.
        if (dto.getCreatedBy() == null && creatorName != null) {
            dto.setCreatedBy(creatorName);
        }

        // Validation runs after the creator default is applied, so a DTO without createdBy can
        // pass when a creator name is given.
        validate(dto);
        final DTO dtoStored = convert(getProvider().save(getConverter().reverse(dto)));
        DtoControllerLogger.info(getClass(), "Entity '{}' created by '{}'.", dtoStored, creatorName);
        return dtoStored;
    }

    @Transactional
    @Override
    public List<DTO> create(Collection<DTO> dtos, String creatorName) {
        //Only apply if creator is null.
        for (DTO dto : dtos) {
            // Only DTOs without createdBy get the creator name; a null creatorName leaves every
            // DTO unchanged.
            if (dto.getCreatedBy() == null && creatorName != null) {
                dto.setCreatedBy(creatorName);
            }
        }
        // The whole collection is validated before any entity is saved through the single saveAll
        // call.
        validate(dtos);
        final List<DTO> dtoStored = convertAll(getProvider().saveAll(reverseAll(dtos)));
        DtoControllerLogger.info(getClass(), "'{}' entities created by '{}'.", dtoStored.size(), creatorName);
        return dtoStored;
    }

    public void delete(DTO dto, String deletedBy) {
        // The log entry comes before the delete, so it is written even if the delete fails.
        DtoControllerLogger.info(getClass(), "Entity '{}' deleted by '{}'.", dto, deletedBy);
        getProvider().delete(getConverter().reverse(dto));
    }

    public void deleteAll(String deletedBy) {
        DtoControllerLogger.info(getClass(), "All Entities deleted by '{}'.", deletedBy);
        getProvider().deleteAll();
    }

    public long count() {
        return getProvider().count();
    }

    public DTO get(Long id) {
        // A missing id raises NotFoundException typed INFO rather than returning null.
        final ENTITY entity = getProvider().get(id).orElseThrow(() -> new NotFoundException(this.getClass(),
                "Entity with id '" + id + "' not found.", ExceptionType.INFO));
        DtoControllerLogger.debug(getClass(), "Entity '{}' retrieved.", entity);
        return convert(entity);
    }

    public List<DTO> get() {
        // Loads every entity with no page limit, unlike the 1000-entity first page that
        // CreatedElementController returns.
        return convertAll(getProvider().findAll());
    }

    /**
     * Deletes without logging and without any record of who deleted, unlike delete and deleteAll.
     */
    public void deleteById(Long id) {
        getProvider().deleteById(id);
    }
}
