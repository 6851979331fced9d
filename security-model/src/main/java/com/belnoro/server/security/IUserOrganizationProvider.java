/*
 * Looks up organizations of type O by name, or the organizations of a user given by username or
 * UID.
 */
package com.belnoro.server.security;

import com.belnoro.server.security.model.IUserOrganization;

import java.util.Collection;

public interface IUserOrganizationProvider<O extends IUserOrganization> {

    O findByName(String name);

    Collection<O> findByUsername(String username);

    Collection<O> findByUserUID(String uid);

}
