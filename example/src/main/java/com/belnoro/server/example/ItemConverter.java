/*
 * convert builds a DTO from the Item held in a request, and reverse builds a new Item from a DTO.
 * Both copy the id, the name and the creation and update fields. Since reverse keeps the id, a DTO
 * that has one maps back to that stored row. A field added to both types must be copied in both
 * methods.
 */
package com.belnoro.server.example;

import com.belnoro.server.controller.converters.ElementConverter;

import org.springframework.stereotype.Component;

/**
 * Copies the name, the id and the creation data between Item and ItemDTO.
 */
@Component
public class ItemConverter extends ElementConverter<Item, ItemDTO, ItemConverterRequest> {

    @Override
    public ItemDTO convert(ItemConverterRequest request) {
        final Item item = request.getEntity();
        // The name goes in through the constructor because ItemDTO has no name setter.
        final ItemDTO dto = new ItemDTO(item.getName());
        dto.setId(item.getId());
        dto.setCreatedBy(item.getCreatedBy());
        dto.setCreatedOn(item.getCreatedOn());
        dto.setCreatedAt(item.getCreatedAt());
        dto.setUpdatedBy(item.getUpdatedBy());
        dto.setUpdatedAt(item.getUpdatedAt());
        return dto;
    }

    @Override
    public Item reverse(ItemDTO dto) {
        final Item item = new Item();
        item.setName(dto.getName());
        item.setId(dto.getId());
        item.setCreatedBy(dto.getCreatedBy());
        item.setCreatedOn(dto.getCreatedOn());
        item.setCreatedAt(dto.getCreatedAt());
        item.setUpdatedBy(dto.getUpdatedBy());
        item.setUpdatedAt(dto.getUpdatedAt());
        return item;
    }
}
