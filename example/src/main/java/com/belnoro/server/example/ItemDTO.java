/*
 * Transfer form of Item: an id and a name, plus the creation data from ElementDTO. The name can
 * only be set at construction.
 */
package com.belnoro.server.example;

import com.belnoro.server.controllers.models.ElementDTO;

public class ItemDTO extends ElementDTO<Long> {
    private Long id;
    private String name;

    public ItemDTO(String name) {
        this.name = name;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // The example's printed output and the test that checks it both rely on this exact format.
        return "Item{id=" + id + ", name='" + name + "', createdBy='" + getCreatedBy() + "', createdOn='" + getCreatedOn() + "'}";
    }
}
