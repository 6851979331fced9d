/*
 * Declares checks on whether the caller may act on a user's data. A check that passes returns
 * normally. A refusal comes as ActionNotAllowedException, which is unchecked, so callers need not
 * catch it.
 */
package com.belnoro.server.security;

import com.belnoro.server.security.exceptions.ActionNotAllowedException;

import java.util.UUID;

public interface ISecurityController {

    void checkIfCanSeeUserData(String resource, UUID accessedUserId, String... operations)
            throws ActionNotAllowedException;

    void checkIfCanSeeUserData(String resource, String organization, UUID accessedUserId,
                               String... operations) throws ActionNotAllowedException;

    void checkIfCanSeeUserData(String resource, String organization, String creatorEntityId,
                               UUID accessedUserId, String... operations) throws ActionNotAllowedException;

}
