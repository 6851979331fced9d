/*
 * Abstract DTO base that adds a KEY-typed id to CreatedElementDTO and bases equality and hashing
 * on that id together with the inherited creation time.
 */
package com.belnoro.server.controllers.models;

import java.util.Objects;

public abstract class ElementDTO<KEY> extends CreatedElementDTO {
    public static final int MIN_FIELD_LENGTH = 2;
    public static final int MAX_BIG_FIELD_LENGTH = 255;
    public static final int MAX_NORMAL_FIELD_LENGTH = 50;
    public static final int MAX_SMALL_FIELD_LENGTH = 25;
    public static final int MAX_TINY_FIELD_LENGTH = 10;

    public abstract KEY getId();

    public abstract void setId(KEY id);

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The wildcard match lets any ElementDTO subclass compare, so two different subclasses
        // with equal id and createdAt count as equal.
        if (o instanceof ElementDTO<?> that) {
            return Objects.equals(getId(), that.getId()) && Objects.equals(getCreatedAt(), that.getCreatedAt());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, so equal DTOs share a hash code.
        return Objects.hash(getId(), getCreatedAt());
    }
}
