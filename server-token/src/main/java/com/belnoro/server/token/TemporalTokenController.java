/*
 * Issues and redeems temporal tokens for users. Issuing resolves the user, asks
 * TemporalTokenProvider to create and pool a token, and announces it through the optional event
 * sender. Redeeming finds a pooled token by its content, rejects it once its expiry time has
 * passed, and removes it by user UUID, so a valid token can be redeemed only once.
 */
package com.belnoro.server.token;

import com.belnoro.server.exceptions.UserNotFoundException;
import com.belnoro.server.kafka.TemporalTokenEventSender;
import com.belnoro.server.security.IAuthenticatedUserProvider;
import com.belnoro.server.security.model.IAuthenticatedUser;
import com.belnoro.server.security.rest.exceptions.InvalidTemporalTokenException;
import com.belnoro.server.security.rest.exceptions.TemporalTokenDoesNotExistsException;

import java.time.LocalDateTime;
import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public class TemporalTokenController {
    private final TemporalTokenProvider temporalTokenProvider;
    private final List<IAuthenticatedUserProvider<? extends IAuthenticatedUser>> userServices;
    private final TemporalTokenEventSender temporalTokenEventSender;

    /**
     * The event sender is optional and stays null when no such bean exists; only the first entry
     * of userServices is ever used, and an empty list makes the UUID lookup throw
     * IndexOutOfBoundsException.
     */
    protected TemporalTokenController(TemporalTokenProvider temporalTokenProvider, List<IAuthenticatedUserProvider<? extends IAuthenticatedUser>> userServices,
                                      @Autowired(required = false) TemporalTokenEventSender temporalTokenEventSender) {
        this.temporalTokenProvider = temporalTokenProvider;
        this.userServices = userServices;
        this.temporalTokenEventSender = temporalTokenEventSender;
    }

    public TemporalToken generateTemporalToken(UUID userUUID, String executedBy) {
        // A null UUID yields null rather than an exception.
        if (userUUID == null) {
            return null;
        }
        // Throws UserNotFoundException when the first user provider has no user with this UID.
        final IAuthenticatedUser user = userServices.get(0).findByUID(userUUID.toString()).orElseThrow(
                () -> new UserNotFoundException(getClass(), "No user found with UUID '" + userUUID + "'."));
        return generateTemporalToken(user, executedBy);
    }

    public TemporalToken generateTemporalToken(IAuthenticatedUser user, String executedBy) {
        if (user == null) {
            return null;
        }
        // The provider replaces any token the user already held, so each user has at most one
        // pooled token.
        final TemporalToken temporalToken = temporalTokenProvider.generateToken(user);
        // Sending happens only when a sender bean was injected; executedBy is passed along for
        // that event.
        if (temporalTokenEventSender != null) {
            temporalTokenEventSender.sendToken(temporalToken, executedBy);
        }
        return temporalToken;
    }

    public TemporalToken findByContent(String content) {
        final TemporalToken temporalToken = temporalTokenProvider.findByContent(content)
                .orElseThrow(() -> new TemporalTokenDoesNotExistsException(getClass(), "No token found"));
        // A token whose expiry lies in the past is refused with a 403 and is not removed on this
        // path.
        if (temporalToken.getExpirationTime().isBefore(LocalDateTime.now())) {
            throw new InvalidTemporalTokenException(getClass(), "Token has expired.");
        }
        // Removing by user UUID after the checks makes a valid token single-use.
        temporalTokenProvider.removeElement(temporalToken.getUserUUID());
        return temporalToken;
    }

    public void addTemporalToken(TemporalToken temporalToken) {
        // The provider stores the token under its user UUID together with its creation time.
        temporalTokenProvider.addTemporalToken(temporalToken);
    }


}
