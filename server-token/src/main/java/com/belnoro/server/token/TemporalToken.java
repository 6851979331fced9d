/*
 * Token value object. The user-based constructor records the user's UID and an expiry, and the
 * content is filled in later through setContent. Equality and hashing use only the content, so a
 * content-only instance matches a pooled token.
 */
package com.belnoro.server.token;

import com.belnoro.server.security.model.IAuthenticatedUser;

import java.time.LocalDateTime;
import java.util.Objects;

/**
 * A single-use token pooled under the UID of its user. Two tokens are equal when their contents
 * are equal.
 */
public class TemporalToken {
    private String content;
    private String userUUID;
    private LocalDateTime expirationTime;
    /**
     * Set once when the object is built, whichever constructor runs.
     */
    private final LocalDateTime createdAt = LocalDateTime.now();

    /**
     * Leaves the user UID and the expiry null; only the content is set.
     */
    public TemporalToken(String content) {
        this.content = content;
    }

    public TemporalToken(IAuthenticatedUser user, LocalDateTime expirationTime) {
        this.userUUID = user.getUID();
        this.expirationTime = expirationTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserUUID() {
        return userUUID;
    }

    public LocalDateTime getExpirationTime() {
        return expirationTime;
    }

    public LocalDateTime getCreatedAt() {
        return createdAt;
    }

    @Override
    public boolean equals(Object o) {
        // Two tokens whose contents are both null are equal. hashCode uses the same single field,
        // which keeps hash-based lookups consistent.
        return this == o || o instanceof TemporalToken that && Objects.equals(content, that.content);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(content);
    }
}
