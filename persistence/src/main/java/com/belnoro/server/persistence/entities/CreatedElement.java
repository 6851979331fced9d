package com.belnoro.server.persistence.entities;

import jakarta.persistence.Column;
import jakarta.persistence.MappedSuperclass;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreUpdate;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

/**
 * Records who created and updated the element, the organization it was created on and when. Each
 * *Hash field is the searchable copy of its plain field, filled by populateHash, so the *Hash
 * queries find a row by the plain name.
 */
@MappedSuperclass
public abstract class CreatedElement extends StorableObject {

    private static final long serialVersionUID = 4807425916532871906L;

    private String createdBy;

    private String createdByHash;

    private String createdOn;

    private String createdOnHash;

    private String updatedBy;

    private String updatedByHash;

    @Column(updatable = false)
    private LocalDateTime createdAt;

    private LocalDateTime updatedAt;

    /**
     * Copies each plain field into its *Hash field.
     */
    public void populateHash() {
        createdByHash = createdBy;
        createdOnHash = createdOn;
        updatedByHash = updatedBy;
    }

    @PrePersist
    protected void onCreate() {
        // Truncated to the database's precision, so the stored value equals the one kept here.
        createdAt = LocalDateTime.now().truncatedTo(ChronoUnit.MICROS);
    }

    @PreUpdate
    protected void onUpdate() {
        updatedAt = LocalDateTime.now().truncatedTo(ChronoUnit.MICROS);
    }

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

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public LocalDateTime getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(LocalDateTime createdAt) {
        this.createdAt = createdAt;
    }

    public LocalDateTime getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(LocalDateTime updatedAt) {
        this.updatedAt = updatedAt;
    }
}
