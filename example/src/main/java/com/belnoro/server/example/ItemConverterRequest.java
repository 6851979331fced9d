/*
 * Wraps an Item for ItemConverter.convert; built by each controller's createConverterRequest.
 */
package com.belnoro.server.example;

import com.belnoro.server.converters.models.ConverterRequest;

public class ItemConverterRequest extends ConverterRequest<Item> {

    public ItemConverterRequest(Item entity) {
        super(entity);
    }
}
