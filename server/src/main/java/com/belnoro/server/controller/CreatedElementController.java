/*
 * Generic base for controllers of entities that record who created and updated them. It maps DTOs
 * to entities through the converter, passes them to the provider, and converts the returned
 * entities back into DTOs. Create methods fill in a missing creator name before validating and
 * saving. When the creator belongs to exactly one organization, they also fill createdOn with that
 * organization's name. Organization-scoped reads and counts ask the user organization provider for
 * the requester's organizations and pass their names to the provider as a filter. Those methods
 * need the user organization provider to be set, either by the constructor or by the setter.
 */
package com.belnoro.server.controller;

import com.belnoro.logger.ExceptionType;
import com.belnoro.server.controller.converters.ElementConverter;
import com.belnoro.server.controllers.models.CreatedElementDTO;
import com.belnoro.server.converters.models.ConverterRequest;
import com.belnoro.server.exceptions.NotFoundException;
import com.belnoro.server.logger.DtoControllerLogger;
import com.belnoro.server.persistence.entities.CreatedElement;
import com.belnoro.server.persistence.repositories.CreatedElementRepository;
import com.belnoro.server.providers.CreatedElementProvider;
import com.belnoro.server.security.IUserOrganizationProvider;
import com.belnoro.server.security.model.IUserOrganization;

import jakarta.transaction.Transactional;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.List;

public abstract class CreatedElementController<ENTITY extends CreatedElement, KEY, DTO extends CreatedElementDTO,
        REPOSITORY extends CreatedElementRepository<ENTITY, KEY>,
        PROVIDER extends CreatedElementProvider<ENTITY, KEY, REPOSITORY>,
        CONVERTER_REQUEST extends ConverterRequest<ENTITY>,
        CONVERTER extends ElementConverter<ENTITY, DTO, CONVERTER_REQUEST>>
        extends SimpleController<ENTITY, DTO, PROVIDER, CONVERTER_REQUEST, CONVERTER> {

    /**
     * Null until the constructor or the setter supplies it, and used by every organization lookup
     * below.
     */
    private IUserOrganizationProvider<? extends IUserOrganization> userOrganizationProvider;

    protected CreatedElementController(PROVIDER provider, CONVERTER converter, List<IUserOrganizationProvider<? extends IUserOrganization>> userOrganizationProviders) {
        super(provider, converter);
        // Only the first provider in the list is kept. An empty list leaves the field null, so
        // create with a creator name and any organization-scoped method then need
        // setUserOrganizationProvider first.
        if (!userOrganizationProviders.isEmpty()) {
            userOrganizationProvider = userOrganizationProviders.get(0);
        }
    }

    /**
     * Replaces whichever provider the constructor picked, or supplies one when the injected list
     * was empty.
     */
    public void setUserOrganizationProvider(IUserOrganizationProvider<? extends IUserOrganization> userOrganizationProvider) {
        this.userOrganizationProvider = userOrganizationProvider;
    }

    @Transactional
    public DTO update(DTO dto, String updaterName) {
        // The updater is set unconditionally, overwriting any value the DTO carried, and before
        // validate so validation sees it.
        dto.setUpdatedBy(updaterName);
        validate(dto);
        // The returned DTO is built from the entity the provider's save returns, not from the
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

        // createdOn is filled only when the creator maps to exactly one organization. A user in
        // zero or two organizations leaves it null, and a createdOn already on the DTO is kept.
        if (dto.getCreatedOn() == null && creatorName != null) {
            // With a non-null creator name and a null createdOn, this call needs
            // userOrganizationProvider to be set.
            final Collection<? extends IUserOrganization> organizations = userOrganizationProvider.findByUsername(creatorName);
            if (organizations.size() == 1) {
                dto.setCreatedOn(organizations.iterator().next().getName());
            }
        }

        // Validation runs after the defaults are filled, so it checks the final createdBy and
        // createdOn.
        validate(dto);
        final DTO dtoStored = convert(getProvider().save(getConverter().reverse(dto)));
        DtoControllerLogger.info(this.getClass(), "Entity '{}' created by '{}'.", dtoStored, creatorName);
        return dtoStored;
    }

    @Transactional
    @Override
    public List<DTO> create(Collection<DTO> dtos, String creatorName) {
        //Only apply if creator is null.
        for (DTO dto : dtos) {
            if (dto.getCreatedBy() == null && creatorName != null) {
                dto.setCreatedBy(creatorName);
            }

            // The organization lookup repeats for each DTO lacking createdOn, even though
            // creatorName is the same for the whole collection.
            if (dto.getCreatedOn() == null && creatorName != null) {
                final Collection<? extends IUserOrganization> organizations = userOrganizationProvider.findByUsername(creatorName);
                if (organizations.size() == 1) {
                    dto.setCreatedOn(organizations.iterator().next().getName());
                }
            }
        }
        // The whole collection is validated before anything is saved, then all entities go to the
        // provider in a single saveAll call.
        validate(dtos);
        final List<DTO> dtoStored = convertAll(getProvider().saveAll(reverseAll(dtos)));
        DtoControllerLogger.info(this.getClass(), "'{}' entities created by '{}'.", dtoStored.size(), creatorName);
        return dtoStored;
    }

    /**
     * The log entry is written before the delete, so it appears even if the delete then fails.
     */
    public void delete(DTO dto, String deletedBy) {
        DtoControllerLogger.info(this.getClass(), "Entity '{}' deleted by '{}'.", dto, deletedBy);
        getProvider().delete(getConverter().reverse(dto));
    }

    public void deleteAll(String deletedBy) {
        DtoControllerLogger.info(this.getClass(), "All Entities deleted by '{}'.", deletedBy);
        getProvider().deleteAll();
    }

    /**
     * Logged at warning level, unlike delete and deleteAll, which log at info.
     */
    public void deleteById(KEY id, String deletedBy) {
        DtoControllerLogger.warning(this.getClass(), "Deleting entity with id '{}' by '{}'.", id, deletedBy);
        getProvider().deleteById(id);
    }

    public long count() {
        return getProvider().count();
    }

    public long countByUserOrganizations(String requester) {
        // The requester's organization names become the filter; an empty organization collection
        // passes an empty name list to the provider.
        final Collection<? extends IUserOrganization> organizations = userOrganizationProvider.findByUsername(requester);
        return getProvider().count(organizations.stream().map(IUserOrganization::getName).toList());
    }

    public DTO get(KEY id) {
        // A missing id raises NotFoundException typed INFO instead of returning null.
        final ENTITY entity = getProvider().get(id).orElseThrow(() -> new NotFoundException(this.getClass(),
                "Entity with id '" + id + "' not found.", ExceptionType.INFO));
        DtoControllerLogger.debug(this.getClass(), "Entity '{}' retrieved.", entity);
        return convert(entity);
    }

    public List<DTO> get(Collection<KEY> ids) {
        return convertAll(getProvider().findByIdIn(ids));
    }

    public List<DTO> get() {
        // Returns only page 0 with at most 1000 entities, not necessarily every entity.
        return get(0, 1000);
    }

    public List<DTO> get(int page, int size) {
        final List<ENTITY> entities = getProvider().findAll(page, size);
        DtoControllerLogger.debug(this.getClass(), "'{}' entities retrieved.", entities.size());
        return convertAll(entities);
    }

    /**
     * Same paging as get(page, size), but the provider also receives the names of the requester's
     * organizations.
     */
    public List<DTO> getByUserOrganization(int page, int size, String requester) {
        final Collection<? extends IUserOrganization> organizations = userOrganizationProvider.findByUsername(requester);
        final List<ENTITY> entities = getProvider().findAll(page, size, organizations.stream().map(IUserOrganization::getName).toList());
        DtoControllerLogger.debug(this.getClass(), "'{}' entities retrieved.", entities.size());
        return convertAll(entities);
    }

    public List<DTO> getByIdsAndOrganization(Collection<KEY> ids, String requester) {
        // Combines the id list with the requester's organization names; how both filters combine
        // is up to the provider.
        final Collection<? extends IUserOrganization> organizations = userOrganizationProvider.findByUsername(requester);
        return convertAll(getProvider().findByIdIn(ids, organizations.stream().map(IUserOrganization::getName).toList()));
    }

    public List<DTO> getByCreatedBy(String createdBy) {
        final List<ENTITY> entities = getProvider().findByCreatedBy(createdBy);
        DtoControllerLogger.debug(this.getClass(), "'{}' entities from '{}' retrieved.", entities.size(), createdBy);
        return convertAll(entities);
    }

    /**
     * createdBy selects the creator, while requester only supplies the organization names that
     * scope the result.
     */
    public List<DTO> getByCreatedByInUserOrganizations(String createdBy, String requester) {
        final Collection<? extends IUserOrganization> organizations = userOrganizationProvider.findByUsername(requester);
        final List<ENTITY> entities = getProvider().findByCreatedBy(createdBy, organizations.stream().map(IUserOrganization::getName).toList());
        DtoControllerLogger.debug(this.getClass(), "'{}' entities retrieved.", entities.size());
        return convertAll(entities);
    }

    public long countByCreatedBy(String createdBy) {
        return getProvider().countByCreatedBy(createdBy);
    }

    public long countByCreatedByInUserOrganizations(String createdBy, String requester) {
        final Collection<? extends IUserOrganization> organizations = userOrganizationProvider.findByUsername(requester);
        return getProvider().countByCreatedBy(createdBy, organizations.stream().map(IUserOrganization::getName).toList());
    }

    public List<DTO> getByUpdatedBy(String updatedBy) {
        final List<ENTITY> entities = getProvider().findByUpdatedBy(updatedBy);
        DtoControllerLogger.debug(this.getClass(), "'{}' entities updated by '{}' retrieved.", entities.size(), updatedBy);
        return convertAll(entities);
    }

    public long countByUpdatedBy(String updatedBy) {
        return getProvider().countByUpdatedBy(updatedBy);
    }

    public List<DTO> findAllByCreatedAtGreaterThanEqualAndCreatedAtLessThanEqual(LocalDateTime lowerBound, LocalDateTime upperBound) {
        return convertAll(getProvider().findAllByCreatedAtGreaterThanEqualAndCreatedAtLessThanEqual(lowerBound, upperBound));
    }

    public long countByCreatedAtGreaterThanEqualAndCreatedAtLessThanEqual(LocalDateTime lowerBound, LocalDateTime upperBound) {
        return getProvider().countByCreatedAtGreaterThanEqualAndCreatedAtLessThanEqual(lowerBound, upperBound);
    }

    public List<DTO> findAllByUpdatedAtGreaterThanEqualAndUpdatedAtLessThanEqual(LocalDateTime lowerBound, LocalDateTime upperBound) {
        return convertAll(getProvider().findAllByUpdatedAtGreaterThanEqualAndUpdatedAtLessThanEqual(lowerBound, upperBound));
    }

    public long countByUpdatedAtGreaterThanEqualAndUpdatedAtLessThanEqual(LocalDateTime lowerBound, LocalDateTime upperBound) {
        return getProvider().countByUpdatedAtGreaterThanEqualAndUpdatedAtLessThanEqual(lowerBound, upperBound);
    }

    /**
     * createdOn holds an organization name, as filled in by create.
     */
    public List<DTO> getByCreatedOn(String createdOn) {
        final List<ENTITY> entities = getProvider().findByCreatedOn(createdOn);
        DtoControllerLogger.debug(this.getClass(), "'{}' entities created on '{}' retrieved.", entities.size(), createdOn);
        return convertAll(entities);
    }

    public long countByCreatedOn(String createdOn) {
        return getProvider().countByCreatedOn(createdOn);
    }

}
