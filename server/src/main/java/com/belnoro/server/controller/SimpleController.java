package com.belnoro.server.controller;

import com.belnoro.server.controller.converters.ElementConverter;
import com.belnoro.server.controllers.models.Validates;
import com.belnoro.server.converters.models.ConverterRequest;
import com.belnoro.server.exceptions.ValidateBadRequestException;

import java.util.Collection;
import java.util.List;

/**
 * Base of the controllers: holds the provider and the converter and converts between entities and
 * DTOs. The concrete controller builds the converter request for an entity and validates one DTO.
 */
public abstract class SimpleController<ENTITY, DTO, PROVIDER, CONVERTER_REQUEST extends ConverterRequest<ENTITY>,
        CONVERTER extends ElementConverter<ENTITY, DTO, CONVERTER_REQUEST>> implements Validates<DTO> {
    private final PROVIDER provider;
    private final CONVERTER converter;

    protected SimpleController(PROVIDER provider, CONVERTER converter) {
        this.provider = provider;
        this.converter = converter;
    }

    public PROVIDER getProvider() {
        return provider;
    }

    public CONVERTER getConverter() {
        return converter;
    }

    protected abstract CONVERTER_REQUEST createConverterRequest(ENTITY entity);

    public DTO convert(ENTITY entity) {
        return converter.convert(createConverterRequest(entity));
    }

    public List<DTO> convertAll(Collection<ENTITY> entities) {
        return entities.stream().map(this::convert).toList();
    }

    public Collection<ENTITY> reverseAll(Collection<DTO> dtos) {
        return converter.reverseAll(dtos);
    }

    /**
     * Validates each element, so the first invalid one stops the whole collection.
     */
    @Override
    public void validate(Collection<DTO> dtos) throws ValidateBadRequestException {
        for (final DTO dto : dtos) {
            validate(dto);
        }
    }

    public abstract DTO create(DTO dto, String creatorName);

    public abstract List<DTO> create(Collection<DTO> dtos, String creatorName);
}
