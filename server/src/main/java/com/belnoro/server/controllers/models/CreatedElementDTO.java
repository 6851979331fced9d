/*
 * Abstract base for DTOs that carry createdBy, createdOn, createdAt, updatedBy and updatedAt.
 * Every field starts null, and the setters accept any value without checks.
 */
package com.belnoro.server.controllers.models;

import java.time.LocalDateTime;

/**
 * The creation and update data of an element as the controllers hand it out.
 */
public abstract class CreatedElementDTO {
    private String createdBy;
    /**
     * Unlike createdAt and updatedAt, this is a String, not a LocalDateTime.
     */
    private String createdOn;
    /**
     * LocalDateTime carries no zone or offset, so the value means whatever zone produced it.
     */
    private LocalDateTime createdAt;
    private String updatedBy;
    private LocalDateTime updatedAt;

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public LocalDateTime getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(LocalDateTime createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public LocalDateTime getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(LocalDateTime updatedAt) {
        this.updatedAt = updatedAt;
    }
}
