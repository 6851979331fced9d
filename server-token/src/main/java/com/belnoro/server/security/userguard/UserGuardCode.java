/*
 * Holds a code issued to one user, with its creation and expiry kept as absolute epoch-millisecond
 * timestamps and column names given for persistence.
 */
package com.belnoro.server.security.userguard;

import jakarta.persistence.Column;

import java.util.Date;

public class UserGuardCode {
    @Column(name = "user_code")
    private String userCode;

    @Column(name = "expiration_time")
    private long expirationTime;

    @Column(name = "creation_time")
    private long creationTime;

    @Column(name = "user_id")
    private String userId;

    /**
     * Stamps the creation time with the current epoch milliseconds, so every instance has one even
     * when the other fields are filled by setters.
     */
    public UserGuardCode() {
        creationTime = new Date().getTime();
    }

    /**
     * The expirationTime argument is a duration, not a timestamp: with 120000 passed at a clock of
     * 1,000,000 ms, the stored expiry is 1,120,000.
     */
    public UserGuardCode(String userId, String userCode, long expirationTime) {
        // Calls the no-argument constructor first so that creationTime is set; the expiry reads
        // the clock again and may be a few milliseconds later.
        this();
        this.userCode = userCode;
        this.userId = userId;
        this.expirationTime =  new Date().getTime() + expirationTime;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    /**
     * Stores the value as an absolute timestamp, with no duration added as the constructor does.
     */
    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
