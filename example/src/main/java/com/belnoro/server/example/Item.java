/*
 * JPA entity holding a generated Long id and a name. The creation and update data it inherits are
 * filled in by the controller and the persistence callbacks.
 */
package com.belnoro.server.example;

import com.belnoro.server.persistence.entities.Element;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;

/**
 * The example's stored element: a name.
 */
@Entity
public class Item extends Element<Long> {
    private static final long serialVersionUID = 2140672532145218829L;

    /**
     * Null until the entity is persisted, which is how a new Item is told apart from a stored one.
     */
    @Id
    @GeneratedValue
    private Long id;

    private String name;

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

    public void setName(String name) {
        this.name = name;
    }
}
