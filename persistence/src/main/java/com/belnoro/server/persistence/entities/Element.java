/*
 * Entity base class whose equality and hash code depend only on the key that each subclass
 * supplies through getId.
 */
package com.belnoro.server.persistence.entities;

import jakarta.persistence.MappedSuperclass;

import java.util.Objects;

@MappedSuperclass
public abstract class Element <KEY> extends CreatedElement {

    private static final long serialVersionUID = -3310857387118066743L;

    public abstract KEY getId();

    public abstract void setId(KEY id);

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing exact runtime classes means objects of two different subclasses are never
        // equal, even when their keys match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Element<?> element = (Element<?>) o;
        // Two objects whose ids are both null compare equal, and Objects.hash gives them the same
        // hash.
        return Objects.equals(getId(), element.getId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getId());
    }
}
