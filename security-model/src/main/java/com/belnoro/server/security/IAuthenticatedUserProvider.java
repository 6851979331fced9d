/*
 * Declares how user accounts of type U are found, created, updated, counted, listed and deleted,
 * and how their roles are read. Lookups go by username, email address, UID or external reference,
 * and return an Optional, so a lookup can report "not found" without a null. Overloads that take
 * an organization narrow a lookup to that organization.
 */
package com.belnoro.server.security;

import com.belnoro.server.security.model.IAuthenticatedUser;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;

public interface IAuthenticatedUserProvider<U extends IAuthenticatedUser> {

    Optional<U> findByUsername(String username);

    Optional<U> findByEmailAddress(String emailAddress);

    Optional<U> findByUsername(String username, String organization);

    Optional<U> findByEmailAddress(String emailAddress, String organization);

    Optional<U> findByUID(String uid);

    U create(CreateUserRequest createUserRequest, String createdBy);

    U updatePassword(String username, String oldPassword, String newPassword, String repeatedPassword);

    String getPassword(String username);

    String getPasswordByUid(String uid);

    U updateUser(CreateUserRequest user, String updatedBy);

    long count();

    Collection<U> findAll();

    Collection<U> findAll(int page, int pageSize);

    boolean deleteUser(String username, String organization);

    /**
     * Takes any IAuthenticatedUser, not only U, so callers can pass a user from another provider
     * type.
     */
    boolean delete(IAuthenticatedUser user);

    Set<String> getRoles(String username, String organization);

    Optional<U> findByExternalReference(String reference);
}
