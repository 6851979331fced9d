/*
 * Pools short random tokens keyed by user UID, with at most one per user. generateToken drops the
 * user's old token, refuses expired accounts, draws ten random characters, retries when the pool
 * already holds that content, and stores a token valid for two minutes. Lookups work either by
 * user or by content, where content lookups scan every pooled token. The pool's storage and keying
 * come from BasePool.
 */
package com.belnoro.server.token;

import com.belnoro.server.exceptions.UserExpiredException;
import com.belnoro.server.security.model.IAuthenticatedUser;
import com.belnoro.utils.pool.BasePool;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.Optional;

import org.springframework.stereotype.Service;

@Service
public class TemporalTokenProvider extends BasePool<String, TemporalToken> {
    /**
     * The characters that can be part of the code generated
     */
    static final String ALLOWED_CHARACTERS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz$-_.+!*";

    /**
     * The token lifetime in minutes, used when building the token's expiry time.
     */
    private static final int TEMPORARY_TOKEN_DURATION = 2;
    /**
     * The same two minutes expressed in milliseconds, which is the value getExpirationTime
     * reports.
     */
    private static final int TEMPORARY_TOKEN_DURATION_MILLIS = 120 * 1000; // 2 min.
    private static final int TEMPORARY_LENGTH = 10;

    /**
     * A single shared SecureRandom supplies every character of every token.
     */
    private static final SecureRandom RANDOM = new SecureRandom();


    /**
     * Each position is drawn uniformly from the 69 allowed characters, so a 10-character token has
     * 69^10 possible values; a length of 0 returns an empty string.
     */
    public static String generateRandomToken(int targetStringLength) {
        final StringBuilder sb = new StringBuilder(targetStringLength);
        for (int i = 0; i < targetStringLength; i++) {
            sb.append(ALLOWED_CHARACTERS.charAt(RANDOM.nextInt(ALLOWED_CHARACTERS.length())));
        }
        return sb.toString();
    }

    /**
     * Generates a token for a user.
     */
    public TemporalToken generateToken(IAuthenticatedUser user) {
        // The old token is removed before the account check, so an expired user loses any existing
        // token even though the method then throws.
        removeElement(user.getUID());
        if (user.getAccountExpirationTime() != null && LocalDateTime.now().isAfter(user.getAccountExpirationTime())) {
            throw new UserExpiredException(this.getClass(), "User account has expired!");
        }
        final String content = generateRandomToken(TEMPORARY_LENGTH);
        // When the pool already returns a key for a token with this content, the method calls
        // itself again to draw fresh content; every retry repeats the removal and the expiry
        // check.
        if (getKey(new TemporalToken(content)) != null) {
            return generateToken(user);
        }
        // The expiry is two minutes after now.
        final TemporalToken temporalToken = new TemporalToken(user, LocalDateTime.now().plusMinutes(TEMPORARY_TOKEN_DURATION));
        temporalToken.setContent(content);
        addElement(temporalToken, user.getUID());
        return temporalToken;
    }

    public Optional<TemporalToken> findByUser(IAuthenticatedUser user) {
        // An expired account throws instead of returning an empty result.
        if (user.getAccountExpirationTime() != null && LocalDateTime.now().isAfter(user.getAccountExpirationTime())) {
            throw new UserExpiredException(this.getClass(), "User account has expired!");
        }
        final TemporalToken temporalToken = getElement(user.getUID());
        if (temporalToken == null) {
            return Optional.empty();
        }
        return Optional.of(temporalToken);
    }

    public void addTemporalToken(TemporalToken temporalToken) {
        // Unlike generateToken, this keys the token by its own user UUID and passes its creation
        // time, so the pool keeps the time the token carries.
        addElement(temporalToken, temporalToken.getUserUUID(), temporalToken.getCreatedAt());
    }

    /**
     * Searchs for a temporal token content.
     * @param content the content of the token.
     * @return the token if exists, else empty.
     */
    public Optional<TemporalToken> findByContent(String content) {
        // This is a linear scan over all pooled tokens, and the first token whose content matches
        // is returned.
        for (TemporalToken temporalToken : getAllPooledElements()) {
            if (temporalToken.getContent().equals(content)) {
                return Optional.of(temporalToken);
            }
        }
        return Optional.empty();
    }

    public long getExpirationTime() {
        return TEMPORARY_TOKEN_DURATION_MILLIS;
    }

    @Override
    public boolean isDirty(TemporalToken element) {
        // Always returns false, so no pooled token is ever reported as dirty.
        return false;
    }
}
